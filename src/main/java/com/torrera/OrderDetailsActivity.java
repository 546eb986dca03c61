package com.torrera;

import android.os.Bundle;

import com.velsaria.R;
import com.torrera.entity.OrderDetails;
import com.torrera.util.TopViewUtile;
import com.torrera.util.Util;

/**
 * Details of one order, opened from the order centre with the {@link OrderDetails} under
 * "com.velsaria.entity.OrderDetails". The code names no endpoint for an order's details, so the
 * screen says the service is not open yet.
 */
public class OrderDetailsActivity extends Activity {
	private OrderDetails orderDetails;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_details);
		orderDetails = (OrderDetails) getIntent().getSerializableExtra(
				"com.velsaria.entity.OrderDetails");
		TopViewUtile.setTopView("订单详情", this);
		Util.Toast("暂未开放");
	}
}
