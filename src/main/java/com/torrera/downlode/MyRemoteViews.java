/*
 * RemoteViews subclass that passes each of its three constructors straight to the platform
 * superclass: parcel, layout, or landscape and portrait pair.
 */
package com.torrera.downlode;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.widget.RemoteViews;

public class MyRemoteViews extends RemoteViews {

	public MyRemoteViews(Parcel parcel) {
		super(parcel);
	}

	@SuppressLint("NewApi")
	public MyRemoteViews(RemoteViews landscape, RemoteViews portrait) {
		super(landscape, portrait);
	}

	public MyRemoteViews(String packageName, int layoutId) {
		super(packageName, layoutId);
	}

	public void setImageViewUrl(int viewId, String imageUrl) {
			
	}


}
