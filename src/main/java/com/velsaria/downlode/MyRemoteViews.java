/*
 * RemoteViews subclass whose constructors pass a parcel, a package name and layout id, or a
 * landscape and portrait pair straight to RemoteViews.
 */
package com.velsaria.downlode;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.widget.RemoteViews;

public class MyRemoteViews extends RemoteViews {

	public MyRemoteViews(Parcel parcel) {
		super(parcel);
	}

	public MyRemoteViews(String packageName, int layoutId) {
		super(packageName, layoutId);
	}

	@SuppressLint("NewApi")
	public MyRemoteViews(RemoteViews landscape, RemoteViews portrait) {
		super(landscape, portrait);
	}

	public void setImageViewUrl(int viewId, String url) {
	}
}
