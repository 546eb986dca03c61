/*
 * Shows a list of URL strings as icon rows: getView inflates a row only when no recycled row is
 * given, keeps the row's QPImageView as its tag, and sets that view's image URL for the position.
 */
package com.torrera.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velsaria.R;
import com.torrera.view.QPImageView;

import java.util.List;

/**
 * Adapter for a HorizontalListView of game icons: each row shows the icon at one URL.
 */
public class HLVAdapter extends BaseAdapter {
	private Context context;
	private List<String> urls;

	public HLVAdapter(Context context, List<String> urls) {
		this.context = context;
		this.urls = urls;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return urls != null ? urls.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.hlv_adapter_item, null);
			// The tag is the icon view itself, so a recycled row is cast straight back without
			// another findViewById.
			convertView.setTag(convertView.findViewById(R.id.hlv_adapter_item_qiv));
		}
		QPImageView icon = (QPImageView) convertView.getTag();
		icon.setImageUrl(urls.get(position));
		return convertView;
	}

}
