/*
 * Binds GameStrategyEntity items to gamestrategysearchpeijian rows that show the strategy name,
 * content and time through a view holder kept in each row's tag. setGameStrategies swaps the list
 * and redraws immediately, and a null list yields zero rows.
 */
package com.torrera.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velsaria.R;
import com.torrera.entity.GameStrategyEntity;

import java.util.List;

/**
 * 游戏攻略Adapter
 *
 */
public class GameStrategyAdapter extends BaseAdapter {

	private Context context;
	private List<GameStrategyEntity> gameStrategies;
	
	
	public GameStrategyAdapter(Context context,
			List<GameStrategyEntity> gameStrategies) {
		super();
		this.context = context;
		this.gameStrategies = gameStrategies;
	}

	public List<GameStrategyEntity> getGameStrategies() {
		return gameStrategies;
	}

	/**
	 * Only the reference is stored, so later edits to the passed list appear only after the next
	 * notifyDataSetChanged.
	 */
	public void setGameStrategies(List<GameStrategyEntity> gameStrategies) {
		this.gameStrategies = gameStrategies;
		notifyDataSetChanged();
	}

	public int getCount() {
		
		return gameStrategies == null ? 0 : gameStrategies.size();
	}

	public Object getItem(int position) {
		
		// Returns the position, not the entity; callers fetch the entity through
		// getGameStrategies.
		return position;
	}

	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A row is inflated only when no recycled view is offered, and its AdapterView holder is
		// reused on later binds.
		if(convertView == null){
			convertView = View.inflate(context, R.layout.gamestrategysearchpeijian, null);
			convertView.setTag(new AdapterView(convertView));
		}
		
		AdapterView adapterView = (AdapterView) convertView.getTag();
		// The position is always below getCount, so the get stays within the list while the list
		// is non-null.
		adapterView.setContent(gameStrategies.get(position));
		
		return convertView;
	}
	
	private class AdapterView{
		//攻略名字
		private TextView gameStrategyName;
		//攻略内容
		private TextView gameStrategyContent;
		//攻略时间
		private TextView gameStrategyTime;
		public AdapterView(View view) {
			gameStrategyName = (TextView) view.findViewById(R.id.gamestrategysearchpeijiantextname);
			gameStrategyContent =  (TextView) view.findViewById(R.id.gamestrategysearchpeijiancontent);
			gameStrategyTime = (TextView) view.findViewById(R.id.gamestrategysearchpeijiantime);
		}
		
		public void setContent(GameStrategyEntity gameStrategy){
			gameStrategyName.setText(gameStrategy.getGameStrategyName());
			gameStrategyContent.setText(gameStrategy.getGameStrategyContent());
			gameStrategyTime.setText(gameStrategy.getGameStrategyTime());
		}
	}

}
