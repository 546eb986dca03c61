/*
 * Lists ShiWan trial tasks with name, picture, start time and content, and opens a detail screen
 * when a task's tvck view is tapped. Rows reuse a ShiWanView kept in the view tag. setGc swaps the
 * list and refreshes in one step.
 */
package com.velsaria.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velsaria.R;
import com.velsaria.access.QiPaShiWanContentActivity;
import com.velsaria.entity.ShiWan;
import com.velsaria.util.SmartImageView;

import java.util.List;

public class ShiWanAdapter extends BaseAdapter {
	private Context context;
	private List<ShiWan> gc;
	private ListView gv;

	public ShiWanAdapter(ListView gv, Context context, List<ShiWan> gc) {
		super();
		this.gv = gv;
		this.context = context;
		this.gc = gc;
	}

	public void setGc(List<ShiWan> gc) {
		this.gc = gc;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return gc.size();
	}

	/**
	 * Returns the boxed position, not the ShiWan entry.
	 */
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
		ShiWanView view = null;
		if (convertView == null) {
			LayoutInflater inflate = LayoutInflater.from(context);
			convertView = inflate.inflate(R.layout.shi_wan_pei_jian, null);
			view = new ShiWanView(convertView);
			convertView.setTag(view);
		}
		view = (ShiWanView) convertView.getTag();
		view.init(context, gc.get(position));
		return convertView;
	}

	public static class ShiWanView {
		private TextView tvname, time, contant, tvck;
		private SmartImageView siv;

		public ShiWanView(View convertView) {
			tvname = (TextView) convertView
					.findViewById(R.id.shi_wan_pei_jian_name);
			siv = (SmartImageView) convertView
					.findViewById(R.id.shi_wan_pei_jian_pic);
			time = (TextView) convertView
					.findViewById(R.id.shi_wan_pei_jian_time);
			contant = (TextView) convertView
					.findViewById(R.id.shi_wan_pei_jian_contant);
			tvck = (TextView) convertView
					.findViewById(R.id.shi_wan_pei_jian_ck);
		}

		public void init(final Context context, final ShiWan shiwan) {
			tvname.setText(shiwan.getName());
			siv.setImageUrl(shiwan.getPics());
			time.setText(shiwan.getStartTime());
			contant.setText(shiwan.getContent());
			// A new listener is set on each bind, so a recycled row always opens the task it now
			// shows.
			tvck.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The task is passed to QiPaShiWanContentActivity as a Serializable extra
					// under this key, which the receiving screen must read with the same key.
					// REORDER_TO_FRONT brings an existing instance of that activity forward
					// instead of stacking a new one.
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.setClass(context,
							QiPaShiWanContentActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("com.tutor.objecttran.ser", shiwan);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
		}

	}

}
