/*
 * Shows the signed-in user's account entries in a pull-to-refresh list, fetched from the server
 * page by page. init builds the list and adapter and asks for page 1. onRefresh resets page to 1
 * and onLoadMore raises it, and both go through getList, whose answer arrives in loaded or
 * loadDeafalt. The page field is shared by these callbacks: a rejected or failed request steps it
 * back, so the next load-more asks for the same page again. MyAdapter draws rows from
 * aDetailsClasses through a MyTag holder per row view.
 */
package com.torrera;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velsaria.R;
import com.torrera.entity.AccountDetailsClass;
import com.torrera.http.HttpGetAsyn;
import com.torrera.http.LoadListen;
import com.torrera.http.XHLog;
import com.torrera.util.TopViewUtile;
import com.torrera.util.Util;
import com.torrera.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** 账户明细 */
public class AccountDetails extends Activity implements TopViewUtile.More,
		XListView.IXListViewListener, LoadListen {
	private static final String TAG = "com.torrera.AccountDetails";
	private XListView list;
	private BaseAdapter adapter;
	/**
	 * Backing data for the adapter: an answer for page 1 replaces it and later pages append to it.
	 */
	private List<AccountDetailsClass> aDetailsClasses;
	/**
	 * One-based page number sent as pageNum; it is raised before a load-more request is sent and
	 * lowered again when that request does not succeed.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_details);
		init();

	}

	private void init() {
		TopViewUtile.setTopFunnelView("账户明细", AccountDetails.this,
				AccountDetails.this);
		list = (XListView) findViewById(R.id.list);

		aDetailsClasses = new ArrayList<AccountDetailsClass>();
		adapter = new MyAdapter();
		list.setAdapter(adapter);
		// Load-more starts off and is switched on only by loaded, once a full page of 20 rows has
		// come back.
		list.setPullLoadEnable(false);
		list.setPullRefreshEnable(true);
		list.setXListViewListener(this);
		page = 1;
		getList();
	}

	/** 获取列表内容 */
	private void getList() {
		// When no token is stored, getToken() opens login, no request is sent and the page steps back.
		if (getToken()) {
			Map<String, Object> map = new HashMap<String, Object>();
			// token was filled in by getToken just before, from the base class's stored value.
			map.put("token", token);
			// This page size must stay equal to the 20 that loaded compares against to decide
			// whether more pages may exist.
			map.put("pageSize", 20);
			map.put("pageNum", page);
			HttpGetAsyn httpGetAsyn = new HttpGetAsyn("https://passport.gamebox.example/account", map);
			// The answer comes back to this activity's loaded, or to loadDeafalt when the request
			// fails.
			httpGetAsyn.setLoadListen(this);
			httpGetAsyn.request();
		} else if (page > 1)
			page--;
	}

	@Override
	public void more() {
		XHLog.e(TAG, "点击了账户明细的更多");

	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return aDetailsClasses.size();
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
			if (convertView == null) {
				convertView = View.inflate(AccountDetails.this,
						R.layout.account_details_item, null);
				// The holder is made only when a row is inflated and is reused when the list
				// recycles convertView, so findViewById runs once per row view.
				convertView.setTag(new MyTag(convertView));
			}
			MyTag myTag = (MyTag) convertView.getTag();
			myTag.setContent(aDetailsClasses.get(position));
			return convertView;
		}

	}

	private class MyTag {
		private TextView account_details_item_name,
				account_details_item_time, account_details_item_money;

		public MyTag(View view) {
			account_details_item_name = (TextView) view
					.findViewById(R.id.account_details_item_name);
			account_details_item_time = (TextView) view
					.findViewById(R.id.account_details_item_time);
			account_details_item_money = (TextView) view
					.findViewById(R.id.account_details_item_money);
		}

		public void setContent(AccountDetailsClass aDetailsClass) {
			account_details_item_name.setText(aDetailsClass.getTrade_type());
			account_details_item_time.setText(aDetailsClass.getAdd_time());
			// An income of "1" gets a plus sign and any other value a minus: income "1" with
			// moneys "50" shows "+50", income "0" shows "-50".
			account_details_item_money.setText((aDetailsClass.getIncome()
					.equals("1") ? "+" : "-") + aDetailsClass.getMoneys());
		}
	}

	@Override
	public void onRefresh() {
		// Starting over at page 1 makes loaded clear the old rows before adding the new ones.
		page = 1;
		getList();
	}

	@Override
	public void onLoadMore() {
		// Raised before the request; getList, loaded and loadDeafalt lower it again when the page
		// does not arrive.
		page++;
		getList();
	}

	@Override
	public void startLoad() {

	}

	@Override
	public void loaded(String json) {
		XHLog.e(TAG, json);
		// Both indicators are stopped, whichever gesture started this load.
		list.stopLoadMore();
		list.stopRefresh();
		try {
			JSONObject obj = new JSONObject(json);
			// 200 carries rows in data, 201 sends the user to log in, and any other code carries a
			// message in msg.
			int code = obj.getInt("code");
			if (code == 200) {
				JSONArray array = obj.getJSONArray("data");
				// Only the first page clears the list, so a refresh replaces the rows and a
				// load-more appends to them.
				if (page == 1)
					aDetailsClasses.clear();
				int i = 0;
				for (int j = 0; j < array.length(); j++) {
					aDetailsClasses.add(AccountDetailsClass
							.getAccountDetailsClass(array.getJSONObject(j)));
					i++;
				}
				// A full page keeps load-more on: 20 rows enable it, while 7 rows mean the last
				// page was reached and turn it off.
				list.setPullLoadEnable(i < 20 ? false : true);
				adapter.notifyDataSetChanged();
			} else if (code == 201) {
				goLogin();
				if (page > 1)
					page--;
			} else {
				Util.Toast(obj.getString("msg"));
				if (page > 1)
					page--;
			}
		} catch (Exception e) {
			// A malformed answer is only printed.
			e.printStackTrace();
		}

	}

	@Override
	public void loadDeafalt(String json) {
		// The request never got an answer, so the increment made by onLoadMore is undone and the
		// same page is asked for next time.
		if (page > 1)
			page--;
		list.stopLoadMore();
		list.stopRefresh();

	}
}
