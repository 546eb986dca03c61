/*
 * Shows one grid cell per GameType element, with an image loaded from its URL and its name. Cells
 * are inflated only when the grid has none to recycle, and each new cell gets a GameClassView
 * holder in its tag so view lookups happen once per cell. Every getView call rebinds the holder to
 * the current element.
 */
package com.velsaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.velsaria.R;
import com.velsaria.util.GameType;
import com.velsaria.util.SmartImageView;

public class GameClassAdapter extends BaseAdapter {
	private GridView gv;
	private Context context;
	private GameType[] gc;
	
	public GameClassAdapter(GridView gv,Context context,GameType[] gc) {
		this.gv=gv;
		this.context=context;
		this.gc=gc;
	}
	
	
	@Override
	public int getCount() {
		return gc.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the GameType, so callers must index the array
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.gameclassmainactivitypeijian, null);
			GameClassView view = new GameClassView(convertView);
			convertView.setTag(view);

		}
		// The holder is read from the tag for fresh and recycled cells alike, so a recycled cell
		// is always rebound to the element at this position.
		GameClassView view = (GameClassView) convertView.getTag();
		view.init(gc[position]);
		return convertView;
	}

	public static class GameClassView {
		private SmartImageView siv;
		private  TextView gameType;
		
		public GameClassView(View convertView) {
			siv=(SmartImageView) convertView.findViewById(R.id.gameclassmainactivitypeijiansiv);
			gameType=(TextView) convertView.findViewById(R.id.gameclassmainactivitypeijiangametype);
		}
		public void init(GameType data){
			// Passes R.drawable.icon for both drawable arguments of setImageUrl.
			siv.setImageUrl(data.getHeardPath(), R.drawable.icon, R.drawable.icon);
			gameType.setText(data.getName());
		}
	}
}
