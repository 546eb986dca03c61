/*
 * Shows AppBean entries in gamestrategyfl rows with an icon loaded from the head path, the game
 * name and the type. The list reference is set only in the constructor, so displayed changes come
 * from editing that same list and calling notifyDataSetChanged.
 */
package com.torrera.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velsaria.R;
import com.velsaria.downlode.AppBean;
import com.torrera.view.QPImageView;

import java.util.List;

/**
 * 游戏攻略分类adapter
 *
 */
public class GameStrategyClassAdapter extends BaseAdapter {
	
	private List<AppBean> appBeans;
	private Context context;

	public GameStrategyClassAdapter(Context context,List<AppBean> appBeans) {
		super();
		this.context = context;
		this.appBeans = appBeans;
	}

	public int getCount() {
		// A null list gives zero rows, so getView is never asked for a position.
		return appBeans == null ? 0 : appBeans.size();
	}

	public Object getItem(int position) {
		
		// Returns the position rather than the AppBean.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a row only when none is recycled; the holder in the tag keeps the three child
		// views for rebinding.
		if(convertView == null){
			convertView = View.inflate(context, R.layout.gamestrategyfl, null);
			convertView.setTag(new AdapterView(convertView));
		}
		AdapterView adapterView = (AdapterView) convertView.getTag();
		adapterView.setContent(appBeans.get(position));
		return convertView;
	}
	
	private class AdapterView{
		//图片
		private QPImageView gamestrategyflsiv;
		//游戏名
		private TextView gamestrategyfltv1;
		//游戏类型
		private TextView gamestrategyfltv2;

		public AdapterView(View view) {
			gamestrategyflsiv = (QPImageView) view.findViewById(R.id.gamestrategyflsiv);
			gamestrategyfltv1 = (TextView) view.findViewById(R.id.gamestrategyfltv1);
			gamestrategyfltv2 = (TextView) view.findViewById(R.id.gamestrategyfltv2);
		}
		
		public void setContent(AppBean appBean){
			// Every field is rewritten on each bind so a recycled row never keeps an earlier
			// game's icon or text.
			gamestrategyflsiv.setImageUrl(appBean.getHeadPath());
			gamestrategyfltv1.setText(appBean.getName());
			gamestrategyfltv2.setText(appBean.getType());
		}
		
	}

}
