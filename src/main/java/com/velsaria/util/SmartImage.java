/*
 * Contract for objects that produce a Bitmap from a Context.
 */
package com.velsaria.util;

import android.content.Context;
import android.graphics.Bitmap;

public interface SmartImage {
	public Bitmap getBitmap(Context context);
}
