/*
 * Shows the type 3 player list with pull-to-refresh and load-more, drawing each row through a
 * private BaseAdapter that reads the fragment's own data list. The flow matches the sibling list:
 * getView inflates and calls initView, lazyLoad fetches page 1 when nothing is loaded, and each
 * gesture sets page and tag before LoadXinRenData builds the parameters for getDataFromServers.
 * The HTTP callbacks manage list visibility and pass response bodies to parsJson, which clears or
 * appends rows, updates load-more and notifies the adapter. ViewHolder caches a row's child views
 * so recycled rows skip repeated findViewById lookups.
 */
package com.torrera.V4Fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velsaria.R;
import com.torrera.entity.YouShenDataBean;
import com.torrera.http.HttpGetAsyn;
import com.torrera.http.LoadListen;
import com.torrera.view.QPImageView;
import com.torrera.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 陪玩---新人
 */
public class YouShenXinRenFragment extends Fragmentparent {
	/**
	 * Holds one row's child views; it is stored as the row view's tag and read back when that row
	 * is recycled.
	 */
	public static class ViewHolder {
		QPImageView iv_head;
		TextView tv_nickname;
		TextView tv_age;
		TextView tv_price;
		TextView tv_unit;
		TextView tv_lasttime;
		TextView tv_level;
		TextView iv_distance;
		TextView tv_jiedan;
	}

	private FragmentActivity context;
	private List<YouShenDataBean> data;
	private XListView xListView;
	private ShenYouXinRenAdapter mAdapter;
	DisplayImageOptions options;
	private View view;
	/**
	 * Before any gesture it is 0, which makes startLoad hide the list and parsJson clear old rows.
	 */
	private int tag = 0; // 标志是下拉刷新，还是上啦加载更多
	private int page = 1;

	private void initView() {
		xListView = (XListView) view.findViewById(R.id.list);
		// Load-more is off until parsJson has seen a page of results.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(true);
		data = new ArrayList<YouShenDataBean>();
		mAdapter = new ShenYouXinRenAdapter();
		page = 1;
		xListView.setAdapter(mAdapter);
		xListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				tag = 1;
				page = 1;
				LoadXinRenData();
			}

			@Override
			public void onLoadMore() {
				page = page + 1;
				tag = 2;
				LoadXinRenData();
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

	private void LoadXinRenData() {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("pageSize", 20);
			params.put("pageNum", page);
			// Same request as the sibling list except for type 3; 20 rows per page.
			params.put("type", 3);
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
				// Example: a load-more for page 4 fails, page returns to 3, and the next pull asks
				// for 4 again; page 1 is never lowered.
				if (tag == 2 && page > 1) {
					page = page - 1;
				}
				xListView.setVisibility(View.VISIBLE);
				xListView.stopRefresh();
				xListView.stopLoadMore();
			}
		});
	}

	private class ShenYouXinRenAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns 0 when data is null instead of throwing.
			return data != null ? data.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// The click handler reads data directly, so getItem and getItemId only return
			// placeholders.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Only a new row inflates the layout and looks up its children; a recycled row reuses
			// the holder kept in its tag.
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.shenyou_item3, null);
				holder = new ViewHolder();
				holder.iv_head = (QPImageView) convertView
						.findViewById(R.id.iv_head);
				holder.tv_nickname = (TextView) convertView
						.findViewById(R.id.tv_nickname);
				holder.tv_age = (TextView) convertView.findViewById(R.id.tv_age);
				holder.tv_lasttime = (TextView) convertView
						.findViewById(R.id.tv_lasttime);
				holder.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				holder.tv_unit = (TextView) convertView
						.findViewById(R.id.tv_unit);
				holder.tv_jiedan = (TextView) convertView
						.findViewById(R.id.tv_jiedan);
				holder.iv_distance = (TextView) convertView
						.findViewById(R.id.tv_distance);
				holder.tv_level = (TextView) convertView
						.findViewById(R.id.tv_level);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			YouShenDataBean dataBean = data.get(position);

			// Gender "1" gets one badge background and any other value, null included, gets the
			// other; calling equals on the literal avoids a null dereference.
			if ("1".equals(dataBean.getGender())) {
				holder.tv_age.setBackgroundResource(R.drawable.xingbienan_03);
			} else {
				holder.tv_age.setBackgroundResource(R.drawable.xingbienv_03);
			}

			String imageUri = dataBean.getHead();
			ImageLoader.getInstance().displayImage(imageUri, holder.iv_head,
					QPImageView.MyDisplayImageOptions());
			holder.tv_nickname.setText(dataBean.getNicename());
			// Price and unit fill two views: price 30 with unit "局" reads "30元/" followed by "局".
			holder.tv_price.setText(dataBean.getGame_prices() + "元/");
			holder.tv_unit.setText(dataBean.getUnit());
			// Appending "" turns the age into a String, so setText shows it as text rather than
			// treating a number as a resource id.
			holder.tv_age.setText(dataBean.getAge() + "");
			holder.tv_lasttime.setText(dataBean.getLasttime());
			// Example: 12 orders with unit "局" gives "接单12局".
			holder.tv_jiedan.setText("接单" + dataBean.getOrder_nums()
					+ dataBean.getUnit());
			holder.iv_distance.setText(dataBean.getDistance());
			holder.tv_level.setText(dataBean.getGame_level());

			return convertView;
		}

	}

	private void parsJson(String result) {
		try {
			JSONObject jo = new JSONObject(result);
			// A non-200 code shows msg and returns before the list or the indicators are touched;
			// loaded still stops the indicators afterwards.
			if (jo.getInt("code") != 200) {
				Toast.makeText(getActivity(), jo.getString("msg"),
						Toast.LENGTH_SHORT).show();
				return;

			}
			// Page 1 or the first load (tag 0) replaces the list; later load-more pages append to
			// it.
			if (page == 1 || tag == 0) {
				data.clear();
			}
			JSONArray ja = jo.getJSONArray("data");
			for (int i = 0; i < ja.length(); i++) {
				data.add(YouShenDataBean.getYouShenDataBean(ja.getJSONObject(i)));
			}
			// The number of rows on this page is passed to the list to set its load-more state.
			xListView.setPullLoadEnable(ja.length());
			mAdapter.notifyDataSetChanged();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached after a success or a parsing exception, so the pull indicators also end when the
		// JSON is malformed.
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}

	@Override
	protected void lazyLoad() {
		super.lazyLoad();
		// Skips the request once rows exist, so coming back to this tab does not reload it.
		if (data.size() == 0) {
			LoadXinRenData();
		}
	}

	@Override
	public View getView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.shenyou_tuijian_layout, null);
		initView();
		return view;
	}

}
