// Stands in for the Umeng share SDK (com.umeng.socialize), which is not served; not the real thing.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/** The image of a share: a URL or a bitmap. */
public class UMImage {
	private final String url;
	private final Bitmap bitmap;

	public UMImage(Context context, String url) {
		this.url = url;
		this.bitmap = null;
	}

	public UMImage(Context context, Bitmap bitmap) {
		this.url = null;
		this.bitmap = bitmap;
	}
}
