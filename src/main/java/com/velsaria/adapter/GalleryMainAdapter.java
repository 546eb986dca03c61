/*
 * Feeds a Gallery with one web image per URL in the given array. getItem returns the URL, and
 * getView loads that URL into a SmartImageView.
 */
package com.velsaria.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.velsaria.R;
import com.velsaria.util.SmartImageView;

/**
 * 游戏详情(GameClassDetailsActivity)截图的Adapter：每个地址一张网上的图片
 */
@SuppressWarnings("deprecation")
public class GalleryMainAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Must not be null; getCount returns its length.
	 */
	private String[] urls;

	public GalleryMainAdapter(Context context, String[] urls) {
		this.context = context;
		this.urls = urls;
	}

	@Override
	public int getCount() {
		return urls.length;
	}

	/**
	 * 图片的地址
	 */
	@Override
	public Object getItem(int position) {
		return urls[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SmartImageView imageView;
		// Only a recycled SmartImageView is reused. Otherwise a new one is set up to fill the
		// gallery's height at its own proportional width.
		if (convertView instanceof SmartImageView) {
			imageView = (SmartImageView) convertView;
		} else {
			imageView = new SmartImageView(context);
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// Set on every call, including reuse, so a recycled view shows this position's picture;
		// default_image is given for both fallback images.
		imageView.setImageUrl(urls[position], R.drawable.default_image,
				R.drawable.default_image);
		return imageView;
	}
}
