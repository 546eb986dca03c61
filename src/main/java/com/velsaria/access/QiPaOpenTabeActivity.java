/*
 * Lists the server openings of one game, given as an AppBean in the launching intent's extras.
 * Each onResume refetches page 1 of the list and builds a new KfbListAdapter, stopping the updates
 * of the previous one. Pull-to-refresh reloads page 1, and load-more appends the next page, with
 * the page counter take shared by all three requests. Tapping a row opens QiPaAppInfoActivity for
 * that row's AppBean. The adapter's updates run between onResume and onPause.
 */
package com.velsaria.access;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.velsaria.R;
import com.velsaria.adapter.KfbListAdapter;
import com.velsaria.downlode.AppBean;
import com.torrera.entity.ServerInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.torrera.view.XListView;
import com.velsaria.util.JsonUtil;
import com.velsaria.util.ServiceGiftBagModule;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 游戏开服列表界面
 */
public class QiPaOpenTabeActivity extends Activity {

	private XListView lv;
	private KfbListAdapter adapter;
	/**
	 * Replaced by setAdapter and refresh, appended to by load-more; the item click handler indexes
	 * into it.
	 */
	private List<ServerInfo> kfbData = new ArrayList<ServerInfo>();
	private AppBean appInfo;
	private String[] gameNameAndGameNameID;
	private Bundle bunde;
	private Intent intent;
	private Context context;
	/**
	 * Page number of the most recent request; setAdapter and refresh reset it to 1.
	 */
	private int take = 1;
	private String PAGE_SIZE = "&pageSize=13";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.opentabe);
		// getExtras returns null for an intent without extras, and the next read would then throw,
		// so the launcher must supply "appbean".
		bunde = getIntent().getExtras();
		context = this;
		appInfo = (AppBean) bunde.getSerializable("appbean");
		setView();

	}

	private void setAdapter() {

		AsyncHttpClient client = new AsyncHttpClient();

		// Resets paging so a later load-more asks for page 2.
		take = 1;
		String url = "http://passport.gamebox.example/mgame/openinfo?tag=61&gameid=" + appInfo.getGameId()
				+ "&pageNum=" + take + "&pageSize=15";
		System.out.println(url);
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (200 == statusCode) {
					List<ServerInfo> data = JsonUtil.parseJsonToKfbData(new String(responseBody));
					// On null the old adapter and list stay in place and no pull listeners are
					// added.
					if (data == null) {
						Toast.makeText(QiPaOpenTabeActivity.this, "没有开服", Toast.LENGTH_SHORT).show();
					} else {
						kfbData = data;
						System.out.println("走没走");
						// The old adapter's updates are stopped before it is replaced, so only one
						// adapter runs updates.
						if (adapter != null) {
							adapter.stopUpdate();
						}
						adapter = new KfbListAdapter(kfbData,QiPaOpenTabeActivity.this, TabActivity.mVelsariaContext,lv);
						adapter.setGameOpen(true);
						// Load-more is enabled according to the number of rows on the first page.
						lv.setPullLoadEnable(kfbData.size());
						lv.setPullRefreshEnable(true);
						lv.setAdapter(adapter);
						// Refresh and load-more become reachable only here, after adapter is
						// assigned, so their callbacks can use it without a null check.
						lv.setXListViewListener(new XListView.IXListViewListener() {

							@Override
							public void onRefresh() {
								refreshKfb_list();
							}

							@Override
							public void onLoadMore() {
								loadMoreKfb_list();
							}
						});
						tag = true;
						adapter.startUpdate();
					}
				}else{
					Toast.makeText(QiPaOpenTabeActivity.this, "链接服务器错误", Toast.LENGTH_SHORT)
					.show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				Toast.makeText(QiPaOpenTabeActivity.this, "没开放", Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	private void refreshKfb_list() {
		take = 1;

		AsyncHttpClient client = new AsyncHttpClient();
		String url = "http://passport.gamebox.example/mgame/openinfo?tag=61&gameid=" + appInfo.getGameId()
				+ "&pageNum=" + take + "&pageSize=15";
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				System.out.println("http://passport.gamebox.example/mgame/openinfo?tag=61&gameid="
						+ appInfo.getGameId() + "&pageNum=" + take
						+ PAGE_SIZE);
				List<ServerInfo> data = JsonUtil.parseJsonToKfbData(new String(responseBody));
				// A null parse keeps the current list; stopRefresh runs either way so the pull
				// indicator clears.
				if (data != null) {
					kfbData = data;
					lv.setPullLoadEnable(kfbData.size());
					adapter.updateAdapter(kfbData);
				}
				lv.stopRefresh();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				ServiceGiftBagModule.getToast("无网络", context);
				lv.stopRefresh();
			}
		});
	}

	private void loadMoreKfb_list() {
		// Stays advanced if this request returns nothing; a failed request steps it back.
		take++;
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "http://passport.gamebox.example/mgame/openinfo?tag=61&pageNum=" + take + "&pageSize=15"
				+ "&gameid=" + appInfo.getGameId();
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				List<ServerInfo> more = JsonUtil.parseJsonToKfbData(new String(responseBody));
				if (more != null) {
					kfbData.addAll(more);
				}
				// Called even when more is null, redrawing the unchanged list.
				adapter.updateAdapter(kfbData);
				lv.stopLoadMore();

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// Undoes the increment: with take at 1, load-more requests page 2 and a failure
				// sets take back to 1.
				take--;
				ServiceGiftBagModule.getToast("无网络", context);
				lv.stopLoadMore();
			}
		});

	}

	private void setView() {
		lv = (XListView) findViewById(R.id.opentablelv);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions include header views; with one header, position 1 maps to index 0, and
				// taps on headers or footers fall outside the range.
				int index = position - lv.getHeaderViewsCount();
				if (index < 0 || index >= kfbData.size()) {
					return;
				}
				AppBean appBean = kfbData.get(index).getAppBean();

				appBean.setStrategy(false);

				intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Reuses the incoming extras bundle, so its other keys pass on and "appbean" is
				// overwritten with the tapped row.
				bunde.putSerializable("appbean", appBean);
				intent.putExtras(bunde);
				intent.setClass(context, QiPaAppInfoActivity.class);
				startActivity(intent);
			}
		});
	}
	private boolean tag = false;

	@Override
	protected void onResume() {
		// Runs before super.onResume, so every return to the screen sends a new page-1 request.
		setAdapter();
		super.onResume();
		// adapter here is still the one from an earlier load, because the new request has not
		// answered yet.
		if (adapter != null) {
			adapter.startUpdate();
			System.out.println("居然没走你大爷=====");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		tag = false;
		if (adapter != null) {
			adapter.stopUpdate();
		}
	}
}
