/*
 * Lets the user pick a venue near the current location and returns it to the caller. On each
 * onResume the activity sends the device coordinates to the getbar service. loaded flattens the
 * reply's data object into wangBas, whose values are either single entries or arrays of entries,
 * and puts recommended entries ahead of the rest. It then attaches a fresh adapter. Rows show
 * name, address, distance and a recommended marker; tapping one sets a RESULT_OK result carrying
 * that WangBa and finishes.
 */
package com.torrera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velsaria.R;
import com.torrera.entity.WangBa;
import com.torrera.http.HttpGetAsyn;
import com.torrera.http.LoadListen;
import com.torrera.http.XHLog;
import com.torrera.util.MyLocation;
import com.torrera.util.TopViewUtile;
import com.torrera.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayChooseAddress extends NeedNetWorkActivity implements
		LoadListen, android.widget.AdapterView.OnItemClickListener {

	/**
	 * Log tag for the adapter's debug output.
	 */
	private static final String TAG = "com.velsaria.access.PayChooseAddress";
	private ListView pay_choose_daaress_list;
	private MyAdapter adapter;
	/**
	 * Entries in display order; created once in init and cleared on each 200 reply, so the adapter
	 * and click handler can always read it.
	 */
	private List<WangBa> wangBas;
	/**
	 * Non-recommended entries collected during one reply and appended to wangBas at the end.
	 */
	private List<WangBa> no;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_choose_daaress);
		init();
	}

	private void init() {
		TopViewUtile.setTopView("选择地点", this);
		pay_choose_daaress_list = (ListView) findViewById(R.id.pay_choose_daaress_list);
		wangBas = new ArrayList<WangBa>();
		pay_choose_daaress_list.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The request reads MyLocation's static longitude and latitude right after position() is
		// called, and it runs on every resume, so returning to this screen fetches the list again.
		MyLocation.position();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("x", MyLocation.longitude);
		params.put("y", MyLocation.latitude);
		// x carries longitude and y latitude; cityid is a fixed value.
		params.put("cityid", 158);
		HttpGetAsyn httpGetAsyn = new HttpGetAsyn("http://passport.service.example/index/getbar",
				params);
		httpGetAsyn.setLoadListen(this);
		httpGetAsyn.request();
	}

	@Override
	public void startLoad() {

	}

	@Override
	public void loaded(String string) {
		try {
			JSONObject jo = new JSONObject(string);
			if (jo.getInt("code") == 200) {
				jo = jo.getJSONObject("data");
				// data maps keys to either one entry object or an array of entries; other value
				// types are skipped. Example: {"a":{isrecom 1},"b":[{isrecom 0},{isrecom 1}]} puts
				// a and b's second entry in wangBas and b's first in no, which are joined as a,
				// b's second, b's first. Keys are visited in the order keys() returns them.
				Iterator<String> keys = jo.keys();
				String key;
				no = new ArrayList<WangBa>();
				wangBas.clear();
				while (keys.hasNext()) {
					WangBa wangBa;
					key = keys.next();
					Object object = jo.get(key);
					if (object instanceof JSONObject) {
						wangBa = WangBa.getWangBa((JSONObject) object);
						// isrecom 0 means not recommended; any other value counts as recommended.
						if (wangBa.getIsrecom() == 0)
							no.add(wangBa);
						else
							wangBas.add(wangBa);
					} else if (object instanceof JSONArray) {
						JSONArray ja = (JSONArray) object;
						for (int j = 0; j < ja.length(); j++) {
							wangBa = WangBa.getWangBa(ja.getJSONObject(j));
							if (wangBa.getIsrecom() == 0)
								no.add(wangBa);
							else
								wangBas.add(wangBa);
						}
					}
				}
				// recommended places first, the rest after them
				wangBas.addAll(no);
				// Each 200 reply attaches a new adapter rather than notifying the old one.
				adapter = new MyAdapter();
				pay_choose_daaress_list.setAdapter(adapter);
			} else {
				// On a non-200 code the server's msg is shown as a toast and the current list
				// stays.
				Util.Toast(jo.getString("msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Failures are ignored, so the list keeps what the last successful reply produced.
	 */
	@Override
	public void loadDeafalt(String string) {
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			int i = 0;
			if (wangBas != null) {
				XHLog.e(TAG, " wangBas.size=" + wangBas.size());
				i = wangBas.size();
			}
			return i;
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
			XHLog.e(TAG, "=================" + position);
			if (convertView == null) {
				convertView = View.inflate(PayChooseAddress.this,
						R.layout.pay_choose_address_adapter, null);
				// This is the inner AdapterView holder, not android.widget.AdapterView; it is
				// built once per inflated row and kept in the tag.
				AdapterView adapterView = new AdapterView(convertView);
				convertView.setTag(adapterView);
			}
			AdapterView adapterView = (AdapterView) convertView.getTag();
			adapterView.setConten(wangBas.get(position));
			return convertView;
		}

	}

	/**
	 * Row holder whose name hides android.widget.AdapterView inside this class, which is why
	 * onItemClick spells out the full package name.
	 */
	private class AdapterView {
		private TextView pay_choose_address_adapter_name;
		private View pay_choose_address_adapter_tuijian;
		private TextView pay_choose_address_adapter_address;
		private TextView pay_choose_address_adapter_distance;

		public AdapterView(View view) {
			pay_choose_address_adapter_name = (TextView) view
					.findViewById(R.id.pay_choose_address_adapter_name);
			pay_choose_address_adapter_tuijian = view
					.findViewById(R.id.pay_choose_address_adapter_tuijian);
			pay_choose_address_adapter_address = (TextView) view
					.findViewById(R.id.pay_choose_address_adapter_address);
			pay_choose_address_adapter_distance = (TextView) view
					.findViewById(R.id.pay_choose_address_adapter_distance);
		}

		public void setConten(WangBa wangBa) {
			pay_choose_address_adapter_name.setText(wangBa.getName());
			// The marker mirrors the split in loaded: hidden for isrecom 0, shown otherwise.
			if (wangBa.getIsrecom() == 0) {
				pay_choose_address_adapter_tuijian.setVisibility(View.GONE);
			} else {
				pay_choose_address_adapter_tuijian.setVisibility(View.VISIBLE);
			}
			pay_choose_address_adapter_address.setText(wangBa.getAddress());
			pay_choose_address_adapter_distance.setText(wangBa.getDistance());
		}

	}

	@Override
	public void onItemClick(android.widget.AdapterView<?> parent, View view,
			int position, long id) {
		// The list has no header rows, so position indexes wangBas directly.
		WangBa wangBa = wangBas.get(position);
		Bundle bundle = new Bundle();
		bundle.putSerializable("com.velsaria.entity.WangBa", wangBa);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		// The chosen WangBa travels in the extras under "com.velsaria.entity.WangBa", which the
		// caller reads from the result intent after finish.
		setResult(RESULT_OK, intent);
		finish();
	}

}
