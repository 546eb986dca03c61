/*
 * Binds a list of JiFenDuiHuanClass goods to rows showing a picture, name and price, reusing each
 * row's PointsSystemView stored as the view tag.
 */
package com.velsaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velsaria.R;
import com.velsaria.entity.JiFenDuiHuanClass;
import com.velsaria.util.SmartImageView;

import java.util.List;

public class PointsSystemAdapter extends BaseAdapter {
	Context context;
	List<JiFenDuiHuanClass> data;

	public PointsSystemAdapter(Context context, List<JiFenDuiHuanClass> data) {
		super();
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the boxed position rather than the goods entry.
	 */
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
		PointsSystemView view = null;
		if (convertView == null) {
			LayoutInflater inflate = LayoutInflater.from(context);
			convertView = inflate.inflate(R.layout.pointssystemduihuanpeijian, null);
			view = new PointsSystemView(convertView);
			convertView.setTag(view);
		}
		// The holder is read back from the tag for both fresh and recycled rows, so init always
		// binds the current position's data.
		view = (PointsSystemView) convertView.getTag();
		view.init(data.get(position));
		return convertView;
	}

	public static class PointsSystemView {

		private SmartImageView gameStrategyHeadPath;
		private TextView gameStrategyName;
		private TextView xuyaojifen;

		public PointsSystemView(View convertView) {
			gameStrategyHeadPath = (SmartImageView) convertView.findViewById(R.id.pointssystemduihuanpeijianimg);
			gameStrategyName = (TextView) convertView.findViewById(R.id.pointssystemduihuanpeijianname);
			xuyaojifen = (TextView) convertView.findViewById(R.id.pointssystemduihuanpeijianjxuyaojifen);
		}

		/**
		 * Needs at least one entry in getPic1, since get(0) on an empty list throws.
		 * R.drawable.icon is passed for both fallback image arguments.
		 */
		public void init(JiFenDuiHuanClass data) {
			String url = data.getPic1().get(0);
			gameStrategyHeadPath.setImageUrl(url, R.drawable.icon, R.drawable.icon);
			gameStrategyName.setText(data.getGoods_name());
			xuyaojifen.setText(data.getPrice());
		}
	}

}
