/*
 * Lists the games of one category and type, given by a GameType extra read under SER_KEY. Games
 * arrive from the server in pages of 15. The first page builds a PaiHangListAdapter over the
 * shared list. Pull-to-refresh reloads page 1, and load-more appends the next page, with take
 * tracking the page number. The adapter's updates start in onResume and in the first successful
 * load, and stop in onPause.
 */
package com.velsaria.access;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.velsaria.R;
import com.velsaria.adapter.PaiHangListAdapter;
import com.velsaria.common.VelsariaContext;
import com.velsaria.downlode.AppBean;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.torrera.view.XListView;
import com.velsaria.util.GameType;
import com.velsaria.util.JsonUtil;
import com.velsaria.util.ServiceGiftBagModule;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class GameClassNTypeActivity extends Activity implements
		AdapterView.OnItemClickListener {
	protected static VelsariaContext mVelsariaContext;
	private XListView lv;
	private List<AppBean> list = new ArrayList<AppBean>();
	private Context context;
	private GameType gt;
	/**
	 * Key shared with GameClassMainActivity, which stores the selected GameType under it.
	 */
	public static final String SER_KEY = "com.tutor.objecttran.ser";
	private PaiHangListAdapter adapter;
	/**
	 * Page number for the list request; starts at 1 and is reset to 1 by refresh.
	 */
	private int take = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = GameClassNTypeActivity.this;
		mVelsariaContext = QiPaApplication.getInstance().getVelsariaContext();
		// Must be set before setView and setViewContent, because both read getCateid and getId
		// from it.
		gt = (GameType) getIntent().getSerializableExtra(SER_KEY);
		setView();
		setViewContent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		QiPaApplication.downloadGlobal.seRunGame();
		// The adapter stays null until the first page loads, so an early resume skips the update.
		if (adapter != null) {
			adapter.startUpdate();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (adapter != null) {
			adapter.stopUpdate();
		}
	}

	/**
	 * The request always asks for page 1 with typeid from gt, whatever take holds. The callers
	 * that re-enter here set or keep take at 1.
	 */
	private void setViewContent() {
		AsyncHttpClient client = new AsyncHttpClient();
		System.out.println("http://gamebox.example/mgame/list?tag=31&cateid="
				+ gt.getCateid() + "&pageSize=15&pageNum=" + take + "&typeid="
				+ gt.getId());
		client.get("http://gamebox.example/mgame/list?tag=31&cateid="
				+ gt.getCateid() + "&pageSize=15&pageNum=1&typeid="
				+ gt.getId(), new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (200 == statusCode) {
					list = JsonUtil.getGameClass(new String(responseBody));
					if (list != null) {
						System.out.println(list.size() + "长度   =====  == ");
						lv.setPullLoadEnable(list.size());
						// The counter TextView comes from a freshly inflated layout that is never
						// attached to this screen.
						adapter = new PaiHangListAdapter(list,
								(TextView) getLayoutInflater().inflate(
										R.layout.layout_gamecenter_paihang,
										null).findViewById(R.id.down_all),
								GameClassNTypeActivity.this, mVelsariaContext, lv);
						lv.setAdapter(adapter);
						// Started here as well as in onResume, because onResume ran before the
						// adapter existed.
						adapter.startUpdate();
						lv.setOnItemClickListener(GameClassNTypeActivity.this);
					} else {
						ServiceGiftBagModule.getToast("解析失败", context);
					}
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

	private void setView() {
		setContentView(R.layout.gameclassntype);
		ServiceGiftBagModule.getView(
				"1".equals(gt.getCateid()) ? "网络游戏" : "单机游戏", context);
		lv = (XListView) findViewById(R.id.gameclassntypelv);
		lv.setDivider(null);
		lv.setPullRefreshEnable(true);
		lv.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Refresh always restarts paging from the first page.
				take = 1;
				setViewContentRefresh();
			}
			@Override
			public void onLoadMore() {
				// take advances before the request. Every failure path below decrements it, so the
				// next load-more retries the same page. Example: take 2 becomes 3, page 3 fails,
				// take returns to 2, and the next attempt asks for page 3 again.
				take++;
				setViewContentLoadMore();
			}
		});
	}

	private void setViewContentLoadMore() {
		AsyncHttpClient client = new AsyncHttpClient();
		System.out.println("http://gamebox.example/mgame/list?tag=31&cateid="
				+ gt.getCateid() + "&pageSize=15&pageNum=" + take + "&typeid="
				+ gt.getId());
		client.get("http://gamebox.example/mgame/list?tag=31&cateid="
				+ gt.getCateid() + "&pageSize=15&pageNum=" + take + "&typeid="
				+ gt.getId(), new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (200 == statusCode) {
					List<AppBean> more = JsonUtil.getGameClass(new String(responseBody));
					if (more != null) {
						// If the first load never succeeded, the fetched page is discarded. take
						// is reset to 1 and the first page is loaded instead, which builds the
						// adapter.
						if (adapter == null) {
							take = 1;
							setViewContent();
						} else {
							// Appends to the shared list, which onItemClick also reads, so
							// positions stay aligned with the rows.
							list.addAll(more);
							adapter.updateAdapter(list);
						}
						lv.stopLoadMore();
					} else {
						take--;
						lv.stopLoadMore();
						ServiceGiftBagModule.getToast("解析失败", context);
					}
				} else {
					take--;
					lv.stopLoadMore();
					ServiceGiftBagModule.getToast("链接服务器失败", context);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				take--;
				lv.stopLoadMore();
				ServiceGiftBagModule.getToast("无网络", context);
			}
		});
	}

	private void setViewContentRefresh() {
		AsyncHttpClient client = new AsyncHttpClient();
		System.out.println("http://gamebox.example/mgame/list?tag=31&cateid="
				+ gt.getCateid() + "&pageSize=15&pageNum=" + take + "&typeid="
				+ gt.getId());
		client.get("http://gamebox.example/mgame/list?tag=31&cateid="
				+ gt.getCateid() + "&pageSize=15&pageNum=" + take + "&typeid="
				+ gt.getId(), new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (200 == statusCode) {
					List<AppBean> fresh = JsonUtil.getGameClass(new String(responseBody));
					if (fresh != null) {
						// Replaces the whole list with page 1, dropping any pages appended
						// earlier.
						list = fresh;
						lv.setPullLoadEnable(list.size());
						if (adapter == null) {
							// Without an adapter yet, setViewContent fetches page 1 again and
							// builds one.
							setViewContent();
						} else {
							adapter.updateAdapter(list);
						}
						lv.stopRefresh();
					} else {
						lv.stopRefresh();
						ServiceGiftBagModule.getToast("解析失败", context);
					}
				} else {
					lv.stopRefresh();
					ServiceGiftBagModule.getToast("链接服务器失败", context);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				lv.stopRefresh();
				ServiceGiftBagModule.getToast("无网络", context);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position 0 is the list header
		if (position != 0) {
			// Subtracting one maps the row position past the header: position 3 selects list index
			// 2.
			AppBean ab = list.get(position - 1);
			Intent it = new Intent(GameClassNTypeActivity.this,
					QiPaAppInfoActivity.class);
			it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			Bundle bd = new Bundle();
			bd.putSerializable("appbean", ab);
			it.putExtras(bd);
			startActivity(it);
		}
	}

}
