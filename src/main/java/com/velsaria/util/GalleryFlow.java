package com.velsaria.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/** The big-picture gallery of QiPaAppInfoActivity (layout id gallery_Big); it behaves as a plain Gallery. */
@SuppressWarnings("deprecation")
public class GalleryFlow extends Gallery {

	public GalleryFlow(Context context) {
		super(context);
	}

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GalleryFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
