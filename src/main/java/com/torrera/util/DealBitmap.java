package com.torrera.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;

/** Scales, decodes and compresses bitmaps. */
public class DealBitmap {

	/**
	 * Scales the bitmap, keeping its proportions, to fit in height x width. With a size of 0 or
	 * less, the bitmap is returned as it is.
	 */
	public static Bitmap zoom(int height, int width, Bitmap bmp) {
		if (height > 0 && width > 0 && bmp != null && bmp.getWidth() > 0 && bmp.getHeight() > 0) {
			Matrix matrix = new Matrix();
			float scaleWidth = (float) width / bmp.getWidth();
			float scaleHeight = (float) height / bmp.getHeight();
			float scale = scaleWidth > scaleHeight ? scaleHeight : scaleWidth;
			matrix.postScale(scale, scale);
			bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
		}
		return bmp;
	}

	/**
	 * Compresses the bitmap as JPEG, lowering the quality by 10 at a time (down to 10) until it
	 * takes at most size bytes.
	 * 
	 * @return the compressed bitmap.
	 */
	public static Bitmap compression(long size, Bitmap bmp) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		while (baos.size() > size && quality > 10) {
			quality -= 10;
			baos.reset();
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		byte[] bytes = baos.toByteArray();
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/** Decodes the drawable resource, fitted in height x width. */
	public static Bitmap resources(int height, int width, int id, Context context) {
		return zoom(height, width, BitmapFactory.decodeResource(context.getResources(), id));
	}

	/**
	 * Decodes image bytes, fitted in height x width; with a size of 0 or less, at full size.
	 * 
	 * @return the bitmap, or null if the bytes are not an image.
	 */
	public static Bitmap inputStream(int height, int width, byte[] bytes) {
		return zoom(height, width, BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
	}
}
