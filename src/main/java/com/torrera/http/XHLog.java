package com.torrera.http;

import android.util.Log;

/** The app's log helper: writes to the Android log; a null message is logged as "null". */
public class XHLog {

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
