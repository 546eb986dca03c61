/*
 * Shows a paged list of nearby people from the nearby-members service, 20 per page, with optional
 * time and gender filters picked from a bottom dialog. Every fetch goes through loadDataMore,
 * which reads the shared fields page, time and sex to build its request. The first load, a refresh
 * and any filter change set page to 1, so the reply replaces the list; load-more increments page,
 * so the reply is appended. The response callback fills nearbyPeopleInfos, which the adapter reads
 * directly, and a failed load steps page back. Tapping a row opens YouShenDetailActivity with that
 * person's uid.
 */
package com.torrera;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.velsaria.R;
import com.torrera.adapter.NearbyPeopleAdapter;
import com.torrera.entity.NearbyPeopleInfo;
import com.torrera.http.HttpGetAsyn;
import com.torrera.http.LoadListen;
import com.torrera.http.StarLoadDirlog;
import com.torrera.util.Save;
import com.torrera.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近的人
 */
@SuppressLint("NewApi")
public class NearByPeople extends Activity implements View.OnClickListener {
	private XListView mListView;
	private List<NearbyPeopleInfo> nearbyPeopleInfos;
	private NearbyPeopleAdapter mAdapter;
	/**
	 * One-based page number sent as pageNum; at 1 the next reply replaces the list instead of
	 * extending it.
	 */
	private int page = 1;
	/**
	 * Spins the loading animation during each request.
	 */
	private View mNearLd;
	/**
	 * Shown by the filter dialog before a filtered reload; hidden again on a 200 reply or on
	 * failure.
	 */
	private View mNearLdv;
	/**
	 * -1 means no time filter, so the key is left out of the request; time() sets it to 0, which
	 * is then sent as "time".
	 */
	private int time = -1;
	/**
	 * -1 means no gender filter; man() sets 1 and weman() sets 2, sent as "gender".
	 */
	private int sex = -1;
	DisplayImageOptions options;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuewanquan_nearby_layout);
		// the signed-in person's token, which the nearby list is asked with (as OfficialActivity does)
		token = Save.getSave().select_token();
		// initView must run first, because it creates the list and adapter that loadDataMore's
		// callback fills.
		initView();
		page = 1;
		loadData();
	}

	private void loadData() {
		loadDataMore();
	}

	private void initView() {
		mListView = (XListView) findViewById(R.id.list);
		ImageView back = (ImageView) findViewById(R.id.ch_ImageView_retrun_icon);
		back.setOnClickListener(this);
		ImageView filter = (ImageView) findViewById(R.id.iv_filtrate);
		filter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				more(v);
			}
		});
		nearbyPeopleInfos = new ArrayList<NearbyPeopleInfo>();
		mAdapter = new NearbyPeopleAdapter(nearbyPeopleInfos, NearByPeople.this);
		mNearLd = findViewById(R.id.near_loading);
		mNearLdv = findViewById(R.id.near_loading_v);

		// Load-more starts off and is turned on only after a reply returns a full page.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setAdapter(mAdapter);
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				page = 1;
				loadData();
			}

			@Override
			public void onLoadMore() {
				page++;
				loadData();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows are offset by one: position 0 and anything past the data are ignored, and
				// position n reads entry n-1.
				if (position <= 0 || position > nearbyPeopleInfos.size()) {
					return;
				}
				Intent intent = new Intent(NearByPeople.this,
						YouShenDetailActivity.class);
				intent.putExtra(
						"uid",
						nearbyPeopleInfos.get(position - 1).getUid());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ch_ImageView_retrun_icon:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Clears both filters and reloads page 1, but only if at least one filter was set; with none
	 * active no request is sent.
	 */
	private void all() {
		if (time != -1 || sex != -1) {
			page = 1;
			sex = -1;
			time = -1;
			loadDataMore();
		}
	}

	private void time() {
		// Each filter method skips the request when its choice is already active. Otherwise it
		// restarts at page 1 so the filtered reply replaces the list. time() leaves sex untouched,
		// so the two filters combine.
		if (time != 0) {
			page = 1;
			time = 0;
			loadDataMore();
		}
	}

	private void weman() {
		if (sex != 2) {
			page = 1;
			sex = 2;
			loadDataMore();
		}

	}

	private void man() {
		if (sex != 1) {
			page = 1;
			sex = 1;
			loadDataMore();
		}

	}

	/**
	 * Builds a new filter dialog on each call; after show() the window is set to full width at the
	 * bottom of the screen, and the inflated layout becomes its content last.
	 */
	public void more(View view) {
		final AlertDialog dialogMore = new AlertDialog.Builder(
				NearByPeople.this).create(); // 创建对话框
		dialogMore.show();
		Window window = dialogMore.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		View moreView = View.inflate(this, R.layout.nearpeople_dialog, null);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(params);
		window.setGravity(Gravity.BOTTOM); // 调整弹出窗位置
		moreView.findViewById(R.id.nearpeople_man).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Each option reveals the loading overlay, closes the dialog, then applies
						// its filter.
						mNearLdv.setVisibility(View.VISIBLE);
						dialogMore.dismiss();
						man();
					}
				});
		moreView.findViewById(R.id.nearpeople_weman).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mNearLdv.setVisibility(View.VISIBLE);
						dialogMore.dismiss();
						weman();
					}
				});
		moreView.findViewById(R.id.nearpeople_time).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mNearLdv.setVisibility(View.VISIBLE);
						dialogMore.dismiss();
						time();
					}
				});

		moreView.findViewById(R.id.nearpeople_all).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mNearLdv.setVisibility(View.VISIBLE);
						dialogMore.dismiss();
						all();
					}
				});
		window.setContentView(moreView);
	}

	/**
	 * 加载更多的数据
	 */
	private void loadDataMore() {
		// Clearing first restarts the spinner from the beginning if an earlier animation is still
		// running.
		mNearLd.clearAnimation();
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.loading_animation);
		mNearLd.startAnimation(animation);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("pageSize", 20);
		// Example: two load-mores after the first load with the weman filter chosen send pageNum
		// 3, pageSize 20 and gender 2.
		params.put("pageNum", page);
		if (time != -1) {
			params.put("time", time);
		}
		if (sex != -1) {
			params.put("gender", sex);
		}
		HttpGetAsyn httpGetAsyn = new HttpGetAsyn("https://passport.service.example/mmember/nearby", params);
		httpGetAsyn.setLoadListen(new LoadListen() {
			@Override
			public void startLoad() {
				// Dismisses the shared StarLoadDirlog dialog when the request starts.
				StarLoadDirlog.dialog.dismiss();
			}

			@Override
			public void loaded(String string) {

				try {
					JSONObject jo = new JSONObject(string);
					if (jo.getInt("code") == 200) {
						if (mNearLdv.getVisibility() == View.VISIBLE) {
							mNearLdv.setVisibility(View.GONE);
						}
						JSONArray ja = jo.getJSONArray("data");
						int i;
						int size = 0;
						// Page 1 means a first load, refresh or filter change, so the old rows are
						// dropped before adding; later pages append.
						if (page == 1) {
							nearbyPeopleInfos.clear();
						}
						for (i = 0; i < ja.length(); i++) {
							nearbyPeopleInfos.add(NearbyPeopleInfo
									.getInfo(ja.getJSONObject(i)));
							size++;
						}
						// A short page marks the end: 20 rows keeps load-more on, 13 rows turns it
						// off.
						boolean ishave = size < 20 ? false : true;
						mListView.setPullLoadEnable(ishave);
						mAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after every reply, including non-200 codes and parse failures, so the pull
				// header and footer always stop.
				mListView.stopLoadMore();
				mListView.stopRefresh();
			}

			@Override
			public void loadDeafalt(String string) {
				// Undoes the increment made by onLoadMore so the same page is requested again next
				// time; a failed page 3 leaves page at 2. Page 1 is never lowered.
				if (page > 1) {
					page--;
				}
				mNearLdv.setVisibility(View.GONE);
				mListView.stopLoadMore();
				mListView.stopRefresh();
			}
		});
		httpGetAsyn.request();
	}

}
