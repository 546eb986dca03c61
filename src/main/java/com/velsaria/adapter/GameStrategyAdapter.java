/*
 * Lists GameStrategyClass entries, showing each one's name, content and time text. Rows are
 * inflated only when there is none to recycle, and a GameStrategyView holder kept in each row's
 * tag caches the three text views. updateAdapter replaces the list reference without notifying, so
 * callers must call notifyDataSetChanged afterwards for the rows to redraw.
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
import com.velsaria.entity.GameStrategyClass;

import java.util.List;

public class GameStrategyAdapter extends BaseAdapter {

	Context context;
	List<GameStrategyClass> data;
	
	private ListView listView;
	
	public GameStrategyAdapter(Context context, List<GameStrategyClass> data,ListView listView) {
		System.out.println("============");
		this.context = context;
		this.data = data;
		this.listView = listView;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	public void updateAdapter(List<GameStrategyClass> data){
		// Only swaps the reference; getCount and getView read the new list on the next redraw.
		this.data=data;
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the position index, not the entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.gamestrategysearchpeijian, null);
			GameStrategyView view = new GameStrategyView(convertView);
			convertView.setTag(view);

		}
		// Fresh and recycled rows alike are rebound to the entry at this position.
		GameStrategyView view = (GameStrategyView) convertView.getTag();
		view.init(data.get(position));
		return convertView;
	}
	
	//自定义对象保存内部控件
		public static class GameStrategyView {
				private TextView gameStrategyName;
				private TextView gameStrategyContent;
				private TextView gameStrategyTime;
		        
		        public GameStrategyView(View conventView){
		        		gameStrategyName = (TextView)conventView.findViewById(R.id.gamestrategysearchpeijiantextname);
		        		gameStrategyContent = (TextView)conventView.findViewById(R.id.gamestrategysearchpeijiancontent);
		        		gameStrategyTime = (TextView)conventView.findViewById(R.id.gamestrategysearchpeijiantime);
		        	
		        }
		        /**
		         * Sets all three fields on every bind, so a recycled row never shows text from its
		         * previous entry.
		         */
		        public void init(GameStrategyClass data){
		            	String headPath= data.getGameStrategyHeadPath();
		            	gameStrategyName.setText(data.getGameStrategyName());
		        		gameStrategyContent.setText(data.getGameStrategyContent());
		        		gameStrategyTime.setText(data.getGameStrategyTime());
		        }
		    }
}
