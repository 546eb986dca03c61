package com.velsaria.http;

import android.graphics.drawable.Drawable;

/**
 * 图片下载回调，DownloadImageConnect下载完成后调用
 */
public interface ImageCallback {
	/**
	 * 图片下载结束
	 * @param imageDrawable 下载的图片，失败时为null
	 * @param imageUrl 图片地址
	 */
	public void imageLoaded(Drawable imageDrawable, String imageUrl);
}
