/*
 * Shows an array of gift bags in a list, each row with the bag's image, name and count, reusing
 * rows through a holder kept in the view tag.
 */
package com.velsaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velsaria.R;
import com.velsaria.entity.GiftBag;
import com.velsaria.util.SmartImageView;

public class GameBagSearchadapter extends BaseAdapter {
	Context context;
	/**
	 * Held by reference; its length fixes the row count.
	 */
	GiftBag[] data;
	private ListView listView;

	public GameBagSearchadapter(Context context, GiftBag[] appBean,
			ListView listView) {
		this.context = context;
		this.data = appBean;
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return data.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the GiftBag, so a caller wanting the bag must index the
		// array.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GameBagView view;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gamebagsearchpeijian, null);

			view = new GameBagView(convertView);
			convertView.setTag(view);
		}
		// Taken from the tag for both new and recycled rows, then refilled in full.
		view = (GameBagView) convertView.getTag();
		view.init(data[position]);
		return convertView;
	}

	public static class GameBagView {
		private SmartImageView iv;
		private TextView textName;
		private TextView textType;

		public GameBagView(View convertView) {
			iv = (SmartImageView) convertView
					.findViewById(R.id.gamebagsearchpeijianimg);
			textName = (TextView) convertView
					.findViewById(R.id.gamebagsearchpeijiantext1);
			textType = (TextView) convertView
					.findViewById(R.id.gamebagsearchpeijiantext2);
		}

		public void init(GiftBag data) {
			iv.setImageUrl(data.getBagUrl());
			textName.setText(data.getBagName());
			// Concatenating with an empty string turns the count into text, since setText with an
			// int would be read as a resource id.
			textType.setText(data.getBagNum() +"");
			// 0xFFFF0000 is opaque red in ARGB.
			textType.setTextColor(0xFFFF0000);
		}
	}
}
