/*
 * Shows a game's server-opening table in pages of 15, with pull-to-refresh and load-more.
 * onRefresh and lazyLoad reset page to 1, and onLoadMore increments it before requesting. loaded
 * then replaces the list for page 1 or appends for later pages, and enables load-more only after a
 * full page. Every failure path steps page back so that it names the last page loaded. serverInfos
 * and adapter are created in getView, which must run before lazyLoad.
 */
package com.torrera.Afragment;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.velsaria.R;
import com.torrera.Game;
import com.torrera.adapter.GameOpenTableAdapter;
import com.torrera.entity.ServerInfo;
import com.torrera.http.HttpGetAsyn;
import com.torrera.http.LoadListen;
import com.torrera.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏开服表
 * 
 */

public class GameOpenTable extends FragmentParent implements XListView.IXListViewListener,
		 LoadListen, AdapterView.OnItemClickListener {

	private static final String TAG = "com.velsaria.Afragment.GameOpenTable";
	private XListView xListView;
	private GameOpenTableAdapter adapter;
	/**
	 * This is a 1-based page number. It is raised before a request and lowered again if that
	 * request fails.
	 */
	private int page = 1;

	private List<ServerInfo> serverInfos;// 用来表示服务器信息

	private String game_id;

	public String getGame_id() {
		return game_id;
	}

	public void setGame_id(String game_id) {
		this.game_id = game_id;
	}

	@Override
	protected void lazyLoad() {
		// This fetches only when nothing is loaded, so showing the fragment again keeps the
		// existing rows.
		if (serverInfos.size() <= 0) {
			page = 1;
			getServerInfos();
		}
	}

	private void getServerInfos() {
		// 网络获取数据,然后覆盖
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageSize", 15);
		params.put("pageNum", page);
		params.put("gameid", game_id);
		HttpGetAsyn httpGetAsyn = new HttpGetAsyn(
				"http://games.example/mgame/openinfo", params);
		httpGetAsyn.setLoadListen(this);
		httpGetAsyn.request();
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.list_view, null);
		xListView = (XListView) view.findViewById(R.id.list);

		xListView.setPullRefreshEnable(true);// 下拉刷新
		xListView.setPullLoadEnable(false);// 上拉加载过程
		xListView.setXListViewListener(this);// 设置监听事件
		serverInfos = new ArrayList<ServerInfo>();// 初始化模型对象
		adapter = new GameOpenTableAdapter(getActivity(), serverInfos, true);// 初始化Adapter对象
		xListView.setAdapter(adapter);

		xListView.setOnItemClickListener(this);

		return view;
	}

	@Override
	public void onRefresh() {// 重新请求第一页
		page = 1;
		getServerInfos();
	}

	@Override
	public void onLoadMore() {
		page++;
		getServerInfos();
	}

	@Override
	public void startLoad() {

	}

	@SuppressLint("NewApi")
	@Override
	public void loaded(String response) {
		// Both indicators are stopped first, because every outcome below ends the current load.
		xListView.stopRefresh();
		xListView.stopLoadMore();
		try {
			JSONObject jo = new JSONObject(response);
			if (jo.getInt("code") == 200) {
				// Page 1 replaces the rows, and later pages are added to them.
				if (page == 1)
					serverInfos.clear();
				JSONArray ja = jo.getJSONArray("data");
				List<ServerInfo> sList = new ArrayList<ServerInfo>();
				for (int i = 0; i < ja.length(); i++) {
					sList.add(ServerInfo.getServerInfo(ja.getJSONObject(i)));
				}

				// A full page suggests more may follow. For example, 15 rows enable load-more, and
				// 9 rows disable it.
				xListView
						.setPullLoadEnable(sList.size() < 15 ? false : true);
				serverInfos.addAll(sList);
				adapter.setServerInfos(serverInfos);
			} else {
				Toast.makeText(getActivity(), jo.getString("msg"),
						Toast.LENGTH_SHORT).show();
				// The page number is rolled back so that a retry asks for the same page. For
				// example, if page 3 fails, page drops to 2 and the next onLoadMore requests 3
				// again.
				if (page > 1)
					page--;
			}
		} catch (Exception e) {
			if (page > 1)
				page--;
		}
	}

	@Override
	public void loadDeafalt(String response) {
		// This is the transport-failure path. It rolls back the same way as the parse and
		// server-error paths.
		if (page > 1)
			page--;
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}

	/**
	 * This casts the host to Game, so the fragment only works inside that activity. Otherwise the
	 * cast throws ClassCastException.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		((Game) getActivity()).setPage(0);
	}
}
