/*
 * Lazily builds and caches one image-loader options object: a placeholder while loading, memory
 * and disk caching on, and RGB_565 bitmaps at two bytes per pixel.
 */
package com.velsaria.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.velsaria.R;

public class DisplayImageOptionsUtils {
	private static DisplayImageOptions dio;

	public static DisplayImageOptions getInstance() {
		// 服务器图片展示样式
		if (dio != null) {
			return dio;
		} else {
			dio = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.adv_default)
					.cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			return dio;
		}
	}
}
