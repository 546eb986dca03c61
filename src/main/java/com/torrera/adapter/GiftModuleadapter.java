/*
 * Shows GiftBagModuleDate entries in giftbagmoduledate rows with a head image, the game name, the
 * game type and the number of gift types. setGiftBagModuleDates replaces the list and redraws
 * straight away; a null list shows nothing. Each row keeps an AdapterView holder in its tag, and
 * setContent rewrites all four views on every bind so recycled rows never show stale data.
 */
package com.torrera.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velsaria.R;
import com.torrera.entity.GiftBagModuleDate;
import com.torrera.view.QPImageView;

import java.util.List;

/**
 * 礼包模块的adapter
 */
public class GiftModuleadapter extends BaseAdapter {

	private List<GiftBagModuleDate> giftBagModuleDates;
	private Context context;

	public GiftModuleadapter(List<GiftBagModuleDate> giftBagModuleDates,
			Context context) {
		super();
		this.giftBagModuleDates = giftBagModuleDates;
		this.context = context;
	}

	public List<GiftBagModuleDate> getGiftBagModuleDates() {
		return giftBagModuleDates;
	}

	/**
	 * Only the reference is kept, and notifyDataSetChanged makes the list requery getCount and
	 * rebind visible rows with the new data.
	 */
	public void setGiftBagModuleDates(
			List<GiftBagModuleDate> giftBagModuleDates) {
		this.giftBagModuleDates = giftBagModuleDates;
		notifyDataSetChanged();
	}

	public int getCount() {

		// A null list yields zero rows, which keeps getView from indexing a null list.
		return giftBagModuleDates == null ? 0 : giftBagModuleDates.size();
	}

	public Object getItem(int position) {

		// Returns the position, not the data object; use getGiftBagModuleDates to reach the entry.
		return position;
	}

	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated only when no recycled view is supplied, and its holder is saved in
		// the tag for later binds.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.giftbagmoduledate,
					null);
			convertView.setTag(new AdapterView(convertView));
		}
		AdapterView adapterView = (AdapterView) convertView.getTag();
		adapterView.setContent(giftBagModuleDates.get(position));
		return convertView;
	}

	private class AdapterView {
		// 礼包图片
		private QPImageView giftbagmoduledateimg;
		// 游戏名
		private TextView giftbagmoduledategamename;
		// 游戏类型
		private TextView giftbagmoduledategametype;
		// 礼包个数
		private TextView giftbagmoduledatebagetypenum;

		public AdapterView(View view) {
			giftbagmoduledateimg = (QPImageView) view
					.findViewById(R.id.giftbagmoduledateimg);
			giftbagmoduledategamename = (TextView) view
					.findViewById(R.id.giftbagmoduledategamename);
			giftbagmoduledategametype = (TextView) view
					.findViewById(R.id.giftbagmoduledategametype);
			giftbagmoduledatebagetypenum = (TextView) view
					.findViewById(R.id.giftbagmoduledatebagetypenum);
		}

		public void setContent(GiftBagModuleDate giftBagModuleDate) {
			giftbagmoduledateimg.setImageUrl(giftBagModuleDate
					.getHeadPortraitPath());
			giftbagmoduledategamename.setText(giftBagModuleDate.getGameName());
			giftbagmoduledategametype.setText(giftBagModuleDate.getGameType());
			// getGiftTypeNum is passed straight to setText, so it must be text or a valid string
			// resource id.
			giftbagmoduledatebagetypenum.setText(giftBagModuleDate
					.getGiftTypeNum());
		}

	}

}
