/*
 * Shows a paged list of player entries fetched over HTTP with type 2, with pull-to-refresh and
 * load-more. getView inflates the layout and initView wires the list, adapter and gesture
 * listeners, while lazyLoad starts the first fetch only while the list is empty. Each fetch runs
 * through LoadTuiJianData, which builds the page parameters, then getDataFromServers, whose
 * callbacks set list visibility, pass the response to parsJson and end the pull indicators. The
 * page and tag fields are shared between the gesture handlers and these callbacks, and data is the
 * same list the adapter displays.
 */
package com.torrera.V4Fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.velsaria.R;
import com.torrera.adapter.ShenYouTuiJianAdapter;
import com.torrera.entity.YouShenDataBean;
import com.torrera.http.HttpGetAsyn;
import com.torrera.http.LoadListen;
import com.torrera.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 陪玩---推荐
 */
public class YouShenTuiJianFragment extends Fragmentparent {
	private FragmentActivity context;
	private List<YouShenDataBean> data;
	private XListView xListView;
	private ShenYouTuiJianAdapter mAdapter;
	/**
	 * 0 until the first pull gesture; startLoad hides the list only while it is 0. Refresh sets 1
	 * and load-more sets 2. If a request fails, the failure handler makes the list visible again.
	 */
	private int tag = 0;
	/**
	 * Next page number to request, starting at 1; refresh resets it and load-more raises it before
	 * fetching.
	 */
	private int page = 1;

	private void initView() {
		xListView = (XListView) view.findViewById(R.id.list);
		xListView.setPullRefreshEnable(true);
		// Load-more stays off until a page has been parsed; parsJson then sets it from the number
		// of rows returned.
		xListView.setPullLoadEnable(false);
		data = new ArrayList<YouShenDataBean>();
		mAdapter = new ShenYouTuiJianAdapter(data, getActivity());
		xListView.setAdapter(mAdapter);

		xListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				tag = 1;
				page = 1;
				LoadTuiJianData();
			}

			@Override
			public void onLoadMore() {

				// Raised before the request; if the request fails, loadDeafalt lowers it again so
				// the next pull asks for the same page.
				page = page + 1;
				tag = 2;
				LoadTuiJianData();
			}
		});
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the list header
				if (position == 0) {
					return;
				}

				// Rows after the header are shifted by one, so list position 1 opens data index 0.
				goInfo(data.get(position - 1));
			}
		});

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (context == null) {
			context = getActivity();
		}

	}

	private void goInfo(YouShenDataBean daShenInfo) {
		// Writes into the intent field of the host activity rather than building a new Intent, so
		// the host must be a com.torrera.Activity.
		com.torrera.Activity context = (com.torrera.Activity) getActivity();
		context.intent.setClass(context, com.torrera.YouShenDetailActivity.class);
		context.intent.putExtra("uid", daShenInfo.getUid());
		context.startActivity(context.intent);
	}

	private void LoadTuiJianData() {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			// Fixed page size of 20; type 2 separates this list from the sibling list, which sends
			// 3.
			params.put("pageSize", 20);
			params.put("pageNum", page);
			params.put("type", 2);
			getDataFromServers("http://passport.playhub.example/play", params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getDataFromServers(String url, Map<String, Object> params) {
		HttpGetAsyn get = new HttpGetAsyn(url, params);
		get.request();
		get.setLoadListen(new LoadListen() {

			@Override
			public void startLoad() {
				if (tag == 0) {
					xListView.setVisibility(View.GONE);
				} else {
					xListView.setVisibility(View.VISIBLE);

				}
			}

			@Override
			public void loaded(String string) {
				xListView.setVisibility(View.VISIBLE);
				parsJson(string);
				xListView.stopRefresh();
				xListView.stopLoadMore();
			}

			@Override
			public void loadDeafalt(String string) {
				Toast.makeText(getActivity(), "连接服务器失败，请检查网络",
						Toast.LENGTH_SHORT).show();
				// Example: a load-more for page 3 fails, page drops back to 2, and the next pull
				// requests 3 again; page 1 is never lowered.
				if (tag == 2 && page > 1) {
					page = page - 1;
				}
				xListView.setVisibility(View.VISIBLE);
				xListView.stopRefresh();
				xListView.stopLoadMore();
			}
		});
	}

	private void parsJson(String result) {
		try {
			JSONObject jo = new JSONObject(result);
			if (jo.getInt("code") == 200) {
				// Page 1 comes from a refresh or the first load, so old rows are dropped; later
				// pages append to the list.
				if (page == 1) {
					data.clear();
				}
				JSONArray ja = jo.getJSONArray("data");
				for (int i = 0; i < ja.length(); i++) {
					data.add(YouShenDataBean.getYouShenDataBean(ja
							.getJSONObject(i)));
				}
				xListView.setPullLoadEnable(ja.length());
				mAdapter.notifyDataSetChanged();
			} else {
				// A non-200 code leaves data unchanged and shows the server's msg text.
				Toast.makeText(getActivity(), jo.getString("msg"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void lazyLoad() {
		super.lazyLoad();
		// Skips the request once rows exist, so coming back to this tab does not reload it.
		if (data.size() == 0) {
			LoadTuiJianData();
		}
	}

	@Override
	public View getView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.shenyou_tuijian_layout, null);
		initView();
		return view;
	}

}
