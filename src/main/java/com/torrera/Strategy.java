/*
 * Shows a two-tab screen. Tab 0 is a paged list of games (AppBean) from the list endpoint, and tab
 * 1 is a paged list of strategy articles from the getways endpoint. Each tab has its own
 * XListView, adapter and page counter. setContext sends a GET for the selected tab and records
 * which tab asked, so the reply fills that tab's list even if the user switches tabs meanwhile.
 * The private loaded parses the reply, replaces or appends items and turns load-more on or off.
 * The private loadDeafalt undoes a page increment when a request fails. Tapping a row opens Game
 * or GameStrategyContent.
 */
package com.torrera;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.velsaria.R;
import com.torrera.adapter.GameStrategyAdapter;
import com.torrera.adapter.GameStrategyClassAdapter;
import com.velsaria.downlode.AppBean;
import com.torrera.entity.GameStrategyEntity;
import com.torrera.http.HttpGetAsyn;
import com.torrera.http.LoadListen;
import com.torrera.http.XHLog;
import com.torrera.util.Contant;
import com.torrera.util.TopViewUtile;
import com.torrera.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏攻略
 * 
 */
public class Strategy extends NeedNetWorkActivity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener, LoadListen {
	private static final String TAG = "com.velsaria.QPGameStrategy";
	private TextView gamestrategytv1, gamestrategytv2;
	private View gamestrategyline1, gamestrategyline2;
	private XListView gamestrategylistview1, gamestrategylistview2;
	private List<AppBean> appBeans;
	private List<GameStrategyEntity> gameStrategies;

	private BaseAdapter class1, gameStrategieAdapter;

	/**
	 * page selects the tab: 0 means games and 1 means strategies. It decides the endpoint, which
	 * list is visible and which page counter is used.
	 */
	private int page = 0;
	/**
	 * class_page and strategy_page are 1-based page numbers, one per tab. They are reset to 1 on
	 * refresh and tab switch, and increased on load-more.
	 */
	private int class_page = 1;
	private int strategy_page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gamestrategy);
		init();
	}

	private void init() {
		TopViewUtile.setTopSearchView("游戏攻略", this);
		gamestrategytv1 = (TextView) findViewById(R.id.gamestrategytv1);
		gamestrategytv1.setOnClickListener(this);
		gamestrategytv2 = (TextView) findViewById(R.id.gamestrategytv2);
		gamestrategytv2.setOnClickListener(this);
		gamestrategyline1 = findViewById(R.id.gamestrategyline1);
		gamestrategyline2 = findViewById(R.id.gamestrategyline2);
		gamestrategylistview1 = (XListView) findViewById(R.id.gamestrategylistview1);
		gamestrategylistview1.setXListViewListener(this);
		gamestrategylistview1.setPullRefreshEnable(true);
		// Load-more stays off until a reply returns a full page of 15 items.
		gamestrategylistview1.setPullLoadEnable(false);
		gamestrategylistview1.setOnItemClickListener(this);
		appBeans = new ArrayList<AppBean>();
		class1 = new GameStrategyClassAdapter(this,appBeans);
		gamestrategylistview1.setAdapter(class1);
		gamestrategylistview2 = (XListView) findViewById(R.id.gamestrategylistview2);
		gamestrategylistview2.setXListViewListener(this);
		gamestrategylistview2.setPullRefreshEnable(true);
		gamestrategylistview2.setPullLoadEnable(false);
		gamestrategylistview2.setOnItemClickListener(this);
		gameStrategies = new ArrayList<GameStrategyEntity>();
		gameStrategieAdapter = new GameStrategyAdapter(this,gameStrategies);
		gamestrategylistview2.setAdapter(gameStrategieAdapter);
		// The screen starts on the games tab and fetches its first page.
		page = 0;
		setText();
		setContext();
	}

	private void setContext() {
		String path = null;
		if(page == 0){
			path = "http://passport.gamebox.example/mgame/list";
		}else{
			path="http://passport.gamebox.example/mgame/getways";
		}
		Map<String, Object> params = new HashMap<String, Object>();
		// Only the selected tab's counter is sent. For example, the strategy tab on page 3 sends
		// pageNum=3 and pageSize=15.
		params.put("pageNum", page ==0 ?class_page:strategy_page);
		params.put("pageSize", 15);
		// The tab is captured at request time because page may change before the reply arrives,
		// and the reply must go to the list that asked for it.
		final int reqPage = page;
		HttpGetAsyn httpGetAsyn = new HttpGetAsyn(path, params);
		httpGetAsyn.setLoadListen(new LoadListen() {
			@Override
			public void startLoad() {
				Strategy.this.startLoad();
			}

			@Override
			public void loaded(String response) {
				Strategy.this.loaded(response, reqPage);
			}

			@Override
			public void loadDeafalt(String response) {
				Strategy.this.loadDeafalt(response, reqPage);
			}
		});
		httpGetAsyn.request();
	}

	private void setText() {
		// The selected tab gets TEXT_COLOR4 for both its label and its underline. The other tab
		// gets TEXT_COLOR2 for its label and TEXT_COLOR1 for its underline.
		gamestrategytv1.setTextColor(page == 0 ? Contant.TEXT_COLOR4 : Contant.TEXT_COLOR2);
		gamestrategytv2.setTextColor(page == 1 ? Contant.TEXT_COLOR4 : Contant.TEXT_COLOR2);
		gamestrategyline1.setBackgroundColor(page == 0 ? Contant.TEXT_COLOR4 : Contant.TEXT_COLOR1);
		gamestrategyline2.setBackgroundColor(page == 1 ? Contant.TEXT_COLOR4 : Contant.TEXT_COLOR1);
		gamestrategylistview1.setVisibility(page == 0 ? View.VISIBLE : View.GONE);
		gamestrategylistview2.setVisibility(page == 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gamestrategytv1:
			page = 0;
			class_page = 1;
			break;
		// Any clicked view other than gamestrategytv1 selects the strategy tab.
		default:
			page = 1;
			strategy_page = 1;
			break;
		}
		setText();
		// A request is sent only when the newly selected list is empty. A tab that already has
		// items keeps what it has.
		if (page ==0?appBeans.size()<=0:gameStrategies.size()<=0) {
			setContext();
		}
	}

	@Override
	public void onRefresh() {
		if (page == 0) {
			class_page = 1;
		} else {
			strategy_page = 1;
		}
		setContext();
	}

	@Override
	public void onLoadMore() {
		// The counter is increased before the request, and loadDeafalt decreases it again if the
		// request fails.
		if (page == 0)
			class_page++;
		else
			strategy_page++;
		setContext();
	}

	@Override
	public void startLoad() {
	}

	@Override
	public void loaded(String response) {
		// The public callback has no recorded tab, so it uses the current page. Requests from
		// setContext go through the private overload with the captured tab instead.
		loaded(response, page);
	}

	private void loaded(String response, int reqPage) {
		try {
			JSONObject jo = new JSONObject(response);
			// A code other than 200 shows the server's msg and is then handled as a failure, which
			// rolls back the page counter.
			if (jo.getInt("code") != 200) {
				Toast.makeText(this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
				loadDeafalt(response, reqPage);
				return;
			}
			JSONArray ja = jo.getJSONArray("data");
			XHLog.e(TAG, response);
			if (reqPage == 0) {
				// On page 1 the old items are replaced; on later pages the new items are appended.
				if(class_page==1)appBeans.clear();
				List<AppBean> aList = new ArrayList<AppBean>();
				for (int i = 0, len = ja.length(); i < len; i++) {
					aList.add(AppBean.getAppBean(ja.getJSONObject(i)));
				}
				// A page with fewer than 15 items is taken as the last one. For example, 15 items
				// keeps load-more on, and 7 items turns it off.
				gamestrategylistview1.setPullLoadEnable(aList.size()<15?false:true);
				appBeans.addAll(aList);
				class1.notifyDataSetChanged();
			} else {
				if(strategy_page==1)gameStrategies.clear();
				List<GameStrategyEntity> gList = new ArrayList<GameStrategyEntity>();
				for (int i = 0, len = ja.length(); i < len; i++) {
					gList.add(GameStrategyEntity.getGameStrategy(ja.getJSONObject(i)));
				}
				gamestrategylistview2.setPullLoadEnable(gList.size()<15?false:true);
				gameStrategies.addAll(gList);
				gameStrategieAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Both lists are stopped whatever the tab, so an indicator left running on the hidden list
		// is cleared too.
		gamestrategylistview1.stopLoadMore();
		gamestrategylistview1.stopRefresh();
		gamestrategylistview2.stopLoadMore();
		gamestrategylistview2.stopRefresh();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position 0 is the list header
		if (position == 0) {
			return;
		}
		if (page ==0) {
			// Because of the header offset, valid positions run from 1 to size. With 10 items,
			// position 10 maps to index 9, and position 11 is ignored.
			if(position>appBeans.size())
				return;
			AppBean app = appBeans.get(position-1);
			// The inherited intent is reused, with the game's name and id and page 3 added for
			// Game.
			intent.putExtra("game_name", app.getName());
			intent.putExtra("game_id", app.getGameId());
			intent.putExtra("page", 3);
			intent.setClass(this, Game.class);
		} else {
			if(position>gameStrategies.size())
				return;
			intent.setClass(this, GameStrategyContent.class);
			Bundle bundle = new Bundle();
			// The whole entity is passed as a Serializable under this key for GameStrategyContent
			// to read.
			bundle.putSerializable("com.velsaria.entity.GameStrategy", gameStrategies.get(position-1));
			intent.putExtras(bundle);
		}
		startActivity(intent);

	}

	@Override
	public void loadDeafalt(String response) {
		loadDeafalt(response, page);
	}

	private void loadDeafalt(String response, int reqPage) {
		// The counter is rolled back only above 1, so a failed first page stays at 1. For example,
		// a load-more from page 2 to 3 that fails goes back to 2.
		if (reqPage == 0 && class_page > 1)
			class_page--;
		else if (reqPage != 0 && strategy_page > 1)
			strategy_page--;
		gamestrategylistview1.stopLoadMore();
		gamestrategylistview1.stopRefresh();
		gamestrategylistview2.stopLoadMore();
		gamestrategylistview2.stopRefresh();
	}
}
