/*
 * Shows a list of game servers from a remote endpoint, 20 per request, ordered so servers opening
 * today come first, then tomorrow, then yesterday. The whole displayed list is rebuilt on each
 * successful page. For pages after the first, the entries already shown are regrouped together
 * with the new ones and handed to the adapter again. Pull-to-refresh resets the page counter to 1
 * and load-more increments it. Failures roll the counter back, and a parse error also restores the
 * list as it was before the request.
 */
package com.torrera.V4Fragment;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.velsaria.R;
import com.torrera.adapter.OpenTableAdapter;
import com.torrera.entity.ServerInfo;
import com.torrera.http.HttpGetAsyn;
import com.torrera.http.LoadListen;
import com.torrera.util.DataUtils;
import com.torrera.util.Util;
import com.torrera.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OpenTable extends Fragmentparent implements XListView.IXListViewListener,
	LoadListen {

	private static final String TAG = "com.torrera.V4Fragment.OpenTable";
	private XListView xListView;
	private int page = 1;
	private List<ServerInfo> serverInfos;
	private OpenTableAdapter adapter;
	@Override
	protected void lazyLoad() {
		super.lazyLoad();
		// A fetch is made only when nothing is loaded yet; the adapter's refresh starts either
		// way.
		if (serverInfos.size() == 0) {
			page = 1;
			getServer();
		}
		adapter.startRefresh();
	}

	@Override
	protected void onInvisible() {
		super.onInvisible();
		if (adapter != null) {
			adapter.stopRefresh();
		}
	}

	private void getServer() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageSize", 20);
		params.put("pageNum", page);
		HttpGetAsyn httpGetAsyn = new HttpGetAsyn("http://passport.gamebox.example/mgame/openinfo", params);
		httpGetAsyn.setLoadListen(this);
		httpGetAsyn.request();
	}

	@Override
	public View getView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.list_view, null);
		xListView = (XListView) findViewById(R.id.list);
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		serverInfos = new ArrayList<ServerInfo>();
		adapter = new OpenTableAdapter(getActivity(), serverInfos,false);
		xListView.setAdapter(adapter);
		return view;
	}

	@Override
	public void onRefresh() {
		page = 1;
		getServer();
	}

	@Override
	public void onLoadMore() {
		page++;
		getServer();
	}

	@Override
	public void startLoad() {

	}

	@Override
	public void loaded(String response) {
		// A copy taken before parsing, because serverInfos is cleared partway through; if anything
		// later throws, the catch block puts this copy back.
		List<ServerInfo> previous = new ArrayList<ServerInfo>(serverInfos);
		try {
			JSONObject jo = new JSONObject(response);
			List<ServerInfo> sListToday = new ArrayList<ServerInfo>();
			List<ServerInfo> sListTomoRow = new ArrayList<ServerInfo>();
			List<ServerInfo> sListYesTerDay = new ArrayList<ServerInfo>();
			List<ServerInfo> sListOtherDay = new ArrayList<ServerInfo>();
			if (jo.getInt("code") == 200) {
				JSONArray ja = jo.getJSONArray("data");
				// Counts only items from this response, so entries carried over from earlier pages
				// do not affect the load-more decision.
				int size = 0;
				// the servers shown so far are grouped again with the new page's
				if(page > 1){
					// On page 1 nothing is carried over, so a refresh replaces the list with the
					// new page only.
					sListOtherDay.addAll(serverInfos);
				}
				// Safe to clear here because the old entries were already copied into
				// sListOtherDay for regrouping.
				serverInfos.clear();
				ServerInfo serverInfo;
				for (int i = 0; i < ja.length(); i++) {
					serverInfo = ServerInfo.getServerInfo(ja.getJSONObject(i));
					sListOtherDay.add(serverInfo);
					size++;
				}
				// group by open date: today, tomorrow, yesterday
				for (ServerInfo sInfo : sListOtherDay) {
					// The three checks are independent; a server whose date matches none of them
					// is not added to any group and so is left out of serverInfos.
					String serverDate = sInfo.getOpendate();
					if (DataUtils.IsToday(serverDate)) {
						sListToday.add(sInfo);
					}
					if (DataUtils.IsTomorrow(serverDate)) {
						sListTomoRow.add(sInfo);
					}
					if (DataUtils.IsYesterday(serverDate)) {
						sListYesTerDay.add(sInfo);
					}
				}
				// The order of these three calls sets the display order: today, tomorrow,
				// yesterday.
				serverInfos.addAll(sListToday);
				serverInfos.addAll(sListTomoRow);
				serverInfos.addAll(sListYesTerDay);
				// Example: a response of 20 servers keeps load-more enabled; 12 servers disables
				// it.
				xListView.setPullLoadEnable(size < 20 ? false : true);
				adapter.setServerInfos(serverInfos);
			} else {
				Util.Toast(jo.getString("msg"));
			}

		} catch (Exception e) {
			Log.e(TAG, "failed to read server list", e);
			// Example: if the fifth item of a page fails to parse after the clear, the list
			// returns to its contents from before the request, and the page counter steps back.
			serverInfos.clear();
			serverInfos.addAll(previous);
			adapter.setServerInfos(serverInfos);
			if (page > 1) {
				page--;
			}
		}
		// Reached on every path through loaded, so the list's refresh and load-more indicators
		// always stop.
		xListView.stopLoadMore();
		xListView.stopRefresh();
	}

	@Override
	public void loadDeafalt(String response) {
		// A failed request undoes the increment from onLoadMore; page 1 stays at 1.
		if (page > 1)
			page--;
		xListView.stopLoadMore();
		xListView.stopRefresh();
	}



}
