/*
 * Binds an array of gift module records to rows that show an image, a game name, a gift type count
 * and a game type. Each inflated row gets a GiftModuleaView holder stored in its tag, so a
 * recycled row skips the child lookups and only has init rewrite its contents.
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
import com.torrera.entity.GiftBagModuleDate;
import com.velsaria.util.SmartImageView;

public class GiftModuleadapter extends BaseAdapter {
	Context context;
	GiftBagModuleDate[] data;
	 private ListView listView;
	 public GiftModuleadapter(Context context,
			 GiftBagModuleDate[] data,ListView listView ) {
			this.context = context;
			this.data = data;
			this.listView=listView;
		}
	 /**
	  * Swaps the array without notifying the list; the caller must call notifyDataSetChanged for
	  * the new data to show.
	  */
	 public void updateAdapter(GiftBagModuleDate[] data)
	 {
		 this.data= data;
	 }
	@Override
	public int getCount() {
		// data must be non-null here, both after construction and after updateAdapter.
		return data.length;
	}
	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the record at that position.
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.giftbagmoduledate, null);

			GiftModuleaView giftModuleaView = new GiftModuleaView(convertView);

			convertView.setTag(giftModuleaView);
		}
		GiftModuleaView giftModuleaView = (GiftModuleaView) convertView.getTag();
		giftModuleaView.init(data[position]);
		
		return convertView;
	}
	public static class GiftModuleaView {
		private SmartImageView iv;
		private TextView textName;
		private TextView textbagTypeNum;
		private TextView textGameType;

		public GiftModuleaView(View convertView) {
			iv = (SmartImageView) convertView.findViewById(R.id.giftbagmoduledateimg);
			textName = (TextView) convertView.findViewById(R.id.giftbagmoduledategamename);
			textbagTypeNum = (TextView) convertView.findViewById(R.id.giftbagmoduledatebagetypenum);
			textGameType = (TextView) convertView.findViewById(R.id.giftbagmoduledategametype);

		}

		/**
		 * Loads the image from the record's path with R.drawable.icon for both resource arguments,
		 * prefixes the name and game type with spaces, and shows the count in opaque red (ARGB
		 * 0xffff0000).
		 */
		public void init(GiftBagModuleDate data) {
			String url=data.getHeadPortraitPath();
			iv.setImageUrl(url, R.drawable.icon, R.drawable.icon);
          
			textName.setText("   " + data.getGameName());
			textbagTypeNum.setText("" + data.getGiftTypeNum());
			textGameType.setText("    " + data.getGameType());

			textbagTypeNum.setTextColor(0xffff0000);
		}
	}

}
