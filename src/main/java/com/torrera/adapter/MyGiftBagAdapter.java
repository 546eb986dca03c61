/*
 * Shows a user's gift bags in a list, one row per MyGiftBag with game icon, game name, bag name
 * and validity, and lets the user copy a bag's number by tapping a button in the row. Rows are
 * inflated once and recycled. The AdapterView holder caches the child views, and setContent
 * rebinds them for each position.
 */
package com.torrera.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velsaria.R;
import com.torrera.entity.MyGiftBag;
import com.velsaria.util.CopyAndPaste;
import com.torrera.view.QPImageView;

import java.util.List;

public class MyGiftBagAdapter extends BaseAdapter {

	private List<MyGiftBag> myGiftBags;
	
	public List<MyGiftBag> getMyGiftBags() {
		return myGiftBags;
	}

	/**
	 * Replacing the list refreshes the attached view at once.
	 */
	public void setMyGiftBags(List<MyGiftBag> myGiftBags) {
		this.myGiftBags = myGiftBags;
		notifyDataSetChanged();
	}

	public MyGiftBagAdapter(List<MyGiftBag> myGiftBags, Context context) {
		super();
		this.myGiftBags = myGiftBags;
		this.context = context;
	}

	private Context context;

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is not asked for items until a list is set.
		return myGiftBags == null ? 0 : myGiftBags.size();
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
		// A recycled row already carries its holder, so only new rows inflate and look up their
		// children.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.giftbagreceivedcontentpeijian, null);
			AdapterView av = new AdapterView(convertView);
			convertView.setTag(av);
		}
		AdapterView av = (AdapterView) convertView.getTag();
		av.setContent(myGiftBags.get(position));
		return convertView;
	}

	private class AdapterView {
		private QPImageView giftbagreceivedcontentpeijiansiv;
		private TextView giftbagreceivedcontentpeijiangame_name;
		private TextView giftbagreceivedcontentpeijianname;
		private TextView giftbagreceivedcontentpeijiantime;
		private View giftbagreceivedcontentpeijianfu;

		public AdapterView(View view) {
			giftbagreceivedcontentpeijiansiv = (QPImageView) view
					.findViewById(R.id.giftbagreceivedcontentpeijiansiv);
			giftbagreceivedcontentpeijiangame_name = (TextView) view
					.findViewById(R.id.giftbagreceivedcontentpeijiangame_name);
			giftbagreceivedcontentpeijianname = (TextView) view
					.findViewById(R.id.giftbagreceivedcontentpeijianname);
			giftbagreceivedcontentpeijiantime = (TextView) view
					.findViewById(R.id.giftbagreceivedcontentpeijiantime);
			giftbagreceivedcontentpeijianfu = view
					.findViewById(R.id.giftbagreceivedcontentpeijianfu);
		}

		public void setContent(final MyGiftBag myGiftBag) {
			giftbagreceivedcontentpeijiansiv.setImageUrl(myGiftBag
					.getHaedPath());
			giftbagreceivedcontentpeijiangame_name
					.setText(myGiftBag.getGameName());
			giftbagreceivedcontentpeijianname.setText(myGiftBag.getBagName());
			giftbagreceivedcontentpeijiantime.setText("有效期："
					+ myGiftBag.getValidity());
			// A new listener replaces the old one on each bind, so a recycled row copies the
			// number of the bag it now shows, captured through the final parameter, with the
			// adapter's context passed to CopyAndPaste.copy.
			giftbagreceivedcontentpeijianfu
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							CopyAndPaste.copy(myGiftBag.getBagNo(), context);
						}
					});
		}
	}

}
