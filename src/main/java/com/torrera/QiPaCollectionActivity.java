/*
 * Lists the user's games from one server page and opens a game's detail screen on tap. init reads
 * the type extra from the launching intent to choose page and title, and onCreate only starts the
 * request when page is 0. The activity is its own load listener: loaded parses the list, passes it
 * through the shared download state, and then shows the shared list.
 */
package com.torrera;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.velsaria.R;
import com.torrera.adapter.GameAdapter;
import com.velsaria.downlode.AppBean;
import com.torrera.downlode.DownloadGlobal;
import com.torrera.http.HttpGetAsyn;
import com.torrera.http.LoadListen;
import com.torrera.util.TopViewUtile;
import com.torrera.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class QiPaCollectionActivity extends Activity implements LoadListen {
	private ListView coll_ListView;// 收藏的游戏,我的游戏 ListView

	public static  String type="QiPaCollection";
	/**
	 * Intent extra key whose value is compared with typeCollection and typeMyGame; init calls
	 * equals on it, so the launching intent must carry this extra.
	 */
	public static String typeString = "typeString" ; // key 标识字符串
	public static String typeCollection = "collectionGame" ;
	public static String typeMyGame = "myGame" ;
	
	
	private int page = 0 ;// 按照page 判断获取 收藏的游戏,我的游戏的数据。
	private List<AppBean> apps;
	private GameAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qp_collectibles);
		init();
		// Page 1, the collection type, starts no request, so that screen keeps an empty list.
		switch (page) {
		case 0:
			setApps();
			break;
		case 1:

			break;
		}

	}

	// 从服务器获取游戏列表。
	private void setApps() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageNum", 1);
		// This single request with a page size of 300 is the only fetch; no further pages are
		// requested.
		params.put("pageSize", 300);
		// my games are the signed-in person's: the server finds them by the token
		if (getToken())
			params.put("token", token);
		HttpGetAsyn httpGetAsyn = new HttpGetAsyn(
				"http://passport.example/mgame/list", params);
		httpGetAsyn.setLoadListen(this);
		httpGetAsyn.request();
	}


	/**
	 * 根据传入的类型设置 page 和标题。
	 */
	private void init() {
		coll_ListView = (ListView) findViewById(R.id.list);
		String strTitle = null;

		if (getIntent().getStringExtra(typeString).equals(typeCollection)) {
			page = 1 ;
			strTitle = "我的收藏";
		}
		// Both checks run in turn; if neither value matches, page stays 0 and the title is null.
		if (getIntent().getStringExtra(typeString).equals(typeMyGame)) {
			page = 0 ;
			strTitle = "我的游戏" ;
		}
		TopViewUtile.setTopView(strTitle, this); // 设置标题文字。
	}
	

	
	/**
	 * Passes the tapped game's name and id, with page 0, to the Game screen.
	 */
	private void goAppInfo(AppBean appBean) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		intent.putExtra("game_name", appBean.getName());
		intent.putExtra("game_id", appBean.getGameId());
		intent.putExtra("page", 0);
		intent.setClass(this, Game.class);
		startActivity(intent);
	}


	@Override
	public void startLoad() {

	}

	@Override
	public void loaded(String loadResult) {
		// Any parse failure is swallowed without a message, leaving the list as it was.
		try {
			JSONObject jo = new JSONObject(loadResult);
			int code = jo.getInt("code");
			if (code == 200) {
				apps = new ArrayList<AppBean>();
				JSONArray ja = jo.getJSONArray("data");
				for (int i = 0; i < ja.length(); i++) {
					apps.add(AppBean.getAppBean(ja.getJSONObject(i)));
				}
				// tag is true only while setState runs and is reset right after; the lock keeps
				// other screens' refresh from running setState with it.
				synchronized (QPPApplication.downloadGlobal) {
					DownloadGlobal.tag = true;
					QPPApplication.downloadGlobal.setState(apps);
					DownloadGlobal.tag = false;
				}
				// The adapter and the click handler both use the shared DownloadGlobal.apps list
				// instead of the freshly parsed one, so a tapped position matches the row shown.
				apps = DownloadGlobal.apps;
				System.out.println(apps.size() + "=====");
				adapter = new GameAdapter(apps, this);
				coll_ListView.setAdapter(adapter);
				coll_ListView.setOnItemClickListener((parent, view, position, id) -> goAppInfo(apps.get(position)));
			} else {
				Util.Toast(jo.getString("msg"));
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void loadDeafalt(String loadResult) {
		
	}

}
