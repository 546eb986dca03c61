/*
 * Lists nearby users, one row per NearbyPeopleInfo with avatar, nickname, an age badge whose
 * background depends on gender, distance, last-seen time, signature and a horizontal strip of game
 * icons. getView recycles rows through ViewHolder and rebinds every field for the current
 * position. The avatar is loaded through the shared ImageLoader instance.
 */
package com.torrera.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velsaria.R;
import com.torrera.entity.NearbyPeopleInfo;
import com.torrera.view.HorizontalListView;
import com.torrera.view.QPImageView;

import java.util.List;

public class NearbyPeopleAdapter extends BaseAdapter {

	private List<NearbyPeopleInfo> nearbyPeopleInfos;
	private Context context;

	public NearbyPeopleAdapter(List<NearbyPeopleInfo> nearbyPeopleInfos,
			Context context) {
		this.nearbyPeopleInfos = nearbyPeopleInfos;
		this.context = context;
	}

	@Override
	public int getCount() {
		return nearbyPeopleInfos != null ? nearbyPeopleInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId carry no data (null and 0), so item lookups through the list view
		// return nothing useful.
		return null;
	}

	/**
	 * Swaps in a new list and redraws; the constructor's list may be null, which getCount treats
	 * as empty.
	 */
	public void setNearbyPeopleInfos(List<NearbyPeopleInfo> nearbyPeopleInfos) {
		this.nearbyPeopleInfos = nearbyPeopleInfos;
		this.notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// 如果convertView为空，说明之前没有被初始化过，需要另外开启新的内存空间来生成新视图
		if (convertView == null) {
			// 初始化布局文件
			convertView = View.inflate(context, R.layout.item_nearby_people,
					null);
			// 将item中的每一个视图布局对象初始化后，为了便于重复使用，将这些对象全部放在一个名为holder对象中，并将holder与每次初始化时的convertView绑定
			holder = new ViewHolder();
			holder.head = (QPImageView) convertView.findViewById(R.id.iv_head);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_nickname);
			holder.age = (TextView) convertView.findViewById(R.id.tv_age);
			holder.signature = (TextView) convertView
					.findViewById(R.id.tv_signature);
			holder.distance = (TextView) convertView
					.findViewById(R.id.tv_distance);
			holder.lasttime = (TextView) convertView
					.findViewById(R.id.tv_lasttime);
			holder.item_nearby_people_hlv = (HorizontalListView) convertView
					.findViewById(R.id.item_nearby_people_hlv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		NearbyPeopleInfo nearbyPeopleInfo = nearbyPeopleInfos.get(position);

		String imageUri = nearbyPeopleInfo.getHead();
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The avatar goes through ImageLoader with the display options QPImageView supplies,
		// rather than through QPImageView's own setImageUrl.
		imageLoader.displayImage(imageUri, holder.head,
				QPImageView.MyDisplayImageOptions());
		// Concatenating with an empty string turns whatever the getter returns into text, so
		// setText takes the CharSequence overload; a null becomes the text null.
		holder.name.setText(nearbyPeopleInfo.getNicename() + "");
		holder.age.setText(nearbyPeopleInfo.getAge() + "");
		// Only the string "1" picks the first badge; any other value, null included, gets the
		// second.
		if ("1".equals(nearbyPeopleInfo.getGender())) {
			holder.age.setBackgroundResource(R.drawable.xingbienan_03);
		} else {
			holder.age.setBackgroundResource(R.drawable.xingbienv_03);
		}
		holder.distance.setText(nearbyPeopleInfo.getDistance());
		holder.lasttime.setText(nearbyPeopleInfo.getLasttime());
		holder.signature.setText(nearbyPeopleInfo.getSignature());
		List<String> gameIcons = nearbyPeopleInfo.getGame_ico_list();
		// A fresh HLVAdapter is built on each bind, so a recycled row shows this person's icons.
		holder.item_nearby_people_hlv.setAdapter(new HLVAdapter(context,
				gameIcons));
		return convertView;
	}

	private class ViewHolder {
		QPImageView head;
		TextView name;
		TextView age;
		TextView signature;
		TextView distance;
		TextView lasttime;
		HorizontalListView item_nearby_people_hlv;
	}

}
