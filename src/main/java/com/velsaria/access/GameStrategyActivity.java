/*
 * Shows a two-tab screen of game entries and strategy articles. Each tab's data is fetched with
 * AsyncHttpClient, parsed into a list and bound to its own XListView, whose pull-to-refresh and
 * load-more gestures request pages again. Startup waits for a network check. Then setView wires
 * both lists and opens the strategy tab, and each online tab tap reloads that tab's page 1 through
 * setSc or setGsc, which replace the list and its adapter. The refresh and load-more handlers
 * reuse that adapter, so they depend on a first load having succeeded. Both item-click handlers
 * share one Intent field to open a detail screen with the tapped item serialized into it.
 */
package com.velsaria.access;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsaria.R;
import com.velsaria.adapter.GameStrategyAdapter;
import com.velsaria.adapter.GameStrategyFLAdapter;
import com.velsaria.downlode.AppBean;
import com.velsaria.entity.GameStrategyClass;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.torrera.view.XListView;
import com.torrera.view.XListView.IXListViewListener;
import com.velsaria.util.JsonUtil;
import com.torrera.util.NetworkManagement;
import com.velsaria.util.ServiceGiftBagModule;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

/**
 * Two tabs share one screen: tab 1 is the game list in listview1 (sc, adapterfl), and tab 2 is the
 * strategy list in listview2 (gsc, adapter). Both page 15 items at a time, each with its own
 * page counter (take, takeGsc).
 */
public class GameStrategyActivity extends Activity implements OnClickListener {
	/**
	 * Extra key under which a tapped strategy item is passed to GameStrategyContentActivity;
	 * GameStrategyContent1Activity also reads its incoming AppBean under this same key.
	 */
	public static final String SER_KEY = "com.tutor.objecttran.ser";
	private GameStrategyFLAdapter adapterfl;
	private GameStrategyAdapter adapter;
	private TextView gamestrategyline1, gamestrategyline2;
	private XListView listview1, listview2;
	private Context context;
	private View view;
	private List<AppBean> sc;
	/**
	 * One Intent reused by both item-click handlers. Each click overwrites its target class and
	 * merges new extras into it, and the REORDER_TO_FRONT flag added in setView stays on it.
	 */
	private Intent intent = new Intent();
	private List<GameStrategyClass> gsc;
	private TextView gamestrategytv1, gamestrategytv2;
	// current page number for paged loading
	private int take = 1, takeGsc = 1;
	/**
	 * Tap target inside the offline view; its click listener retries whichever load last found the
	 * network down.
	 */
	private LinearLayout ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gamestrategy);
		context = this;
		ServiceGiftBagModule.getSearchView("游戏攻略", context);
		view = findViewById(R.id.flash_ly_include);
		ll = (LinearLayout) findViewById(R.id.flash_ly_refresh);
		view.setVisibility(View.GONE);
		// setView runs only once the network is found available, here or on a later tap of ll.
		// Until then listview1, listview2 and the tab labels stay unassigned.
		if (NetworkManagement.isNetworkAvailable(context)) {
			view.setVisibility(View.GONE);
			setView();
		} else {
			view.setVisibility(View.VISIBLE);
			ll.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (NetworkManagement.isNetworkAvailable(context)) {
						view.setVisibility(View.GONE);
						setView();
					}
				}
			});
		}
	}

	/**
	 * Shows the chosen tab's list and hides the other, painting the chosen underline and label
	 * orange and the other white and black. The chosen label is disabled, and a disabled view
	 * takes no clicks, so tapping the open tab does not reload it. Any value other than 1 or 2
	 * changes nothing.
	 */
	private void setLine(int tab) {
		switch (tab) {
		case 1:
			listview1.setVisibility(View.VISIBLE);
			listview2.setVisibility(View.GONE);
			gamestrategytv2.setEnabled(true);
			gamestrategytv1.setEnabled(false);
			gamestrategyline1.setBackgroundColor(Color.rgb(253, 118, 36));
			gamestrategyline2.setBackgroundColor(Color.WHITE);
			gamestrategytv1.setTextColor(Color.rgb(253, 118, 36));
			gamestrategytv2.setTextColor(Color.rgb(0, 0, 0));
			break;
		case 2:
			listview2.setVisibility(View.VISIBLE);
			listview1.setVisibility(View.GONE);
			gamestrategytv1.setEnabled(true);
			gamestrategytv2.setEnabled(false);
			gamestrategyline2.setBackgroundColor(Color.rgb(253, 118, 36));
			gamestrategyline1.setBackgroundColor(Color.WHITE);
			gamestrategytv2.setTextColor(Color.rgb(253, 118, 36));
			gamestrategytv1.setTextColor(Color.rgb(0, 0, 0));
		default:
			break;
		}
	}

	private void setSc() {
		// Loads page 1 of the game list. On a parsed result it replaces sc and builds a new
		// adapter through setAdapter(0), and take goes back to 1 so later load-more requests count
		// on from page 1.
		take = 1;
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("http://passport.gamebox.example/mgame/list?tag=31&pageSize=15&pageNum="
				+ take, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (HttpStatus.SC_OK == statusCode) {
					sc = JsonUtil.getGameClass(new String(responseBody));
					if (sc != null) {
						// listview1 starts disabled in setView and is enabled only here, once data
						// exists.
						listview1.setPullLoadEnable(sc.size());
						listview1.setEnabled(true);
						setAdapter(0);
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

	/**
	 * path is the full request URL of page 1, where the strategy tab's paging starts over. On
	 * success the strategy list is enabled and given a new adapter over gsc.
	 */
	public void setGsc(String path) {
		// Paging restarts because path is page 1, so the next load-more asks for page 2.
		takeGsc = 1;
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(path, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (statusCode == HttpStatus.SC_OK) {
					gsc = ServiceGiftBagModule.getGameStrategyClass(new String(
							responseBody));
					if (gsc != null) {
						listview2.setPullLoadEnable(gsc.size());
						listview2.setEnabled(true);
						setAdapter(1);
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

	/**
	 * Wires both lists and the two tab labels, then opens the strategy tab. Both lists start
	 * disabled and are enabled only by setSc or setGsc on success.
	 */
	private void setView() {
		gamestrategyline1 = (TextView) findViewById(R.id.gamestrategyline1);
		gamestrategyline2 = (TextView) findViewById(R.id.gamestrategyline2);
		listview1 = (XListView) findViewById(R.id.gamestrategylistview1);
		listview2 = (XListView) findViewById(R.id.gamestrategylistview2);
		listview1.setEnabled(false);
		listview1.setPullRefreshEnable(true);
		listview1.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				take = 1;
				setRefreshSc();
			}

			@Override
			public void onLoadMore() {
				// take is raised before the request so setLoadMoreSc asks for the next page;
				// setLoadMoreSc lowers it again if that page fails.
				take = take + 1;
				setLoadMoreSc();
			}
		});
		listview2.setEnabled(false);
		listview2.setPullRefreshEnable(true);
		listview2.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				takeGsc = 1;
				setRefreshGsc();
			}

			@Override
			public void onLoadMore() {
				takeGsc = takeGsc + 1;
				// The total page count is read from the first loaded item. Example: with a count
				// of 3 and takeGsc at 3, the next pull makes it 4, which is over 3, so the
				// indicator stops and no request is sent.
				if (takeGsc > new Integer(gsc.get(0).getPageNum())) {
					listview2.stopLoadMore();
					ServiceGiftBagModule.getToast("已加载完", context);
				} else {
					setLoadMoreGsc();
				}
			}
		});
		gamestrategytv1 = (TextView) findViewById(R.id.gamestrategytv1);
		gamestrategytv2 = (TextView) findViewById(R.id.gamestrategytv2);
		gamestrategytv1.setEnabled(false);
		gamestrategytv2.setEnabled(false);
		// setLine must follow the lookup of both labels because it touches them. It re-enables
		// label 1, undoing the setEnabled(false) above, and leaves label 2 disabled.
		setLine(2);
		setGsc("http://app.gamebox.example/box-getGameways?tag=11&pageSize=15&pageNum=1");
		// FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of the target activity
		// forward instead of starting another.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		gamestrategytv1.setOnClickListener(this);
		gamestrategytv2.setOnClickListener(this);
		listview2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are offset by one against gsc: position 0 does nothing, and position 3
				// opens gsc.get(2).
				if (position == 0) {
				} else {
					Bundle mbundle = new Bundle();
					mbundle.putSerializable(SER_KEY, gsc.get(position - 1));
					intent.putExtras(mbundle);
					intent.setClass(GameStrategyActivity.this,
							GameStrategyContentActivity.class);
					startActivity(intent);
				}
			}
		});
		listview1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0) {
					return;
				}
				AppBean appInfo = sc.get(position - 1);
				// The AppBean is marked with setStrategy(true) before it is serialized under the
				// key appbean for QiPaAppInfoActivity.
				appInfo.setStrategy(true);
				Bundle mbundle = new Bundle();
				mbundle.putSerializable("appbean", appInfo);
				intent.putExtras(mbundle);
				intent.setClass(GameStrategyActivity.this,
						QiPaAppInfoActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * This appends page takeGsc to gsc, pushes the grown list to the adapter, and ends the pull
	 * indicator.
	 */
	private void setLoadMoreGsc() {
		// Uses takeGsc as already raised by onLoadMore.
		String path = "http://app.gamebox.example/box-getGameways?tag=11&pageSize=15&pageNum="
				+ takeGsc;
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(path, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				List<GameStrategyClass> list=ServiceGiftBagModule.getGameStrategyClass(new String(responseBody));
				// A non-200 status or an unparsed body rolls takeGsc back. With takeGsc raised to
				// 3, a failed request leaves it at 2, so the next pull asks for page 3 again.
				if (statusCode == HttpStatus.SC_OK && list != null) {
					listview2.setPullLoadEnable(list.size());
					gsc.addAll(list);
					adapter.updateAdapter(gsc);
				} else {
					takeGsc = takeGsc - 1;
				}
				// Ends the load-more indicator whatever the result.
				listview2.stopLoadMore();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				takeGsc = takeGsc - 1;
				listview2.stopLoadMore();
				ServiceGiftBagModule.getToast("无网络", context);
			}
		});
	}

	/**
	 * Reloads page takeGsc, which onRefresh has set to 1. Only a null parse aborts, and it leaves
	 * gsc as it was.
	 */
	private void setRefreshGsc() {
		String path = "http://app.gamebox.example/box-getGameways?tag=11&pageSize=15&pageNum="
				+ takeGsc;
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(path, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				List<GameStrategyClass> list=ServiceGiftBagModule.getGameStrategyClass(new String(responseBody));
				if (list == null) {
					listview2.stopRefresh();
					return;
				}
				listview2.setPullLoadEnable(list.size());
				System.err.println(list.size());
				// Empties gsc in place and refills it, so the same list object stays in the field
				// and is passed back to the existing adapter.
				gsc.removeAll(gsc);
				gsc.addAll(list);
				adapter.updateAdapter(gsc);
				listview2.stopRefresh();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				listview2.stopRefresh();
				ServiceGiftBagModule.getToast("无网络", context);
			}
		});
	}

	/**
	 * Appends page take to sc. Only a null parse counts as failure here, and it rolls take back so
	 * the same page is asked for on the next pull.
	 */
	private void setLoadMoreSc() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("http://passport.gamebox.example/mgame/list?tag=31&pageSize=15&pageNum="
				+ take, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				List<AppBean> list = JsonUtil.getGameClass(new String(responseBody));
				if (list != null) {
					sc.addAll(list);
					adapterfl.updateAdapter(sc);
				} else {
					take = take - 1;
				}
				listview1.stopLoadMore();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				take = take - 1;
				listview1.stopLoadMore();
				ServiceGiftBagModule.getToast("无网络", context);
			}
		});
	}

	/**
	 * Reloads page take, which is 1 after onRefresh. Unlike setRefreshGsc, it replaces sc with the
	 * new list object before handing it to the adapter, and a null parse keeps the old list.
	 */
	private void setRefreshSc() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("http://passport.gamebox.example/mgame/list?tag=31&pageSize=15&pageNum="
				+ take, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				List<AppBean> list = JsonUtil.getGameClass(new String(responseBody));
				if (list != null) {
					sc = list;
					listview1.setPullLoadEnable(sc.size());
					adapterfl.updateAdapter(sc);
				}
				listview1.stopRefresh();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				listview1.stopRefresh();
				ServiceGiftBagModule.getToast("无网络", context);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each online tap switches the tab and reloads its page 1, replacing that tab's list and
		// adapter. Offline, ll gets a new listener that retries this tab and replaces any listener
		// set before.
		switch (v.getId()) {
		case R.id.gamestrategytv1:
			this.setLine(1);
			if (NetworkManagement.isNetworkAvailable(context)) {
				view.setVisibility(View.GONE);
				setSc();
			} else {
				view.setVisibility(View.VISIBLE);
				ll.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (NetworkManagement.isNetworkAvailable(context)) {
							view.setVisibility(View.GONE);
							setSc();
						}
					}
				});
			}
			break;
		case R.id.gamestrategytv2:
			this.setLine(2);
			if (NetworkManagement.isNetworkAvailable(context)) {
				view.setVisibility(View.GONE);
				setGsc("http://app.gamebox.example/box-getGameways?tag=11&pageNum=1");
			} else {
				view.setVisibility(View.VISIBLE);
				ll.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (NetworkManagement.isNetworkAvailable(context)) {
							view.setVisibility(View.GONE);
							setGsc("http://app.gamebox.example/box-getGameways?tag=11&pageNum=1");
						}
					}
				});
			}

			break;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	// 0: game list tab, 1: strategy tab
	private void setAdapter(int type) {
		// A new adapter is built over the current list each time, so the refresh and load-more
		// handlers call updateAdapter on whichever adapter this last created.
		switch (type) {
		case 0:
			adapterfl = new GameStrategyFLAdapter(listview1, this, sc);
			listview1.setAdapter(adapterfl);
			break;
		case 1:
			adapter = new GameStrategyAdapter(this, gsc, listview2);
			listview2.setAdapter(adapter);
			break;
		default:
			break;
		}
	}

}
