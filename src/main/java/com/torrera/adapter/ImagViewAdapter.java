/*
 * Feeds a list of image path strings to a list view, one QPImageView per row. A flag picks one of
 * two row layouts when a row is first inflated. Recycled rows keep their holder and only get a new
 * URL.
 */
package com.torrera.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velsaria.R;
import com.torrera.view.QPImageView;

import java.util.List;

public class ImagViewAdapter extends BaseAdapter {
	private List<String> paths;
	private Context context;
	/**
	 * Read only when a row is inflated, so it should be set before the list is shown; rows already
	 * created keep their layout after a change.
	 */
	private boolean is_appinfo = false;

	public boolean isIs_appinfo() {
		return is_appinfo;
	}

	/**
	 * Returns this so the call can be chained after the constructor.
	 */
	public ImagViewAdapter setIs_appinfo(boolean is_appinfo) {
		this.is_appinfo = is_appinfo;
		return this;
	}

	public ImagViewAdapter(Context context, List<String> paths) {
		this.context = context;
		this.paths = paths;
	}

	@Override
	public int getCount() {
		return paths != null ? paths.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			if (is_appinfo) {
				convertView = View.inflate(context, R.layout.image_item1, null);
			} else {
				convertView = View.inflate(context, R.layout.image_item, null);
			}
			ViewTag tag = new ViewTag(convertView);
			convertView.setTag(tag);
		}
		ViewTag tag = (ViewTag) convertView.getTag();
		tag.setContent(paths.get(position));
		return convertView;
	}

	private class ViewTag {
		private QPImageView qpiv;

		public ViewTag(View view) {
			qpiv = (QPImageView) view.findViewById(R.id.image_item_qpiv);
		}

		public void setContent(String path) {
			qpiv.setImageUrl(path);
		}

	}

}
