/*
 * Lists an array of received gift entries, each with an image, game name, bag name, validity text
 * and a copy button. Rows cache their views in a GiftBagRView holder stored in the tag. Each bind
 * points the copy button at the current entry, whose bag number goes to AndPaste.copy.
 * updateAdapter swaps the array and notifies the list itself.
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
import com.velsaria.entity.GiftBagReceivedContentClass;
import com.velsaria.util.AndPaste;
import com.velsaria.util.SmartImageView;

public class GiftBagReceivedContentAdapter extends BaseAdapter {
	private ListView lv;
	private GiftBagReceivedContentClass[] giftinfo;
	private Context context;
	
	
	public GiftBagReceivedContentAdapter(ListView lv,GiftBagReceivedContentClass[] GBRCC,Context context) {
		this.lv=lv;
		this.giftinfo=GBRCC;
		this.context=context;
	}
	
	public void updateAdapter(GiftBagReceivedContentClass[] GBRCC){
		this.giftinfo=GBRCC;
		// Notifies right away, so callers only need to pass the new array.
		this.notifyDataSetChanged();
	}
	
	
	@Override
	public int getCount() {
		// Row count follows the array currently held, including one set by updateAdapter.
		return giftinfo.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position index, not the gift entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.giftbagreceivedcontentpeijian, null);
			GiftBagRView view = new GiftBagRView(convertView);
			convertView.setTag(view);

		}
		GiftBagRView view = (GiftBagRView) convertView.getTag();
		// The holder is static and keeps no context, so the context is passed on every bind for
		// the copy action.
		view.init(context,giftinfo[position]);
		
		return convertView;
	}

	public static class GiftBagRView {
		private SmartImageView siv;
		private TextView name;
		private TextView bag;
		private TextView time;
		private TextView lingqu;
		

		public GiftBagRView(View convertView) {
			siv = (SmartImageView) convertView.findViewById(R.id.giftbagreceivedcontentpeijiansiv);
			name = (TextView) convertView.findViewById(R.id.giftbagreceivedcontentpeijiangame_name);
			bag = (TextView) convertView.findViewById(R.id.giftbagreceivedcontentpeijianname);
			time = (TextView) convertView.findViewById(R.id.giftbagreceivedcontentpeijiantime);
			lingqu = (TextView) convertView.findViewById(R.id.giftbagreceivedcontentpeijianfu);
			
		}

		/**
		 * Both parameters are final because the click listener below captures them.
		 */
		public void init(final Context context,final GiftBagReceivedContentClass data) {
			
			siv.setImageUrl(data.getHaedPath());
			name.setText(data.getGameName());
			bag.setText(data.getBagName());
			// The validity value is shown after a fixed label prefix.
			time.setText("有效期："+data.getValidity());
			lingqu.setText("复制");
			// A new listener is set on every bind, so a recycled row copies the bag number of the
			// entry it now shows, not its previous one.
			lingqu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AndPaste.copy(data.getBagNo(),context);
				}
			});
			
		}
	}
}
