package com.velsaria.view;

import android.content.Context;
import android.util.AttributeSet;

import com.torrera.view.QPImageView;

/**
 * The earlier version's picture-at-a-URL view: the current version's {@link QPImageView}, which
 * loads it through the app's ImageLoader.
 */
public class UrlImg extends QPImageView {

	public UrlImg(Context context) {
		super(context);
	}

	public UrlImg(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Loads the picture at url into this view. */
	public void setUrl(String url) {
		setImageUrl(url);
	}
}
