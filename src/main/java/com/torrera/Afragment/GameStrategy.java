/*
 * Shows a game's strategy articles in pages of 15, with pull-to-refresh and load-more, and opens
 * an article on tap. getView creates gameStrategies and hands it to the adapter. lazyLoad fetches
 * only while that list is empty, and loaded clears it for page 1, appends parsed entries and
 * refreshes the adapter. page is raised by onLoadMore and lowered by each failure path, so a retry
 * asks for the same page. onItemClick maps list positions onto gameStrategies with an offset of
 * one.
 */
package com.torrera.Afragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.velsaria.R;
import com.torrera.GameStrategyContent;
import com.torrera.adapter.GameStrategyAdapter;
import com.torrera.entity.GameStrategyEntity;
import com.torrera.http.HttpGetAsyn;
import com.torrera.http.LoadListen;
import com.torrera.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameStrategy extends FragmentParent implements XListView.IXListViewListener,
		 LoadListen, AdapterView.OnItemClickListener {

	private static final String TAG = "com.velsaria.Afragment.GameStrategy";
	
	private XListView xListView;
	private List<GameStrategyEntity> gameStrategies;
	private GameStrategyAdapter adapter;
	private int page = 1;
	private String game_id;

	public String getGame_id() {
		return game_id;
	}

	public void setGame_id(String game_id) {
		this.game_id = game_id;
	}

	@Override
	protected void lazyLoad() {
		// gameStrategies exists only after getView. Unlike onRefresh, this path keeps the current
		// page value.
		if (gameStrategies.size() <= 0) {
			getGameStrategies();
		}
	}

	private void getGameStrategies() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageNum", page);
		params.put("pageSize", 15);
		params.put("gameid", game_id);
		HttpGetAsyn httpGetAsyn = new HttpGetAsyn(
				"http://games.example/mgame/getways", params);
		httpGetAsyn.setLoadListen(this);
		httpGetAsyn.request();
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.game_strategu, null);
		xListView = (XListView) view.findViewById(R.id.list);
		// The adapter is given this same list, and loaded later passes it back through
		// setGameStrategies after changing it.
		gameStrategies = new ArrayList<GameStrategyEntity>();
		adapter = new GameStrategyAdapter(getActivity(), gameStrategies);
		xListView.setAdapter(adapter);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(false);
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onRefresh() {
		page = 1;
		getGameStrategies();
	}

	@Override
	public void onLoadMore() {
		page++;
		getGameStrategies();
	}

	@Override
	public void startLoad() {
	}

	@SuppressLint("NewApi")
	@Override
	public void loaded(String response) {
		xListView.stopLoadMore();
		xListView.stopRefresh();
		try {
			JSONObject jo = new JSONObject(response);
			if (jo.getInt("code") == 200) {
				// Only page 1 discards the old rows, so load-more appends to them.
				if (page == 1)
					gameStrategies.clear();
				JSONArray ja = jo.getJSONArray("data");
				List<GameStrategyEntity> gList = new ArrayList<GameStrategyEntity>();
				for (int i = 0; i < ja.length(); i++) {
					gList.add(GameStrategyEntity.getGameStrategy(ja
							.getJSONObject(i)));
				}
				// A page shorter than 15 is taken as the last one. For example, 15 entries keep
				// load-more on, and 7 entries turn it off.
				xListView
						.setPullLoadEnable(gList.size() < 15 ? false : true);
				gameStrategies.addAll(gList);
				adapter.setGameStrategies(gameStrategies);
			} else {
				Toast.makeText(getActivity(), jo.getString("msg"),
						Toast.LENGTH_SHORT).show();
				// A server error rolls page back, so that the next load-more asks for the failed
				// page again.
				if (page > 1)
					page--;
			}
		} catch (Exception e) {
			// A parse failure also rolls back, so a bad page 2 leaves page at 1.
			if (page > 1)
				page--;
			Log.e(TAG, "Could not parse strategy list response", e);
		}
	}

	@Override
	public void loadDeafalt(String response) {
		// A network failure resets the page number just as the parse and server-error paths do.
		if (page > 1)
			page--;
		xListView.stopLoadMore();
		xListView.stopRefresh();
	}

	@SuppressLint("NewApi")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions 1 to size map to indices 0 to size-1. For example, position 1 opens the first
		// entry, and position 0 is ignored.
		if (position > 0 && position <= gameStrategies.size()) {
			Intent intent = new Intent(getActivity(),
					GameStrategyContent.class);
			Bundle bundle = new Bundle();
			// The entity travels as a Serializable, so GameStrategyContent has to read it under
			// this exact key.
			bundle.putSerializable("com.velsaria.entity.GameStrategy",
					gameStrategies.get(position - 1));
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

}
