package com.velsaria.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * An ImageView that shows the picture at a URL, loaded by the app's ImageLoader.
 */
public class UrlImg extends ImageView {

	public UrlImg(Context context) {
		super(context);
	}

	public UrlImg(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Loads the picture at url into this view. */
	public void setUrl(String url) {
		ImageLoader.getInstance().displayImage(url, this);
	}
}
