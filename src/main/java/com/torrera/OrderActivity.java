/*
 * Shows a paged list of orders in an XListView, fetched as JSON from a web service 15 rows at a
 * time. onResume, pull-to-refresh and load-more each set the shared page counter and call
 * getOrderCenters; the response arrives in loaded or loadDeafalt, which parse rows into
 * OrderCenter objects, add them to orderCenters and refresh MyAdapter. Each row is bound through
 * the AdapterView holder, whose button opens the evaluation screen or the detail screen for the
 * row's uid. Tapping a row opens order details.
 */
package com.torrera;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsaria.R;
import com.torrera.entity.OrderDetails;
import com.torrera.http.HttpGetAsyn;
import com.torrera.http.LoadListen;
import com.torrera.http.XHLog;
import com.torrera.util.TopViewUtile;
import com.torrera.util.Util;
import com.torrera.view.QPImageView;
import com.torrera.view.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.velsaria.access.QiPaLoginActivity;

/**
 * 订单中心
 * 
 */
public class OrderActivity extends Activity implements XListView.IXListViewListener, LoadListen,
		android.widget.AdapterView.OnItemClickListener {
	private static final String TAG = "com.velsaria.access.OrderCenterActivity";
	/**
	 * One-based page number, shared by every request path; loaded reads it to decide between
	 * replacing and appending rows.
	 */
	private int page = 1;
	private XListView xListView;
	private BaseAdapter adapter;
	/**
	 * Backing list for MyAdapter, cleared when page 1 arrives and extended on later pages.
	 */
	private List<OrderCenter> orderCenters;
	/**
	 * The launch intent, kept and reused by star, loaded and onItemClick, which change its target
	 * class and add extras each time, so extras from earlier launches stay on it.
	 */
	private Intent intent;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_center_activity);
		init();
	}

	private void init() {
		intent = getIntent();
		context = this;
		TopViewUtile.setTopView("订单中心", this);
		xListView = (XListView) findViewById(R.id.list);
		xListView.setPullRefreshEnable(true);
		// Load-more stays off until loaded sees a full first page of 15 rows.
		xListView.setPullLoadEnable(false);
		xListView.setXListViewListener(this);
		orderCenters = new ArrayList<OrderCenter>();
		xListView.setOnItemClickListener(this);
		adapter = new MyAdapter();
		xListView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This fetches again each time the screen comes back, such as on return from evaluation or
		// details. It starts again from page 1.
		page = 1;
		getOrderCenters();
	}

	private void getOrderCenters() {
		// No request is sent when getToken returns false, so the list keeps its current rows.
		if (getToken()) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("token", token);
			// Must match the 15 that loaded compares against when deciding whether more pages
			// exist.
			params.put("pageSize", 15);
			params.put("pageNum", page);
			HttpGetAsyn httpGetAsyn = new HttpGetAsyn("https://passport.example/play/getorder", params);
			httpGetAsyn.setLoadListen(this);
			httpGetAsyn.request();
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		getOrderCenters();
	}

	@Override
	public void onLoadMore() {
		// Advanced before the request; loaded and loadDeafalt step it back if this page fails, so
		// the next pull asks for the same page again.
		page++;
		getOrderCenters();
	}

	/**
	 * Row count follows orderCenters, so notifyDataSetChanged must be called after each change to
	 * that list.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return orderCenters.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A view is inflated only when none is recycled; its holder is stored in the tag so
			// findViewById runs once per inflated row.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.order_record_adapter, null);
				AdapterView adapterView = new AdapterView(convertView);
				convertView.setTag(adapterView);
			}
			AdapterView adapterView = (AdapterView) convertView.getTag();
			adapterView.setContent(orderCenters.get(position));
			return convertView;
		}

	}

	/**
	 * View holder for one row. Its name shadows android.widget.AdapterView inside this activity,
	 * which is why that type is written out in full in the class header and in onItemClick.
	 */
	private class AdapterView {
		TextView order_record_adapter_status;
		QPImageView order_record_adapter_head;
		TextView order_record_adapter_time;
		QPImageView order_record_adapter_game;
		ImageView order_record_adapter_star;
		View order_record_adapter_qian;
		TextView order_record_adapter_start;
		TextView order_record_adapter_qiantv;
		TextView order_record_adapter_again;

		public AdapterView(View view) {
			order_record_adapter_status = (TextView) view.findViewById(R.id.order_record_adapter_status);
			order_record_adapter_head = (QPImageView) view.findViewById(R.id.order_record_adapter_head);
			order_record_adapter_time = (TextView) view.findViewById(R.id.order_record_adapter_time);
			order_record_adapter_game = (QPImageView) view.findViewById(R.id.order_record_adapter_game);
			order_record_adapter_star = (ImageView) view.findViewById(R.id.order_record_adapter_star);
			order_record_adapter_qian = view.findViewById(R.id.order_record_adapter_qian);
			order_record_adapter_start = (TextView) view.findViewById(R.id.order_record_adapter_start);
			order_record_adapter_qiantv = (TextView) view.findViewById(R.id.order_record_adapter_qiantv);
			order_record_adapter_again = (TextView) view.findViewById(R.id.order_record_adapter_again);
		}

		/**
		 * Because rows are recycled, every branch sets visibility on the star, amount and button
		 * views, so nothing from a previous order remains shown.
		 */
		public void setContent(final OrderCenter orderCenter) {
			final int status = orderCenter.getStatus();
			order_record_adapter_status.setText(Util.start(true, status));
			order_record_adapter_head.setImageUrl(orderCenter.getHead());
			// Shows start time, a space, then nums and unit with nothing between them.
			order_record_adapter_time.setText(orderCenter.getStart_time() + " " + orderCenter.getNums()
					+ orderCenter.getUnit());
			order_record_adapter_game.setImageUrl(orderCenter.getGame_ico());
			// The star image is shown only when comment_status is 1 and star is 0 to 5; it is
			// hidden for any other comment_status.
			if (orderCenter.getComment_status() == 1) {
				order_record_adapter_star.setVisibility(View.VISIBLE);
				switch (orderCenter.getStar()) {
				case 0:
					order_record_adapter_star.setImageResource(R.drawable.star0);
					break;
				case 1:
					order_record_adapter_star.setImageResource(R.drawable.star1);
					break;
				case 2:
					order_record_adapter_star.setImageResource(R.drawable.star2);
					break;
				case 3:
					order_record_adapter_star.setImageResource(R.drawable.star3);
					break;
				case 4:
					order_record_adapter_star.setImageResource(R.drawable.star4);
					break;
				case 5:
					order_record_adapter_star.setImageResource(R.drawable.star5);
					break;
				}
			} else {
				order_record_adapter_star.setVisibility(View.GONE);
			}
			// Status 100 shows the amount and a button: with comment_status 0 it opens evaluation,
			// otherwise it repeats the order. For example, comment_status 2 hides the stars and
			// still leads to again.
			if (status == 100) {
				order_record_adapter_qian.setVisibility(View.VISIBLE);
				order_record_adapter_start.setText("已到账  : ");
				order_record_adapter_qiantv.setText(orderCenter.getPrices() + "元");
				order_record_adapter_again.setVisibility(View.VISIBLE);
				if (orderCenter.getComment_status() == 0) {
					order_record_adapter_again.setText("评价");
					order_record_adapter_again.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							star(orderCenter);
						}
					});
				} else {
					order_record_adapter_again.setText("再次下单");
					order_record_adapter_again.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							again(orderCenter);
						}
					});
				}
			} else if (status == 2) {
				order_record_adapter_qian.setVisibility(View.VISIBLE);
				order_record_adapter_start.setText("已退款  : ");
				order_record_adapter_qiantv.setText(orderCenter.getPrices() + "元");
				order_record_adapter_again.setVisibility(View.VISIBLE);
				order_record_adapter_again.setText("再次下单");
				order_record_adapter_again.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						again(orderCenter);
					}
				});
			} else {
				order_record_adapter_qian.setVisibility(View.GONE);
				order_record_adapter_again.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Passes the whole OrderCenter as a Serializable extra, keyed by the evaluation class name.
	 */
	private void star(OrderCenter orderCenter) {
		XHLog.e(TAG, "star");
		intent.setClass(this, EvaluationActivity.class);
		intent.putExtra(EvaluationActivity.class.getName(), orderCenter);
		startActivity(intent);
	}

	/**
	 * Uses a fresh Intent carrying only the row's uid, unlike star and onItemClick, which reuse
	 * the launch intent.
	 */
	private void again(OrderCenter orderCenter) {
		XHLog.e(TAG, "again");
		Intent intent = new Intent(this, YouShenDetailActivity.class);
		intent.putExtra("uid", orderCenter.getUid());
		startActivity(intent);
	}

	@Override
	public void startLoad() {
		xListView.stopLoadMore();
		xListView.stopRefresh();
	}

	@Override
	public void loaded(String string) {
		XHLog.e(TAG, string);
		// Page 1 empties the list before parsing, so a refresh that then fails leaves the list
		// empty.
		if (page == 1) {
			orderCenters.clear();
			adapter.notifyDataSetChanged();
		}
		boolean loadedPage = false;
		try {
			JSONObject jo = new JSONObject(string);
			int code = jo.getInt("code");
			switch (code) {
			case 200:
				JSONArray jsonArray = jo.getJSONArray("data");
				List<OrderCenter> ocCenters = new ArrayList<OrderCenter>();
				for (int i = 0; i < jsonArray.length(); i++) {
					// getOrderCenter throws when a field is missing, so one bad row drops the
					// whole page: the catch below runs, loadedPage stays false and the page number
					// is stepped back.
					ocCenters.add(OrderCenter.getOrderCenter(jsonArray.getJSONObject(i)));
				}
				// A short page ends paging. For example, 15 rows on page 1 enable load-more, and 7
				// rows on page 3 then disable it. A full page after page 1 leaves the setting
				// unchanged.
				if (ocCenters.size() < 15) {
					xListView.setPullLoadEnable(false);
				} else if (page == 1) {
					xListView.setPullLoadEnable(true);
				}
				orderCenters.addAll(ocCenters);
				adapter.notifyDataSetChanged();
				loadedPage = true;
				break;
			// Code 201 opens the login screen through the reused launch intent.
			case 201:
				intent.setClass(this, QiPaLoginActivity.class);
				startActivity(intent);
				break;

			default:
				Util.Toast(jo.getString("msg"));
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Undoes the onLoadMore increment when the page did not load, for example page 3 answered
		// with code 201 goes back to 2. Page 1 is never lowered.
		if (!loadedPage && page > 1) {
			page--;
		}
		xListView.stopLoadMore();
		xListView.stopRefresh();
	}

	@Override
	public void loadDeafalt(String string) {
		XHLog.e(TAG, string);
		// Same rollback as in loaded, so the counter never falls below 1.
		if (page > 1) {
			page--;
		}
		xListView.stopLoadMore();
		xListView.stopRefresh();
	}

	@Override
	public void onItemClick(android.widget.AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		OrderCenter orderCenter = orderCenters.get(arg2 - 1);
		OrderDetails orderDetails = new OrderDetails();
		orderDetails.setIs_order(1);
		orderDetails.setId(orderCenter.getOrder_id());
		Bundle bundle = new Bundle();
		bundle.putSerializable("com.velsaria.entity.OrderDetails", orderDetails);
		intent.putExtras(bundle);
		intent.setClass(this, OrderDetailsActivity.class);
		startActivity(intent);
	}

	/**
	 * Serializable so that star can pass it in an Intent extra. The serialVersionUID keeps the
	 * serialized form stable.
	 */
	public static class OrderCenter implements Serializable {
		private static final long serialVersionUID = -8956496973766336843L;
		private String order_sn;
		private String start_time;
		private String game_ico;
		private String head;
		private int status;
		private int comment_status;
		private int star;
		private int refuse_status;
		private int nums;
		private String unit;
		private String prices;
		private String name;
		private String order_id;
		private String uid;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getOrder_id() {
			return order_id;
		}

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public void setOrder_id(String order_id) {
			this.order_id = order_id;
		}

		public String getOrder_sn() {
			return order_sn;
		}

		public void setOrder_sn(String order_sn) {
			this.order_sn = order_sn;
		}

		public String getStart_time() {
			return start_time;
		}

		public void setStart_time(String start_time) {
			this.start_time = start_time;
		}

		public String getGame_ico() {
			return game_ico;
		}

		public void setGame_ico(String game_ico) {
			this.game_ico = game_ico;
		}

		public String getHead() {
			return head;
		}

		public void setHead(String head) {
			this.head = head;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public int getComment_status() {
			return comment_status;
		}

		public void setComment_status(int comment_status) {
			this.comment_status = comment_status;
		}

		public int getStar() {
			return star;
		}

		public void setStar(int star) {
			this.star = star;
		}

		public int getRefuse_status() {
			return refuse_status;
		}

		public void setRefuse_status(int refuse_status) {
			this.refuse_status = refuse_status;
		}

		public int getNums() {
			return nums;
		}

		public void setNums(int nums) {
			this.nums = nums;
		}

		public String getUnit() {
			return unit;
		}

		public void setUnit(String unit) {
			this.unit = unit;
		}

		public String getPrices() {
			return prices;
		}

		public void setPrices(String prices) {
			this.prices = prices;
		}

		/**
		 * Requires every key listed here. getString and getInt throw JSONException when a key is
		 * missing or the wrong type, and name is never set by this method.
		 */
		public static OrderCenter getOrderCenter(JSONObject jo) throws JSONException {
			OrderCenter orderCenter = new OrderCenter();
			orderCenter.setOrder_sn(jo.getString("order_sn"));
			orderCenter.setStart_time(jo.getString("start_time"));
			orderCenter.setGame_ico(jo.getString("game_ico"));
			orderCenter.setHead(jo.getString("head"));
			orderCenter.setStatus(jo.getInt("status"));
			orderCenter.setComment_status(jo.getInt("comment_status"));
			orderCenter.setStar(jo.getInt("star"));
			orderCenter.setRefuse_status(jo.getInt("refuse_status"));
			orderCenter.setNums(jo.getInt("nums"));
			orderCenter.setUnit(jo.getString("unit"));
			orderCenter.setPrices(jo.getString("prices"));
			orderCenter.setOrder_id(jo.getString("order_id"));
			orderCenter.setUid(jo.getString("uid"));
			return orderCenter;
		}

	}

}
