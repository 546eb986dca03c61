/*
 * Lists games for one of two modes chosen by a string extra in the launching intent: my games or
 * favorites. init reads the extra, sets the title and sets page. onCreate then loads data only
 * when page is 0. That load fetches a tagged game list over HTTP and hands the parsed result to
 * the shared DownloadGlobal. It then shows DownloadGlobal.apps through a PaiHangListAdapter.
 */
package com.velsaria.access;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.velsaria.R;
import com.velsaria.adapter.PaiHangListAdapter;
import com.velsaria.common.VelsariaContext;
import com.velsaria.downlode.AppBean;
import com.velsaria.downlode.DownloadGlobal;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.velsaria.util.JsonUtil;
import com.velsaria.util.ServiceGiftBagModule;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class QiPaCollectionActivity extends Activity {
	private VelsariaContext mVelsariaContext;
	private ListView coll_ListView;
	private List<AppBean> apps;
	private PaiHangListAdapter adapter;
	private Context context;

	/**
	 * Set by init: 1 for the favorites extra and 0 for my games. It stays 0 when neither value
	 * matches.
	 */
	private int page = 0;
	public static String type = "QiPaCollection";
	/**
	 * Name of the intent extra; its value is compared with typeCollection and typeMyGame.
	 */
	public static String typeString = "typeString";// 用于启动时判断
	public static String typeCollection = "collectionGame";// 用于启动时判断是否是收藏
	public static String typeMyGame = "myGame";// 用于启动时判断是不是我的游戏
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qp_collectibles);
		context = this;
		mVelsariaContext = QiPaApplication.getInstance().getVelsariaContext();
		// Must run before the switch, because it sets page from the intent.
		init();
		switch (page) {
		case 0:
			setApps();
			break;
		}
	}

	private void setApps() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("http://passport.gamebox.example/mgame/list?tag=31&pageSize=300",
				new AsyncHttpResponseHandler() {
					@SuppressWarnings("deprecation")
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (200 == statusCode) {
							// DownloadGlobal.tag is true only for the duration of the setState
							// call on the parsed list.
							DownloadGlobal.tag = true;
							QiPaApplication.downloadGlobal
									.setState(JsonUtil.getGameClass(
											new String(responseBody),
											new ArrayList<AppBean>()));
							DownloadGlobal.tag = false;
							// The list shown is read back from the shared DownloadGlobal.apps, not
							// from the ArrayList passed to the parser.
							apps = DownloadGlobal.apps;
							System.out.println(apps.size() + "=====");
							adapter = new PaiHangListAdapter(apps, null,
									context, mVelsariaContext, coll_ListView);

							coll_ListView.setAdapter(adapter);
						} else {
							ServiceGiftBagModule.getToast("链接服务器失败", context);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ServiceGiftBagModule.getToast("无网络", context);
					}
				});
	}

	/**
	 * 初始化view，根据不同的类型显示不同的标题
	 */
	private void init() {
		coll_ListView = (ListView) findViewById(R.id.collectibles_List);
		String strTitle = null;
		// The launching intent must carry the typeString extra; if it is missing, equals is called
		// on null and throws. If the value matches neither mode, the title stays null.
		if (getIntent().getStringExtra(typeString).equals(typeCollection)) {
			page = 1;
			strTitle = "我的收藏";
		}
		if (getIntent().getStringExtra(typeString).equals(typeMyGame)) {
			page = 0;
			strTitle = "我的游戏";
		}
		ServiceGiftBagModule.getView(strTitle, context);
	}

	/**
	 * Opens the detail screen, passing the game as a serializable extra under the key "appbean".
	 */
	private void goAppInfo(AppBean ab) {
		Intent it = new Intent(QiPaCollectionActivity.this, QiPaAppInfoActivity.class);
		Bundle bd = new Bundle();
		bd.putSerializable("appbean", ab);
		it.putExtras(bd);
		startActivity(it);
	}

}
