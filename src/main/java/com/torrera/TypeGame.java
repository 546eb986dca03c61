/*
 * Lists one category's games in pages of 20. onCreate reads the GameClassEntity extra and asks for
 * page 1. Pull-to-refresh resets page to 1, and load-more advances it. loaded parses the reply
 * into AppBeans and decides whether load-more stays on. The shared page field ties each reply to
 * its request and is stepped back when a later page fails. A tapped row opens Game with that
 * game's name and id.
 */
package com.torrera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.velsaria.R;
import com.torrera.adapter.GameAdapter;
import com.velsaria.downlode.AppBean;
import com.torrera.entity.GameClassEntity;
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

/**
 * The games of one category, 20 per page; GameClassAdapter opens it with the category's
 * GameClassEntity under the extra "com.torrera.entity.GameClassEntity".
 */
public class TypeGame extends NeedNetWorkActivity implements LoadListen,
		XListView.IXListViewListener, AdapterView.OnItemClickListener {

	private static final String TAG = "com.torrera.TypeGame";
	private GameClassEntity gameClassEntity;
	private XListView xListView;
	private GameAdapter adapter;
	private List<AppBean> appBeans;
	/**
	 * Page numbers start at 1, and loaded reads this field to choose between replacing and
	 * appending.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.type_game);
		gameClassEntity = (GameClassEntity) getIntent().getSerializableExtra(
				"com.torrera.entity.GameClassEntity");
		TopViewUtile.setTopView(gameClassEntity.getName(), this);
		xListView = (XListView) findViewById(R.id.list);
		// Load-more stays off until a reply has brought a full page.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(this);
		appBeans = new ArrayList<AppBean>();
		adapter = new GameAdapter(appBeans, this);
		xListView.setAdapter(adapter);
		page = 1;
		getAppBeans();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter's refresh runs only while the screen is in the foreground and is stopped in
		// onPause.
		adapter.startRefresh();
	}

	@Override
	protected void onPause() {
		super.onPause();
		adapter.stopRefresh();
	}

	/**
	 * Asks for one page of the category's games: cateid is the category's section ("1" online,
	 * "2" single-player), typeid its id.
	 */
	private void getAppBeans() {
		Map<String, Object> params = new HashMap<String, Object>();
		// This size must match the 20 that loaded compares against, or load-more would switch off
		// after a full page.
		params.put("pageSize", 20);
		params.put("pageNum", page);
		params.put("cateid", gameClassEntity.getCateid());
		params.put("typeid", gameClassEntity.getId());
		HttpGetAsyn httpGetAsyn = new HttpGetAsyn("http://passport.gamebox.example/mgame/list", params);
		httpGetAsyn.setLoadListen(this);
		httpGetAsyn.request();
	}

	@Override
	public void onRefresh() {
		page = 1;
		getAppBeans();
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request, so loaded sees the page it asked for.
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
			if (jo.getInt("code") == 200) {
				// Page 1 replaces the list, later pages are appended.
				if (page == 1)
					appBeans.clear();
				JSONArray ja = jo.getJSONArray("data");
				// The count before appending gives the number of new rows. With 40 rows, 20 new
				// ones keep load-more on, while 7 new ones turn it off.
				int size = appBeans.size();
				for (int i = 0; i < ja.length(); i++) {
					appBeans.add(AppBean.getAppBean(ja.getJSONObject(i)));
				}
				// Load-more stays on only after a full page of 20.
				xListView.setPullLoadEnable(appBeans.size() - size < 20 ? false : true);
				adapter.notifyDataSetChanged();
			} else {
				// Stepping back after a failed later page makes the next load-more ask for the
				// same page again. If page 3 fails, page returns to 2 and the next pull asks for
				// 3.
				if (page > 1)
					page--;
				Util.Toast(jo.getString("msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Both indicators stop after every reply, including ones that fail to parse.
		xListView.stopLoadMore();
		xListView.stopRefresh();
	}

	@Override
	public void loadDeafalt(String response) {
		// A network failure rolls the page back as a refused reply does, so no page is skipped.
		if (page > 1)
			page--;
		xListView.stopLoadMore();
		xListView.stopRefresh();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position 0 is the list header
		if (position > 0 && position <= appBeans.size()) {
			AppBean appBean = appBeans.get(position - 1);
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			intent.putExtra("game_name", appBean.getName());
			intent.putExtra("game_id", appBean.getGameId());
			// Game receives page 0 along with the game's name and id.
			intent.putExtra("page", 0);
			intent.setClass(this, Game.class);
			startActivity(intent);
		}
	}
}
