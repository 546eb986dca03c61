/*
 * Paged feed of circle posts, requested with type 2 and 20 posts per page, shown in an XListView.
 * The root view is inflated once and reused. loadData builds the request from page and the saved
 * user token. tag records how a load started (0 initial or resume, 1 pull-refresh, 2 load-more),
 * which decides whether the list is cleared, whether it stays visible, and whether page is rolled
 * back on failure. like and pijia change the counters of a matching post in place and redraw.
 */
package com.torrera.V4Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.velsaria.R;
import com.torrera.adapter.EssenceAdapter;
import com.torrera.DynamicContent;
import com.torrera.entity.Dynamic;
import com.torrera.entity.EssenceDynamicInfo;
import com.torrera.http.HttpGetAsyn;
import com.torrera.http.LoadListen;
import com.torrera.http.XHLog;
import com.torrera.util.MyLocation;
import com.torrera.util.SaveUser;
import com.torrera.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NearbyFragment extends BaseFragment {

	private List<EssenceDynamicInfo> dynamicInfos;
	private EssenceAdapter mAdapter;
	private View rootView;
	private XListView mListView;
	// 分页加载  页数
	private int page = 1;
	// 刷新加载标识
	private int tag = 0;
	DisplayImageOptions options;
	public static final int REQUEST_CODE = 1003;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 避免多次加载
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_essence, null);
		
			// init must run before loadData, because the load callbacks use mListView and
			// dynamicInfos.
			init();
			loadData();
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	private void init() {
		mListView = (XListView) rootView.findViewById(R.id.list);
		dynamicInfos = new ArrayList<EssenceDynamicInfo>();
		mAdapter = new EssenceAdapter(dynamicInfos, getActivity());
		mListView.setPullRefreshEnable(true);
		// Load-more starts off and is reset by each successful response.
		mListView.setPullLoadEnable(false);
		mListView.setAdapter(mAdapter);
		
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// A refresh clears the list here because loaded only clears for tag 0.
				dynamicInfos.clear();
				mAdapter.notifyDataSetChanged();
				tag =1;
				page=1;
				loadData();
			}

			@Override
			public void onLoadMore() {
				tag =2;
				// page moves ahead before the request; if it fails, loadDeafalt moves it back, so
				// a failed page 3 returns to 2 and the next pull asks for 3 again.
				page++;
				loadData();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 因为添加了一个头部  减1个下标
				EssenceDynamicInfo dynamicInfo = dynamicInfos.get(position-1);
				Dynamic dynamic = new Dynamic();
				dynamic.setAge(dynamicInfo.getAge() + "");
				dynamic.setComment_nums(dynamicInfo.getComment_nums());
				dynamic.setConstellation(dynamicInfo.getConstellation());
				dynamic.setContents(dynamicInfo.getContents());
				dynamic.setDistance(dynamicInfo.getDistance());
				// The post's circle_id becomes the dynamic id, and memberid becomes its uid.
				dynamic.setDynamic_id(dynamicInfo.getCircle_id());
				dynamic.setGender(dynamicInfo.getGender());
				dynamic.setHead(dynamicInfo.getHead());
				dynamic.setLasttime(dynamicInfo.getLasttime());
				dynamic.setLike_nums(dynamicInfo.getLike_nums());
				dynamic.setNicename(dynamicInfo.getNicename());
				dynamic.setPictures(dynamicInfo.getPics());
				dynamic.setReward_nums(dynamicInfo.getReward_nums());
				dynamic.setUid(dynamicInfo.getMemberid());
				dynamic.setUsername(dynamicInfo.getUsername());
				startActivity(new Intent(getActivity(), DynamicContent.class).putExtra("dynamic", dynamic));
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads page 1 with tag 0, so loaded clears the list and replaces it.
		tag = 0;
		page = 1;
		loadData();
	}

	private void loadData() {
		MyLocation.position();
		
		Map<String, Object> params = new HashMap<String,Object>();
		params.put("pageSize", 20);
		// Page numbers start at 1.
		params.put("pageNum", page);
		params.put("type", 2);
		String token = SaveUser.select_user_token(getActivity(), SaveUser.select_id(getActivity()));
		params.put("token", token);
		HttpGetAsyn httpGetAsyn = new HttpGetAsyn("http://passport.gamebox.example/circle", params);
		httpGetAsyn.setLoadListen(new LoadListen() {

			@Override
			public void startLoad() {
				// Only an initial load hides the list; refresh and load-more keep it visible while
				// their indicators show.
				if(tag ==0){
					mListView.setVisibility(View.GONE);
				}else
				mListView.setVisibility(View.VISIBLE);
			}

			@Override
			public void loaded(String string) {
				mListView.setVisibility(View.VISIBLE);
				XHLog.e("=======", string);				
				try {
					// Load-more (tag 2) appends, and refresh (tag 1) was already cleared in
					// onRefresh.
					if(tag == 0){
						dynamicInfos.clear();
					}
					JSONObject jo = new JSONObject(string);
					// A code other than 200 leaves the list unchanged with no message.
					if (jo.getInt("code") == 200) {
						JSONArray ja = jo.getJSONArray("data");
						for (int i = 0; i < ja.length(); i++) {
							dynamicInfos.add(EssenceDynamicInfo.getDynamicInfo(ja
									.getJSONObject(i)));
						}
						// This passes the number of posts in this page to XListView.
						mListView.setPullLoadEnable(ja.length());
						mAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Both indicators stop after any response, even one that failed to parse.
				mListView.stopRefresh();
				mListView.stopLoadMore();
			}

			@Override
			public void loadDeafalt(String string) {
				// page is rolled back only for load-more and never below 1.
				if (tag == 2 && page > 1) {
					page = page - 1;
				}
				mListView.setVisibility(View.VISIBLE);
				mListView.stopRefresh();
				mListView.stopLoadMore();
			}
		});
		httpGetAsyn.request();
	}

	public void onActivityResult(Intent data) {
	}

	@Override
	public void like(String id) {
		// This marks only the first post whose circle_id equals id, sets its like status to 1 and
		// adds one to its like count; ids are compared with equals on each post's circle_id.
		if (dynamicInfos != null && dynamicInfos.size() > 0) {
			for (EssenceDynamicInfo essenceDynamicInfo : dynamicInfos)
				if (essenceDynamicInfo.getCircle_id().equals(id)) {
					essenceDynamicInfo.setLike_status(1);
					essenceDynamicInfo.setLike_nums(essenceDynamicInfo.getLike_nums()+1);
					break;
				}
		}
		// The adapter is notified even when no post matched.
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}

	@Override
	public void pijia(String id) {
		// This finds the first post with that circle_id and adds one to its comment count.
		if (dynamicInfos != null && dynamicInfos.size() > 0) {
			for (EssenceDynamicInfo essenceDynamicInfo : dynamicInfos)
				if (essenceDynamicInfo.getCircle_id().equals(id)) {
					essenceDynamicInfo.setComment_nums(essenceDynamicInfo
							.getComment_nums() + 1);
					break;
				}
		}
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}
}
