package com.torrera;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velsaria.R;
import com.torrera.OrderActivity.OrderCenter;
import com.torrera.util.TopViewUtile;
import com.torrera.util.Util;
import com.torrera.view.QPImageView;

/**
 * Rates a finished order (one to five stars and a comment). The order comes in as an
 * {@link OrderCenter} under this class's name. The code names no endpoint for a comment, so
 * submitting says the service is not open yet.
 */
public class EvaluationActivity extends Activity implements View.OnClickListener {
	private static final int[] STARS = { R.id.evaluation_activity_start1,
			R.id.evaluation_activity_start2, R.id.evaluation_activity_start3,
			R.id.evaluation_activity_start4, R.id.evaluation_activity_start5 };
	private OrderCenter orderCenter;
	private EditText evaluation_activity_msg;
	/** The stars given, 1 to 5; 0 until one is tapped. */
	private int star = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evaluation_activity);
		orderCenter = (OrderCenter) getIntent().getSerializableExtra(
				EvaluationActivity.class.getName());
		TopViewUtile.setTopView("评价", this);
		((QPImageView) findViewById(R.id.evaluation_activity_head))
				.setImageUrl(orderCenter.getHead());
		((TextView) findViewById(R.id.evaluation_activity_name))
				.setText(orderCenter.getName());
		evaluation_activity_msg = (EditText) findViewById(R.id.evaluation_activity_msg);
		for (int id : STARS) {
			findViewById(id).setOnClickListener(this);
		}
		findViewById(R.id.evaluation_activity_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.evaluation_activity_submit) {
			if (star == 0) {
				Util.Toast("请评分");
			} else {
				Util.Toast("暂未开放");
			}
			return;
		}
		// A tapped star selects itself and every star before it.
		for (int i = 0; i < STARS.length; i++) {
			if (STARS[i] == v.getId()) {
				star = i + 1;
			}
		}
		for (int i = 0; i < STARS.length; i++) {
			findViewById(STARS[i]).setSelected(i < star);
		}
	}
}
