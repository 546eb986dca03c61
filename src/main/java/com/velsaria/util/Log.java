package com.velsaria.util;

/**
 * The earlier version's log helper: debug, info and error lines, each passed on to android.util.Log.
 */
public class Log {

	public static void debug(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	public static void info(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}

	public static void error(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
