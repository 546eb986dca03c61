/*
 * Displays GiftBagEntity items in gift_bag_adapter_item rows showing the bag image loaded from its
 * URL, the bag name and the bag count. The list is fixed at construction; getCount reports zero
 * for a null list, and getView rebinds a cached holder for each position.
 */
package com.torrera.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velsaria.R;
import com.torrera.entity.GiftBagEntity;
import com.torrera.view.QPImageView;

import java.util.List;

/**
 * 礼包adapter
 *
 */
public class GiftBagAdapter extends BaseAdapter {
	private Context context;
	private List<GiftBagEntity> giftBags;

	public GiftBagAdapter(Context context, List<GiftBagEntity> giftBags) {
		super();
		this.context = context;
		this.giftBags = giftBags;
	}

	public int getCount() {
		// A null list means no rows, so getView is never called and giftBags.get cannot fail on
		// null.
		return giftBags != null ? giftBags.size() : 0;
	}

	public Object getItem(int position) {
		// The position is returned in place of the GiftBagEntity, so getItem cannot be used to
		// fetch the bag.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder is created once per inflated row and stored in its tag so scrolling reuses
		// the looked-up views.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.gift_bag_adapter_item, null);
			AdapterView adapterView = new AdapterView(convertView);
			convertView.setTag(adapterView);
		}
		AdapterView adapterView = (AdapterView) convertView.getTag();
		adapterView.setContent(giftBags.get(position));
		return convertView;
	}

	private class AdapterView {
		// 礼包图片
		private QPImageView gamebagsearchpeijianimg;
		// 礼包名字
		private TextView gamebagsearchpeijiantext1;
		// 礼包数量
		private TextView gamebagsearchpeijiantext2;

		public AdapterView(View view) {
			gamebagsearchpeijianimg = (QPImageView) view
					.findViewById(R.id.gamebagsearchpeijianimg);
			gamebagsearchpeijiantext1 = (TextView) view
					.findViewById(R.id.gamebagsearchpeijiantext1);
			gamebagsearchpeijiantext2 = (TextView) view
					.findViewById(R.id.gamebagsearchpeijiantext2);
		}

		public void setContent(GiftBagEntity giftBag) {
			gamebagsearchpeijianimg.setImageUrl(giftBag.getBagurl());
			gamebagsearchpeijiantext1.setText(giftBag.getBagname());
			// getBagnum goes into setText as-is, so it must be text or a string resource id.
			gamebagsearchpeijiantext2.setText(giftBag.getBagnum());
		}

	}

}
