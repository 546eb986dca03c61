/*
 * Lists the strategy articles for one game, taken from the AppBean that the starting intent
 * carries, and pages through them 15 at a time. onCreate fetches page 1. Only a parsed success
 * calls setView, which finds the XListView, attaches the refresh, load-more and item-click
 * listeners and creates the adapter, so none of these exist before that first load. Refresh and
 * load-more then fetch again using the page counter take and update that adapter. A tapped article
 * is passed on, with the game attached, to GameStrategyContentActivity.
 */
package com.velsaria.access;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.velsaria.R;
import com.velsaria.adapter.GameStrategyAdapter;
import com.velsaria.downlode.AppBean;
import com.velsaria.entity.GameStrategyClass;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.torrera.view.XListView;
import com.torrera.view.XListView.IXListViewListener;
import com.velsaria.util.ServiceGiftBagModule;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

public class GameStrategyContent1Activity extends Activity {
	private XListView gamestrategycontent1lv;
	private List<GameStrategyClass> gsc;
	private GameStrategyAdapter adapter;
	/**
	 * Page last requested; every request URL is built from it and from the game id of sc.
	 */
	private int take = 1;
	private AppBean sc;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The starting intent must carry an AppBean under GameStrategyActivity.SER_KEY; without it
		// sc is null and the getGameId call below throws.
		sc = (AppBean) getIntent().getSerializableExtra(GameStrategyActivity.SER_KEY);
		context=this;
		setContentView(R.layout.gamestrategycontent1);
		setGsc("http://app.gamebox.example/box-getGameways?tag=21&pageNum=" + take
				+ "&gameid=" + sc.getGameId() + "&pageSize=15");
		System.out.println("http://app.gamebox.example/box-getGameways?tag=21&pageNum=" + take
				+ "&gameid=" + sc.getGameId());
	}

	public void setGsc(String path) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(path, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// On a non-200 status or an unparsed body, setView is not called, so the list, its
				// listeners and its adapter stay unset.
				if (statusCode == HttpStatus.SC_OK) {
					gsc = ServiceGiftBagModule.getGameStrategyClass(new String(
							responseBody));
					if (gsc != null) {
						setView();
					} else {
						ServiceGiftBagModule.getToast("解析失败", context);
					}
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

	private void setView() {
		gamestrategycontent1lv = (XListView) findViewById(R.id.gamestrategycontent1lv);
		gamestrategycontent1lv.setPullRefreshEnable(true);
		gamestrategycontent1lv.setPullLoadEnable(gsc.size());
		gamestrategycontent1lv.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				take = 1;
				setRefreshGsc();
			}

			@Override
			public void onLoadMore() {
				take = take + 1;
				// The page count comes from the first item of gsc. With a count of 2, a pull from
				// take 2 makes it 3, which stops the indicator without a request.
				if (take > new Integer(gsc.get(0).getPageNum())) {
					gamestrategycontent1lv.stopLoadMore();
					ServiceGiftBagModule.getToast("已加载完", context);
				} else {
					setLoadMoreGsc();
				}
			}
		});
		gamestrategycontent1lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is ignored and later positions shift down by one, so position 1 opens
				// gsc.get(0).
				if (position > 0) {
					Intent intent = new Intent();
					// A fresh Intent is made for each click, with REORDER_TO_FRONT so an existing
					// content screen is brought forward rather than started again.
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					GameStrategyClass gsc1 = gsc.get(position - 1);
					// The strategy is given this screen's AppBean before being serialized, so the
					// AppBean travels with it.
					gsc1.setAppInfo(sc);
					Bundle mbundle = new Bundle();
					mbundle.putSerializable(GameStrategyActivity.SER_KEY, gsc1);
					intent.putExtras(mbundle);
					intent.setClass(GameStrategyContent1Activity.this,
							GameStrategyContentActivity.class);
					startActivity(intent);
				}
			}
		});
		adapter = new GameStrategyAdapter(this, gsc, gamestrategycontent1lv);
		gamestrategycontent1lv.setAdapter(adapter);
	}

	private void setRefreshGsc() {
		String path = "http://app.gamebox.example/box-getGameways?tag=21&pageNum=" + take + "&gameid="
				+ sc.getGameId() + "&pageSize=15";
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(path, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				List<GameStrategyClass> list = ServiceGiftBagModule.getGameStrategyClass(new String(
						responseBody));
				if (list == null) {
					gamestrategycontent1lv.stopRefresh();
					ServiceGiftBagModule.getToast("解析失败", context);
					return;
				}
				// gsc is replaced by the new list object, so the load-more page check and item
				// clicks then read the refreshed page.
				gsc = list;
				gamestrategycontent1lv.setPullLoadEnable(gsc.size());
				adapter.updateAdapter(gsc);
				gamestrategycontent1lv.stopRefresh();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				gamestrategycontent1lv.stopRefresh();
				ServiceGiftBagModule.getToast("无网络", context);
			}
		});
	}

	private void setLoadMoreGsc() {
		String path = "http://app.gamebox.example/box-getGameways?tag=21&pageNum="
				+ take + "&gameid=" + sc.getGameId() + "&pageSize=15";
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(path, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				List<GameStrategyClass> list = ServiceGiftBagModule
						.getGameStrategyClass(new String(responseBody));
				// A null parse rolls take back. With take raised from 2 to 3, it returns to 2, so
				// the next pull asks for page 3 again.
				if (list == null) {
					take = take - 1;
					gamestrategycontent1lv.stopLoadMore();
					ServiceGiftBagModule.getToast("解析失败", context);
					return;
				}
				// The size of this page, not of the whole list, goes to setPullLoadEnable.
				gamestrategycontent1lv.setPullLoadEnable(list.size());
				gsc.addAll(list);
				adapter.updateAdapter(gsc);
				gamestrategycontent1lv.stopLoadMore();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				take = take - 1;
				gamestrategycontent1lv.stopLoadMore();
				ServiceGiftBagModule.getToast("无网络", context);
			}
		});
	}

}
