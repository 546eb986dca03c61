/*
 * Fills a category grid. Each cell is a vertical LinearLayout built in code, with the category
 * image on top and its name centred below. Cells are reused through a Holder stored as the cell's
 * tag. Every call sets the image URL and name from the TypeBean at that position.
 */
package com.velsaria.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsaria.R;
import com.velsaria.entity.TypeBean;
import com.velsaria.util.SmartImageView;

import java.util.List;

/**
 * 分类页卡的GridView的Adapter：每个分类一格，上面是分类图片，下面是分类名称
 */
public class TypeGridAdapter extends BaseAdapter {
	private List<TypeBean> types;
	private Context context;

	public TypeGridAdapter(List<TypeBean> types, Context context) {
		this.types = types;
		this.context = context;
	}

	@Override
	public int getCount() {
		return types.size();
	}

	@Override
	public TypeBean getItem(int position) {
		return types.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A cell is built only when no recycled view is given; a recycled cell carries its Holder
		// in its tag.
		if (convertView == null) {
			LinearLayout item = new LinearLayout(context);
			item.setOrientation(LinearLayout.VERTICAL);
			item.setGravity(Gravity.CENTER_HORIZONTAL);
			holder = new Holder();
			holder.image = new SmartImageView(context);
			holder.name = new TextView(context);
			holder.name.setGravity(Gravity.CENTER);
			item.addView(holder.image);
			item.addView(holder.name);
			item.setTag(holder);
			convertView = item;
		} else {
			holder = (Holder) convertView.getTag();
		}
		TypeBean tb = types.get(position);
		// Image and text are set on every call, so a reused cell never keeps the previous
		// category's picture or name.
		holder.image.setImageUrl(tb.getImgUrl(), R.drawable.default_image, R.drawable.default_image);
		holder.name.setText(tb.getTypeName());
		return convertView;
	}

	private static class Holder {
		SmartImageView image;
		TextView name;
	}
}
