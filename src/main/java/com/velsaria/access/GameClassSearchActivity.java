/*
 * A game search screen. On creation it downloads up to 300 games into listApp, passing list to the
 * parser. list then feeds the autocomplete suggestions, and the input stays disabled until that
 * succeeds. Picking a suggestion shows that single game. The search icon instead sends the typed
 * keyword through QPHttp, whose successful callback fills the results list. The seach flag and
 * listAppB decide which list a tapped row is read from, and a tapped row opens
 * QiPaAppInfoActivity.
 */
package com.velsaria.access;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velsaria.R;
import com.velsaria.adapter.PaiHangListAdapter;
import com.velsaria.common.VelsariaContext;
import com.velsaria.downlode.AppBean;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.velsaria.http.QPHttp;
import com.velsaria.util.JsonUtil;
import com.velsaria.util.ServiceGiftBagModule;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class GameClassSearchActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener, QPHttp.LodeListen {
	protected static VelsariaContext mVelsariaContext;
	private AutoCompleteTextView gameclasssearchautocompletetextview;
	private ImageView backIv;
	private ImageView searchIv;
	private List<String> list = new ArrayList<String>();
	private List<AppBean> listApp;
	private List<String> listName = new ArrayList<String>();
	private List<String> listNameId = new ArrayList<String>();
	private List<String> listType = new ArrayList<String>();
	private List<String> listTypeId = new ArrayList<String>();
	private PaiHangListAdapter adapter;
	private TextView searchResultv;
	private Context context;
	private ListView gameclasssearchlv;
	List<AppBean> listAppB;
	/**
	 * Becomes true when either result path fills listAppB, and is never cleared afterwards.
	 */
	private boolean seach = false;
	private String biaoji;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = GameClassSearchActivity.this;
		mVelsariaContext = QiPaApplication.getInstance().getVelsariaContext();
		biaoji = getIntent().getStringExtra("yemian");
		setView();
		setViewContent();
		setList();
		gameclasssearchautocompletetextview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The lookup assumes list holds one entry per element of listApp, in the
						// same order. indexOf returns the first exact match, so duplicate names
						// resolve to the first game, and text not in list gives -1.
						int indexOf = list
								.indexOf(gameclasssearchautocompletetextview
										.getText().toString());
						// Bounds-checked because list and listApp come from separate structures
						// and may not line up.
						if (indexOf >= 0 && indexOf < listApp.size()) {
							AppBean app = listApp.get(indexOf);
							Log.e("AppBean", app.getName());
							setListApp(app);
						}
					}
				});
	}

	private void setList() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("http://gamebox.example/mgame/list?tag=31&pageSize=300",
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						if (200 == statusCode) {
							// list is handed to the parser along with the response, and the
							// adapter below then shows list as the suggestions.
							listApp = JsonUtil.getGameClass(new String(responseBody), list);
							ArrayAdapter<String> adapter = new ArrayAdapter<String>(
									GameClassSearchActivity.this,
									R.layout.gamestrategysearchpeijian1, list);
							gameclasssearchautocompletetextview
									.setAdapter(adapter);
							// Typing is enabled only after suggestions exist, matching
							// setEnabled(false) in setView.
							gameclasssearchautocompletetextview.setEnabled(true);
						} else {
							ServiceGiftBagModule.getToast("链接服务器失败", context);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						ServiceGiftBagModule.getToast("无网络", context);
					}
				});
	}

	/**
	 * Intentionally left without any content loading.
	 */
	private void setViewContent() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter exists only after a suggestion or search has produced results.
		if (adapter != null) {
			adapter.startUpdate();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (adapter != null) {
			System.out.println("4564564564fdsfsdfsdfsdf");
			adapter.stopUpdate();
		}
	}

	private void setListApp(AppBean app) {
		// This local shadows the field, so the full download in the field listApp stays intact for
		// later suggestion lookups.
		List<AppBean> listApp = new ArrayList<AppBean>();
		listApp.add(app);
		listAppB = listApp;
		// Makes onItemClick read from the single-game listAppB.
		seach = true;
		searchResultv.setVisibility(View.GONE);
		// The not-found text is preset while the label is hidden.
		searchResultv.setText("没有您要查找的游戏");
		gameclasssearchlv.setVisibility(View.VISIBLE);
		// Passes null for the counter TextView, unlike the category list screen.
		adapter = new PaiHangListAdapter(listApp, null, this, mVelsariaContext,
				gameclasssearchlv);
		gameclasssearchlv.setAdapter(adapter);
		gameclasssearchlv.setEnabled(true);
	}

	private void setView() {
		setContentView(R.layout.search);
		searchResultv = (TextView) findViewById(R.id.search_search_result);
		backIv = (ImageView) findViewById(R.id.search_backiv);
		searchIv = (ImageView) findViewById(R.id.search_search);
		gameclasssearchlv = (ListView) findViewById(R.id.searchlistview);
		gameclasssearchlv.setOnItemClickListener(this);
		// The results list stays disabled until a result is shown.
		gameclasssearchlv.setEnabled(false);
		gameclasssearchautocompletetextview = (AutoCompleteTextView) findViewById(R.id.searchatwautocompletetextview);
		searchIv.setOnClickListener(this);
		gameclasssearchautocompletetextview.setEnabled(false);
		backIv.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AppBean ab;
		// Once any result has been shown, taps always index listAppB. listApp is used only before
		// then.
		if (seach) {
			ab = listAppB.get(position);
		} else {
			ab = listApp.get(position);
		}
		Intent it = new Intent();
		it.setClass(this, QiPaAppInfoActivity.class);
		it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		Bundle bd = new Bundle();
		bd.putSerializable("appbean", ab);
		it.putExtras(bd);
		startActivity(it);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.search_search:
			String search = gameclasssearchautocompletetextview.getText()
					.toString();
			// An empty query shows a prompt and hides the list instead of sending a request.
			if ("".equals(search) || search == null) {
				searchResultv.setVisibility(View.VISIBLE);
				searchResultv.setText("请输入你要查找的内容");
				gameclasssearchlv.setVisibility(View.GONE);
			} else {
				search(search);
			}
			break;
		case R.id.search_backiv:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * keys and values are parallel lists, pairing "keyword" with the typed text. The QPHttp
	 * listener is this activity, which receives the response in successful.
	 */
	private void search(String search) {
		QPHttp qp = new QPHttp();
		qp.setPath("http://gamebox.example/mgame/search");
		List<String> keys = new ArrayList<String>();
		keys.add("keyword");
		qp.setKeys(keys);
		List<Object> values = new ArrayList<Object>();
		values.add(search);
		qp.setValues(values);
		qp.setLoginListen(this);
		qp.openConnection();
	}

	/**
	 * Has no body, so this screen does nothing when QPHttp calls it.
	 */
	@Override
	public void login() {
	}

	/**
	 * Has no body, so a failed search leaves the screen unchanged.
	 */
	@Override
	public void error() {
	}

	@Override
	public void successful(String response) {
		// The keyword response is parsed with the same list used for the suggestions.
		List<AppBean> listApp = JsonUtil
				.getGameClass(new String(response), list);
		// A null or empty result shows the not-found message and hides the list, instead of
		// showing an empty adapter.
		if (listApp != null && listApp.size() != 0) {
			Log.e("response", listApp.size() + "");
			listAppB = listApp;
			seach = true;
			searchResultv.setVisibility(View.GONE);
			searchResultv.setText("没有您要查找的游戏");
			gameclasssearchlv.setVisibility(View.VISIBLE);
			adapter = new PaiHangListAdapter(listApp, null, this,
					mVelsariaContext, gameclasssearchlv);
			gameclasssearchlv.setAdapter(adapter);
			gameclasssearchlv.setEnabled(true);
		} else {
			searchResultv.setVisibility(View.VISIBLE);
			searchResultv.setText("没有您要查找的游戏");
			gameclasssearchlv.setVisibility(View.GONE);
		}
	}
}
