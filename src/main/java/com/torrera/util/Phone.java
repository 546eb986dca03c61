package com.torrera.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

import com.torrera.QPPApplication;

/** The device's screen size (px) and memory and SD card sizes (bytes), measured when first used; unknown stays 0. */
public class Phone {

	/** 屏幕宽高 (px) */
	public static int width;
	public static int height;
	/** 运行内存: 总共和可用 (bytes) */
	public static long TOTAL_RAM;
	public static long AVAIL_RAM;
	/** SD 卡: 总共和可用 (bytes), 0 without a mounted card */
	public static long TOTAL_SDCARD;
	public static long AVAIL_SDCARD;

	static {
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
		// The memory figures need a context: the application's, once it is created.
		if (QPPApplication.application != null) {
			ActivityManager am = (ActivityManager) QPPApplication.application
					.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
			am.getMemoryInfo(info);
			TOTAL_RAM = info.totalMem;
			AVAIL_RAM = info.availMem;
		}
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			TOTAL_SDCARD = (long) stat.getBlockCount() * stat.getBlockSize();
			AVAIL_SDCARD = (long) stat.getAvailableBlocks() * stat.getBlockSize();
		}
	}
}
