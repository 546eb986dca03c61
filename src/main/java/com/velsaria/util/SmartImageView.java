package com.velsaria.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrera.view.QPImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An ImageView that shows a picture from a URL, fetched off the UI thread.
 * <p>
 * The picture is a {@link SmartImage} made from the URL; it is fetched through the app's
 * ImageLoader (set up in QPPApplication), so its memory and disk caches serve pictures seen
 * before. In a list whose rows are reused, only the picture asked for last is shown. It is a
 * QPImageView, so a row layout both versions' adapters inflate (list_content_kfb) suits both.
 */
public class SmartImageView extends QPImageView {

	private static final ExecutorService threadPool = Executors.newFixedThreadPool(3);
	private static final Handler handler = new Handler(Looper.getMainLooper());

	/** The picture asked for last; a fetch that ends after another was asked for is dropped. */
	private SmartImage currentImage;

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageUrl(String url) {
		setImageUrl(url, 0, 0);
	}

	/**
	 * fallbackResource shows when there is no url or the fetch fails, loadingResource while it
	 * runs; 0 for either leaves the view as it is.
	 */
	public void setImageUrl(String url, int fallbackResource, int loadingResource) {
		setImage(url == null || url.length() == 0 ? null : new UrlImage(url), fallbackResource,
				loadingResource);
	}

	private void setImage(final SmartImage image, final int fallbackResource, int loadingResource) {
		currentImage = image;
		if (image == null) {
			if (fallbackResource != 0) {
				setImageResource(fallbackResource);
			}
			return;
		}
		if (loadingResource != 0) {
			setImageResource(loadingResource);
		}
		final Context context = getContext();
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = image.getBitmap(context);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (image != currentImage) {
							return;
						}
						if (bitmap != null) {
							setImageBitmap(bitmap);
						} else if (fallbackResource != 0) {
							setImageResource(fallbackResource);
						}
					}
				});
			}
		});
	}

	/** The picture at a URL; null when it can't be had. */
	private static class UrlImage implements SmartImage {
		private final String url;

		UrlImage(String url) {
			this.url = url;
		}

		@Override
		public Bitmap getBitmap(Context context) {
			try {
				return ImageLoader.getInstance().loadImageSync(url,
						DisplayImageOptionsUtils.getInstance());
			} catch (RuntimeException e) {
				e.printStackTrace();
				return null;
			}
		}
	}
}
