/*
 * Lists player profiles from YouShenDataBean items in one row layout, keeping the row's views in a
 * ViewHolder tag so a recycled row is rebound without new lookups. Each bind sets the gender badge
 * and loads the head image through the shared ImageLoader. It also fills in price, unit, order
 * count, distance and level.
 */
package com.torrera.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velsaria.R;
import com.torrera.entity.YouShenDataBean;
import com.torrera.view.QPImageView;

import java.util.List;

public class ShenYouTuiJianAdapter extends BaseAdapter {

	private Context context;
	private List<YouShenDataBean> data;

	public ShenYouTuiJianAdapter(List<YouShenDataBean> data, Context context) {
		this.data = data;
		this.context = context;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	/**
	 * A recycled convertView already carries its holder as its tag; only a new row is inflated and
	 * given a holder.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.shenyou_item3, null);
			holder = new ViewHolder();
			holder.iv_head = (QPImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			holder.tv_age = (TextView) convertView.findViewById(R.id.tv_age);
			holder.tv_lasttime = (TextView) convertView.findViewById(R.id.tv_lasttime);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);
			holder.tv_jiedan = (TextView) convertView.findViewById(R.id.tv_jiedan);
			holder.iv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
			holder.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		YouShenDataBean bean = data.get(position);
		// "1" selects one badge drawable; any other value, null included, selects the other.
		if ("1".equals(bean.getGender())) {
			holder.tv_age.setBackgroundResource(R.drawable.xingbienan_03);
		} else {
			holder.tv_age.setBackgroundResource(R.drawable.xingbienv_03);
		}
		String imageUri = bean.getHead();
		ImageLoader.getInstance().displayImage(imageUri, holder.iv_head, QPImageView.MyDisplayImageOptions());
		holder.tv_nickname.setText(bean.getNicename());
		// Price and unit sit in two views: a price of 30 shows "30元/", and the unit text appears
		// in the next view.
		holder.tv_price.setText(bean.getGame_prices() + "元/");
		holder.tv_unit.setText(bean.getUnit());
		holder.tv_age.setText(bean.getAge() + "");
		holder.tv_lasttime.setText(bean.getLasttime());
		// The order count reuses the unit: 12 orders show "接单12" followed by the unit text.
		holder.tv_jiedan.setText("接单" + bean.getOrder_nums() + bean.getUnit());
		holder.iv_distance.setText(bean.getDistance());
		holder.tv_level.setText(bean.getGame_level());
		return convertView;
	}

	/**
	 * Returns the position, not the bean.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static class ViewHolder {
		QPImageView iv_head;
		TextView tv_nickname,tv_age,tv_lasttime,tv_price,tv_unit,tv_jiedan,iv_distance,tv_level;
	}
}
