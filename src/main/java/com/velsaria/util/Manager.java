/*
 * Reports how full internal storage and the SD card are, as a used percentage, as free bytes, and
 * as free megabytes formatted by MathUtil. Every SD card value is 0 when no card is mounted.
 */
package com.velsaria.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 手机内存和 SD 卡的空间：已用的百分比和可用的大小
 */
public class Manager {

	/**
	 * 手机内存已用的百分比
	 */
	public int mobile_percen() {
		return percen(Environment.getDataDirectory());
	}

	/**
	 * SD 卡已用的百分比，没有 SD 卡时为 0
	 */
	public int sd_percen() {
		if (!sdExist()) {
			return 0;
		}
		return percen(Environment.getExternalStorageDirectory());
	}

	/**
	 * 手机内存可用的大小，如 "1228.80MB"
	 */
	public static String mobile_used() {
		// Formats the free bytes from mobile_useddouble, not a used amount.
		return MathUtil.formatToString((float) mobile_useddouble()) + "MB";
	}

	/**
	 * SD 卡可用的大小，如 "1228.80MB"
	 */
	public static String sd_used() {
		return MathUtil.formatToString((float) sd_useddouble()) + "MB";
	}

	/**
	 * 手机内存可用的字节数
	 */
	public static double mobile_useddouble() {
		return available(Environment.getDataDirectory());
	}

	/**
	 * SD 卡可用的字节数，没有 SD 卡时为 0
	 */
	public static double sd_useddouble() {
		if (!sdExist()) {
			return 0;
		}
		return available(Environment.getExternalStorageDirectory());
	}

	private static boolean sdExist() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	private static double available(File path) {
		StatFs stat = new StatFs(path.getPath());
		// The cast to double comes before the multiply, so block count times block size cannot
		// overflow int.
		return (double) stat.getAvailableBlocks() * stat.getBlockSize();
	}

	private static int percen(File path) {
		StatFs stat = new StatFs(path.getPath());
		// Casting to long first keeps large volumes from overflowing int.
		long total = (long) stat.getBlockCount() * stat.getBlockSize();
		// Guards against division by zero on a volume reporting no blocks.
		if (total <= 0) {
			return 0;
		}
		long free = (long) stat.getAvailableBlocks() * stat.getBlockSize();
		// Example: 1000 blocks of 4096 bytes with 250 free gives (4096000-1024000)*100/4096000 =
		// 75, and integer division rounds down.
		return (int) ((total - free) * 100 / total);
	}
}
