/*
 * Lists AppBean entries, with an image loaded from each one's head path, its name and its type. No
 * holder is used, so each getView call looks up all three views again. updateAdapter swaps the
 * list without notifying the view.
 */
package com.velsaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velsaria.R;
import com.velsaria.downlode.AppBean;
import com.velsaria.util.SmartImageView;

import java.util.List;

public class GameStrategyFLAdapter extends BaseAdapter {
	private SmartImageView siv;
	private ListView gv;
	private Context context;
	private List<AppBean> gc;
	
	public GameStrategyFLAdapter(ListView gv,Context context,List<AppBean> gc) {
		this.gv=gv;
		this.context=context;
		this.gc=gc;
	}
	
	public void updateAdapter(List<AppBean> gc){
		// Callers must call notifyDataSetChanged for the new list to show.
		this.gc=gc;
	}
	
	@Override
	public int getCount() {
		return gc.size();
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
		AppBean sc=gc.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.gamestrategyfl, null);
		}
		// The siv field is overwritten on each bind, so it holds the image view of the last bound
		// row.
		siv=(SmartImageView) convertView.findViewById(R.id.gamestrategyflsiv);
		TextView gameName = (TextView) convertView.findViewById(R.id.gamestrategyfltv1);
		TextView gameType = (TextView) convertView.findViewById(R.id.gamestrategyfltv2);
		// Passes R.drawable.icon for both drawable arguments of setImageUrl.
		siv.setImageUrl(sc.getHeadPath(), R.drawable.icon, R.drawable.icon);
		gameType.setText(sc.getType());
		gameName.setText(sc.getName());
		System.err.println("我走了额额额额额 e" );
		return convertView;
	}
}
