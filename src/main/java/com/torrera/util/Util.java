package com.torrera.util;

import android.widget.Toast;

import com.torrera.QPPApplication;
import com.velsaria.util.MathUtil;

/** Small display helpers of the com.torrera screens: a toast without a context, sizes, counts, order states. */
public class Util {

	/**
	 * Shows a short toast through the application's context.
	 */
	public static void Toast(String text) {
		Toast.makeText(QPPApplication.application, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * A size in bytes as MB with two decimals, e.g. 1572864 gives "1.50MB".
	 */
	public static String formatToString(int size) {
		return MathUtil.formatToString(size) + "MB";
	}

	/**
	 * A count such as downloads: as it is below 10000, else in 万 with one decimal, e.g. 9876
	 * gives "9876" and 123456 gives "12.3万".
	 */
	public static String times_format(int times) {
		if (times < 10000) {
			return String.valueOf(times);
		}
		return String.format(java.util.Locale.getDefault(), "%.1f万", times / 10000f);
	}

	/**
	 * An order's state as text. 2 is refunded and 100 finished; 0 waits for a god to take it, and
	 * any other code is an order under way. user picks the player's wording for 0, else the god's.
	 */
	public static String start(boolean user, int status) {
		switch (status) {
		case 0:
			return user ? "等待接单" : "待接单";
		case 2:
			return "已退款";
		case 100:
			return "已完成";
		default:
			return "进行中";
		}
	}
}
