/*
 * An image view that loads a remote picture in an AsyncTask, showing a default drawable while
 * loading or on failure. The decoded bitmap goes into the application-wide image cache, keyed by
 * the URL's hash code. onPostExecute reads it back from the cache. When the view is bound to a
 * ListView row, the result is dropped if that row has scrolled out of view.
 */
package com.velsaria.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ListView;

import com.velsaria.R;
import com.velsaria.access.QiPaApplication;
import com.velsaria.util.SmartImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class RemoteImageView extends SmartImageView {
	private static final String TAG = "RemoteImageView";
	/**
	 * Passed as the third argument of the image cache's put.
	 */
	private boolean isLife = false;
	/**
	 * A value of 0 or below disables the placeholder.
	 */
	private int defaultImg = R.drawable.app_default;
	private ListView mlistView;
	/**
	 * Stays -1 until setListView is called.
	 */
	private int mPosition = -1;
	private boolean isLoading = false;

	public RemoteImageView(Context context) {
		super(context);
	}

	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RemoteImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDefaultImg(int imgRes) {
		this.defaultImg = imgRes;
	}

	public void setListView(int position, ListView list) {
		this.mPosition = position;
		this.mlistView = list;
	}

	/**
	 * Stores the flag before delegating, so the flag is set before the inherited setImageUrl runs.
	 */
	public void setImageUrl(String url, boolean isLife) {
		this.isLife = isLife;
		setImageUrl(url);
	}

	private void loadDefaultImg() {
		// A non-positive id skips the call, leaving the current image as it is.
		if (defaultImg > 0) {
			setImageResource(defaultImg);
		}
	}

	class DownloadTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			loadDefaultImg();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// The first parameter is the only one read.
			String url = params[0];
			InputStream inStream = null;
			try {
				URL imgUrl = new URL(url);
				inStream = imgUrl.openStream();
				Bitmap bmp = BitmapFactory.decodeStream(inStream);
				if (bmp != null) {
					// The key is url.hashCode(), so two URLs with the same hash share one entry.
					QiPaApplication.getInstance()
							.getVelsariaContext().getImageCache()
							.put(url.hashCode(), bmp, isLife);
					Log.d(TAG, "img cached " + url);
				} else {
					Log.w(TAG, "failed to cache " + url);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (inStream != null) {
					try {
						inStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// The URL is returned even on failure; onPostExecute then finds no cache entry and
			// shows the default.
			return url;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Reads back by the same hash key used in doInBackground.
			Bitmap bmp = (Bitmap) QiPaApplication.getInstance()
					.getVelsariaContext().getImageCache().get(result.hashCode());
			if (bmp == null) {
				loadDefaultImg();
			} else {
				// 列表中已滚出可见范围的项不再设置图片
				if (mlistView != null) {
					// Accepts one row of slack on each side: with rows 10–15 visible, positions 9
					// to 16 still get the bitmap.
					if (mPosition < mlistView.getFirstVisiblePosition() - 1
							|| mPosition > mlistView
									.getLastVisiblePosition() + 1) {
						return;
					}
				}
				setImageBitmap(bmp);
			}
			isLoading = false;
		}

	}

}
