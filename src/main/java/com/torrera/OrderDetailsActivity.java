/*
 * Shows one order's details as the server returns them. onCreate reads the OrderDetails extra and,
 * when getToken() returns true, sends a GET with the token and the order's id. loaded parses the
 * reply and, on code 200, reads "data" through OrderCenter.getOrderCenter to fill the icon, head,
 * time, amount, price and state views.
 */
package com.torrera;

import android.os.Bundle;
import android.widget.TextView;

import com.velsaria.R;
import com.torrera.OrderActivity.OrderCenter;
import com.torrera.entity.OrderDetails;
import com.torrera.http.HttpGetAsyn;
import com.torrera.http.LoadListen;
import com.torrera.http.XHLog;
import com.torrera.util.TopViewUtile;
import com.torrera.util.Util;
import com.torrera.view.QPImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Details of one order, opened from the order centre with the {@link OrderDetails} under
 * "com.velsaria.entity.OrderDetails": the server's answer for the order's id, read as the order
 * centre reads its rows.
 */
public class OrderDetailsActivity extends Activity implements LoadListen {
	private static final String TAG = "com.torrera.OrderDetailsActivity";
	private OrderDetails orderDetails;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_details);
		// Only this extra's id is used; every value shown comes from the server's reply.
		orderDetails = (OrderDetails) getIntent().getSerializableExtra(
				"com.velsaria.entity.OrderDetails");
		TopViewUtile.setTopView("订单详情", this);
		if (getToken()) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("token", token);
			params.put("id", orderDetails.getId());
			HttpGetAsyn httpGetAsyn = new HttpGetAsyn("https://passport.example/play/getorderinfo", params);
			httpGetAsyn.setLoadListen(this);
			httpGetAsyn.request();
		}
	}

	@Override
	public void startLoad() {
	}

	@Override
	public void loaded(String string) {
		XHLog.e(TAG, string);
		try {
			JSONObject jo = new JSONObject(string);
			switch (jo.getInt("code")) {
			case 200:
				// The reply's data goes through the order centre's row parser, so it must carry
				// the keys a list row carries; a price of 30 is shown as 30元.
				OrderCenter order = OrderCenter.getOrderCenter(jo.getJSONObject("data"));
				((QPImageView) findViewById(R.id.order_detaile_category)).setImageUrl(order.getGame_ico());
				((QPImageView) findViewById(R.id.order_details_siv)).setImageUrl(order.getHead());
				((TextView) findViewById(R.id.order_detaile_time)).setText(order.getStart_time());
				((TextView) findViewById(R.id.order_detaile_num)).setText(order.getNums() + order.getUnit());
				((TextView) findViewById(R.id.order_detaile_money)).setText(order.getPrices() + "元");
				((TextView) findViewById(R.id.order_detaile_state)).setText(Util.start(true, order.getStatus()));
				break;
			case 201:
				goLogin();
				break;
			default:
				Util.Toast(jo.getString("msg"));
				break;
			}
		} catch (Exception e) {
			// A reply that is not JSON, or that lacks a key read above, ends here and leaves the
			// views as laid out.
			e.printStackTrace();
		}
	}

	@Override
	public void loadDeafalt(String string) {
		// A failed request is only logged, and the screen stays open without details.
		XHLog.e(TAG, string);
	}
}
