package com.torrera.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Stream helpers of the http classes: an answer read as text or as a picture, a bitmap turned into a stream to send. */
public class Util {

	/**
	 * Reads the stream to its end as UTF-8 text and closes it.
	 */
	public static String inputStream2String(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[4096];
			int count;
			while ((count = is.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} finally {
			is.close();
		}
		return out.toString("UTF-8");
	}

	/**
	 * The bitmap compressed as PNG, as a stream to upload.
	 */
	public static InputStream bitmap2InputStream(Bitmap bmp) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		return new ByteArrayInputStream(out.toByteArray());
	}

	/**
	 * Reads the stream to its end, closes it and decodes it as a picture stretched to width x
	 * height. It is decoded at the smallest power-of-two reduction still at least that size.
	 * 
	 * @throws IOException
	 *             when the stream fails or holds no picture
	 */
	public static Bitmap inputStream2Bitmap(int height, int width, InputStream is)
			throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[4096];
			int count;
			while ((count = is.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} finally {
			is.close();
		}
		byte[] data = out.toByteArray();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		// Example: a 1600x1200 picture for a 400x300 view decodes at a quarter, 400x300.
		int sample = 1;
		while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width
				&& options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		if (bmp == null) {
			throw new IOException("not a picture");
		}
		Bitmap scaled = Bitmap.createScaledBitmap(bmp, width, height, true);
		if (scaled != bmp) {
			bmp.recycle();
		}
		return scaled;
	}
}
