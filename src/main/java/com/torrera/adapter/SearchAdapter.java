/*
 * Shows mixed search results in one list: AppBean items as app rows, GameStrategyEntity items as
 * guide rows, and any other item as a nearby-person row cast to NearbyPeopleInfo. getItemViewType
 * picks the kind from each item's runtime class. getView inflates the matching layout once per
 * recycled view and binds data through that layout's holder. A row shows its "type" header view
 * only if it is the first row or the row above is of another kind. Items of each kind must
 * therefore sit together in the list to get one header per group.
 */
package com.torrera.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velsaria.R;
import com.velsaria.downlode.AppBean;
import com.torrera.entity.GameStrategyEntity;
import com.torrera.entity.NearbyPeopleInfo;
import com.torrera.util.Util;
import com.torrera.view.QPImageView;

import java.util.List;

/**
 * Any item that is neither an AppBean nor a GameStrategyEntity must be a NearbyPeopleInfo, or the
 * cast in getView fails.
 */
public class SearchAdapter extends BaseAdapter {

	private List<Object> list;
	private Context context;
	public SearchAdapter(List<Object> list, Context context) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * getItemViewType yields values from 0 to 3, all below this count, as ListView requires.
	 */
	@Override
	public int getViewTypeCount() {
		return 5;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 covers only positions past the end, which getCount keeps ListView from asking
		// for.
		if(position>list.size()-1){
			return 0;
		}
		Object object = list.get(position);
		if(object instanceof AppBean){
			return 1;
		} else if(object instanceof GameStrategyEntity){
			return 2;
		} else{
			return 3;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// ListView hands back recycled views only within the same view type, so a reused
		// convertView's tag matches the cast below.
		if (convertView == null) {
			switch (type) {
			case 1:
				convertView = View.inflate(context, R.layout.game_item1, null);
				convertView.setTag(new ViewTag1(convertView));
				break;
			case 2:
				convertView = View.inflate(context, R.layout.gamestrategysearchpeijian2, null);
				convertView.setTag(new ViewTag2(convertView));
				break;
			case 3:
				convertView = View.inflate(context, R.layout.item_nearby_people1, null);
				ViewHolder holder = new ViewHolder();
				holder.head = (QPImageView) convertView.findViewById(R.id.iv_head);
				holder.name = (TextView) convertView.findViewById(R.id.tv_nickname);
				holder.age = (TextView) convertView.findViewById(R.id.tv_age);
				holder.signature = (TextView) convertView.findViewById(R.id.tv_signature);
				holder.distance = (TextView) convertView.findViewById(R.id.tv_distance);
				holder.lasttime = (TextView) convertView.findViewById(R.id.tv_lasttime);
				holder.gameIcon = (LinearLayout) convertView.findViewById(R.id.ll_game);
				holder.type = convertView.findViewById(R.id.type);
				convertView.setTag(holder);
				break;
			}
		}
		switch (type) {
		case 1:
			ViewTag1 viewTag2 = (ViewTag1) convertView.getTag();
			// The flag shows the header on the first row of each run: for app, app, guide, person,
			// headers appear at rows 0, 2 and 3.
			viewTag2.setContent((AppBean)list.get(position), position == 0 || type != getItemViewType(position-1));
			break;
		case 2:
			ViewTag2 adapterView = (ViewTag2) convertView.getTag();
			adapterView.setContent((GameStrategyEntity)list.get(position), position == 0 || type != getItemViewType(position-1));
			
			break;
		case 3:
			ViewHolder holder = (ViewHolder) convertView.getTag();
			// A recycled row still holds the previous person's game icons, so they are cleared
			// before the new ones are added.
			holder.gameIcon.removeAllViews();
			if (position != 0 && type == getItemViewType(position - 1)) {
				holder.type.setVisibility(View.GONE);
			} else {
				holder.type.setVisibility(View.VISIBLE);
			}
			NearbyPeopleInfo nearbyPeopleInfo = (NearbyPeopleInfo)list.get(position);
			holder.head.setImageUrl(nearbyPeopleInfo.getHead());
			holder.name.setText(nearbyPeopleInfo.getNicename() + "");
			holder.age.setText(nearbyPeopleInfo.getAge() + "");
			// Gender "1" picks one badge drawable; any other value, null included, picks the
			// other.
			if ("1".equals(nearbyPeopleInfo.getGender())) {
				holder.age.setBackgroundResource(R.drawable.xingbienan_03);
			} else {
				holder.age.setBackgroundResource(R.drawable.xingbienv_03);
			}
			holder.distance.setText(nearbyPeopleInfo.getDistance());
			holder.lasttime.setText(nearbyPeopleInfo.getLasttime());
			holder.signature.setText(nearbyPeopleInfo.getSignature());
			// Each bind builds one new ImageView per icon URL and loads it through the shared
			// ImageLoader.
			List<String> gameIcons = nearbyPeopleInfo.getGame_ico_list();
			for (String url : gameIcons) {
				ImageView iv = new ImageView(context);
				ImageLoader.getInstance().displayImage(url, iv);
				holder.gameIcon.addView(iv);
			}
			break;
		}
		
		return convertView;
	}
	
	/**
	 * Binds an app result; the visi flag from getView toggles the group header.
	 */
	public static class ViewTag1{

		private	QPImageView icon_iv;
		private	TextView title_tv;
		private	TextView ver_tv;
		private	TextView size_tv;
		private	ImageView star_iv;
		private	TextView down_tv;
		private	View type;
		
		public ViewTag1(View convertView) {
			icon_iv = (QPImageView)convertView.findViewById(R.id.icon_iv);
			title_tv = (TextView)convertView.findViewById(R.id.title_tv);
			ver_tv = (TextView)convertView.findViewById(R.id.ver_tv);
			size_tv = (TextView)convertView.findViewById(R.id.size_tv);
			star_iv = (ImageView)convertView.findViewById(R.id.star_iv);
			down_tv = (TextView)convertView.findViewById(R.id.down_tv);
			type = convertView.findViewById(R.id.type);

		}
		
		public void setContent(AppBean appBean, boolean visi)
		{
			icon_iv.setImageUrl(appBean.getHeadPath());
			title_tv.setText(appBean.getName());
			ver_tv.setText(appBean.getType());
			size_tv.setText(Util.formatToString(appBean.getSize()));
			// getStar() is used directly as a drawable resource id.
			star_iv.setImageResource(appBean.getStar());
			// Util formats the download count, and a download label follows it.
			down_tv.setText(Util.times_format(appBean.getDownNum()) + "下载");
			type.setVisibility(visi?View.VISIBLE:View.GONE);
		}
	}
	
	private class ViewTag2 {
		private TextView gameStrategyName;
		private TextView gameStrategyContent;
		private TextView gameStrategyTime;
		private View type;

		public ViewTag2(View convertView) {
			gameStrategyName = (TextView) convertView
					.findViewById(R.id.gamestrategysearchpeijiantextname);
			gameStrategyContent = (TextView) convertView
					.findViewById(R.id.gamestrategysearchpeijiancontent);
			gameStrategyTime = (TextView) convertView
					.findViewById(R.id.gamestrategysearchpeijiantime);
			type = convertView.findViewById(R.id.type);
		}

		/**
		 * Uses the same header rule as ViewTag1, with visi computed by getView.
		 */
		public void setContent(GameStrategyEntity gameStrategy, boolean visi) {
			gameStrategyName.setText(gameStrategy.getGameStrategyName());
			gameStrategyContent.setText(gameStrategy.getGameStrategyContent());
			gameStrategyTime.setText(gameStrategy.getGameStrategyTime());
			type.setVisibility(visi?View.VISIBLE:View.GONE);
		}
	}

	private class ViewHolder {
		QPImageView head;
		TextView name;
		TextView age;
		TextView signature;
		TextView distance;
		TextView lasttime;
		LinearLayout gameIcon;
		View type;
	}
}
