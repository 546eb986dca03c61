package com.torrera.util;

import android.content.Context;
import android.view.View;

/** Screen measures in pixels. */
public class ScreenUtil {

	/** The screen's height in pixels. */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * How far down the screen the view's bottom edge is: its top on screen plus its height.
	 */
	public static int getScreenViewBottomHeight(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return location[1] + view.getHeight();
	}
}
