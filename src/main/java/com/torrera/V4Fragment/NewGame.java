/*
 * Shows a paged list of games fetched from a remote list endpoint, 20 per page, and opens the Game
 * activity for a tapped row. The page counter is the shared state: pull-to-refresh resets it to 1,
 * load-more increments it, and loaded either replaces or appends the results. On a failed request,
 * loaded and loadDeafalt roll the counter back. getView must run before lazyLoad or any response
 * callback, because it creates the list view, the backing list and the adapter those methods use.
 */
package com.torrera.V4Fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.velsaria.R;
import com.torrera.Game;
import com.torrera.adapter.GameAdapter;
import com.velsaria.downlode.AppBean;
import com.torrera.http.HttpGetAsyn;
import com.torrera.http.LoadListen;
import com.torrera.http.XHLog;
import com.torrera.util.Util;
import com.torrera.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewGame extends Fragmentparent implements XListView.IXListViewListener,
	LoadListen,AdapterView.OnItemClickListener {

	private static final String TAG = "com.torrera.V4Fragment.Fragmentparent";
	private XListView xListView;
	private int page = 1;
	private List<AppBean> appBeans;
	private GameAdapter adapter;
	@Override
	protected void lazyLoad() {
		super.lazyLoad();
		// Only an empty list triggers a fetch, so data already held is not requested again; the
		// adapter's refresh is started either way.
		if (appBeans.size() == 0) {
			page = 1;
			getAppBeans();
		}
		adapter.startRefresh();
	}
	
	@Override
	protected void onInvisible() {
		super.onInvisible();
		// The adapter exists only after getView has run, so this guards a call that comes before
		// the views are built.
		if (adapter != null) {
			adapter.stopRefresh();
		}
	}
	/**
	 * The result arrives asynchronously through loaded or loadDeafalt, because this fragment is
	 * registered as the listener; pageSize 20 matches the full-page threshold checked in loaded.
	 */
	private void getAppBeans() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageSize", 20);
		params.put("pageNum", page);
		params.put("order", 2);
		HttpGetAsyn httpGetAsyn = new HttpGetAsyn("http://passport.gamebox.example/mgame/list", params);
		httpGetAsyn.setLoadListen(this);
		httpGetAsyn.request();
	}

	@Override
	public View getView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.list_view, null);
		xListView = (XListView) findViewById(R.id.list);
		// Load-more stays off until a full page has arrived; loaded enables it.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(this);
		// The adapter holds this same list object, so loaded changes it in place and then only
		// needs notifyDataSetChanged.
		appBeans = new ArrayList<AppBean>();
		adapter = new GameAdapter(appBeans, getActivity());
		xListView.setAdapter(adapter);
		return view;
	}

	@Override
	public void onRefresh() {
		page = 1;
		getAppBeans();
	}

	@Override
	public void onLoadMore() {
		// The increment happens before the request; the failure paths decrement it again, so the
		// same page is asked for on the next load-more.
		page++;
		getAppBeans();
	}

	@Override
	public void startLoad() {
		
	}

	@Override
	public void loaded(String response) {
		XHLog.e(TAG, response);
		try {
			JSONObject jo = new JSONObject(response);
			if(jo.getInt("code")==200){
				// Page 1 replaces the whole list (refresh or first load); later pages are
				// appended.
				if(page == 1){
					appBeans.clear();
				}
				JSONArray ja = jo.getJSONArray("data");
				AppBean appBean;
				// Count before appending, so the difference below is the number of items this
				// response added.
				int size = appBeans.size();
				for (int i = 0; i < ja.length(); i++) {
					appBean = AppBean.getAppBean(ja.getJSONObject(i));
					appBeans.add(appBean);
				}
				// Example: 20 items before and 35 after gives 15 new, which is below 20, so
				// load-more is turned off; exactly 20 new keeps it on.
				xListView.setPullLoadEnable(appBeans.size() - size < 20 ? false : true);
				adapter.notifyDataSetChanged();
			}else{
				Util.Toast(jo.getString("msg"));
				// Page 1 is never decremented, so the counter cannot drop below 1.
				if (page > 1)
					page--;
			}
			
		} catch (Exception e) {
		}
		// Runs after both success and a parse exception, so the pull indicators always stop.
		xListView.stopLoadMore();
		xListView.stopRefresh();
	}

	@Override
	public void loadDeafalt(String response) {
		if (page > 1)
			page--;
		xListView.stopLoadMore();
		xListView.stopRefresh();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position 0 is the list header
		if (position > 0 && position < appBeans.size() + 1) {
				// Position 1 maps to index 0; for example, with 20 games, positions 1 to 20 are
				// accepted and any other row is ignored.
				AppBean appBean = appBeans.get(position - 1);
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				intent.putExtra("game_name",appBean.getName());
				intent.putExtra("game_id", appBean.getGameId());
				intent.putExtra("page", 0);
				intent.setClass(getActivity(), Game.class);
					startActivity(intent);
		}
	}


}
