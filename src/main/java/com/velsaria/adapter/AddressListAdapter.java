/*
 * Feeds a list of address records into a list view, one row per record, showing name, phone,
 * region, street address and code. getView inflates a row only when no recycled view is offered.
 * It keeps that row's lookups in a holder stored as the view's tag, and refills the holder for
 * each position. The list is held by reference, so changes the caller makes to it show after
 * notifyDataSetChanged.
 */
package com.velsaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velsaria.R;
import com.velsaria.access.PointsSystemShiWuActivity;

import java.util.List;

public class AddressListAdapter extends BaseAdapter {

	/**
	 * Held as passed in, not copied; getCount and getItem read this list directly.
	 */
	private List<PointsSystemShiWuActivity.address> adds;
	private LayoutInflater inflater;
	private Context context;

	public AddressListAdapter(List<PointsSystemShiWuActivity.address> adds, Context context) {
		super();
		this.adds = adds;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return adds.size();
	}

	@Override
	public PointsSystemShiWuActivity.address getItem(int position) {
		return adds.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id, so an id follows the position rather than the record
		// when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.address_list_adapter, null);
			AddreeeListAdapterView view = new AddreeeListAdapterView(
					convertView);
			convertView.setTag(view);
		}
		// Reached for both new and recycled rows, so the holder always comes from the tag. It then
		// overwrites all five fields, which keeps text from a previous row from lingering.
		AddreeeListAdapterView view = (AddreeeListAdapterView) convertView
				.getTag();
		view.setContent(adds.get(position));

		return convertView;
	}

	/**
	 * Caches the five TextView lookups for one row, so findViewById runs only when the row is
	 * first inflated.
	 */
	private class AddreeeListAdapterView {
		private TextView address_list_adaptershr;
		private TextView address_list_adapternum;
		private TextView address_list_adapterregion1;
		private TextView address_list_adapterregion2;
		private TextView address_list_adaptercode;

		public AddreeeListAdapterView(View view) {
			address_list_adaptershr = (TextView) view
					.findViewById(R.id.address_list_adaptershr);
			address_list_adapternum = (TextView) view
					.findViewById(R.id.address_list_adapternum);
			address_list_adapterregion1 = (TextView) view
					.findViewById(R.id.address_list_adapterregion1);
			address_list_adapterregion2 = (TextView) view
					.findViewById(R.id.address_list_adapterregion2);
			address_list_adaptercode = (TextView) view
					.findViewById(R.id.address_list_adaptercode);
		}

		public void setContent(PointsSystemShiWuActivity.address a) {
			address_list_adaptershr.setText(a.getReal_name());
			address_list_adapternum.setText(a.getTel());
			address_list_adapterregion1.setText(a.getRegion());
			address_list_adapterregion2.setText(a.getAddress());
			address_list_adaptercode.setText(a.getCode());
		}
	}

}
