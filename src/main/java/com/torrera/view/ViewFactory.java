package com.torrera.view;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velsaria.R;

/**
 * Makes the image views of the advert banners, each showing the picture at a URL.
 */
public class ViewFactory {
	private static DisplayImageOptions options;

	/**
	 * Prepares the options the banner pictures load with (icon_stub while loading or when a
	 * picture can't be had, cached in memory and on disk). Called before the first getImageView.
	 */
	public static void instance() {
		if (options == null) {
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.icon_stub)
					.showImageForEmptyUri(R.drawable.icon_stub)
					.showImageOnFail(R.drawable.icon_stub)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.build();
		}
	}

	/** A new ImageView filled by the picture at url, stretched to the view's size. */
	public static ImageView getImageView(Context context, String url) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageLoader.getInstance().displayImage(url, imageView, options);
		return imageView;
	}
}
