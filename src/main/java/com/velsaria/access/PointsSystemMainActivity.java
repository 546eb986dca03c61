/*
 * Shows two lists of shop items, chosen by two tab labels, in a two-column GridView that is built
 * in code and placed inside pointssystemmainll. Each list is fetched from the shop URL, with the
 * remark value taken from tag. setView must run before any listener is attached, because it fills
 * every view field and creates gv. The jfdh list is refilled by the network callback and read by
 * position in onItemClick. Three header rows open other screens, and a grid tap opens
 * PointsSystemContentActivity for that item.
 */
package com.velsaria.access;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsaria.R;
import com.velsaria.adapter.PointsSystemAdapter;
import com.velsaria.entity.JiFenDuiHuanClass;
import com.velsaria.http.MyAsyncHttpClient;
import com.velsaria.util.ServiceGiftBagModule;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分
 */
public class PointsSystemMainActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private LinearLayout llhelp;
	private LinearLayout llzhuanJiFen;
	private LinearLayout pointssystemmainll3;

	private TextView pointssystemmaintv1;
	private TextView pointssystemmaintv2;
	private ImageView pointssystemmainiv1;
	private ImageView pointssystemmainiv2;
	private LinearLayout pointssystemmainll;

	private LinearLayout llwenTi;

	private Context context;

	/**
	 * Items of the tab now shown. The list is rebuilt on each successful load and indexed by grid
	 * position in onItemClick.
	 */
	private List<JiFenDuiHuanClass> jfdh;
	private int pointssystemmaintv11;
	private int pointssystemmaintv21;
	private PointsSystemAdapter adapter;
	private int page;
	private GridView gv;
	/**
	 * One Intent shared by the three header rows in onClick. Each use sets the target class again,
	 * and adding the reorder flag again changes nothing.
	 */
	private Intent intent = new Intent();
	private TextView lin1;
	private TextView lin2;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pointssystemmain);
		context = this;
		setView();
		llhelp.setOnClickListener(this);
		llzhuanJiFen.setOnClickListener(this);
		pointssystemmainll3.setOnClickListener(this);
		pointssystemmaintv1.setOnClickListener(this);
		pointssystemmaintv2.setOnClickListener(this);
		// The first load uses tag's initial value 1, which is the remark the first tab requests;
		// setView marks that tab as selected.
		setViewContext(shop + tag);
		gv.setOnItemClickListener(this);

	}

	public void setView() {
		ServiceGiftBagModule.getView("商城", context);
		llhelp = (LinearLayout) findViewById(R.id.pointssystemmainll1);
		llzhuanJiFen = (LinearLayout) findViewById(R.id.pointssystemmainll2);
		pointssystemmainll3 = (LinearLayout) findViewById(R.id.pointssystemmainll3);
		pointssystemmaintv1 = (TextView) findViewById(R.id.pointssystemmaintv1);
		pointssystemmaintv2 = (TextView) findViewById(R.id.pointssystemmaintv2);
		pointssystemmainiv1 = (ImageView) findViewById(R.id.pointssystemmainiv1);
		pointssystemmainiv2 = (ImageView) findViewById(R.id.pointssystemmainiv2);
		pointssystemmainll = (LinearLayout) findViewById(R.id.pointssystemmainll);
		lin1 = (TextView) findViewById(R.id.pointssystemmainlin1);
		lin2 = (TextView) findViewById(R.id.pointssystemmainlin2);
		// The selected tab's underline is 4 pixels tall and the other is 2. The selected label is
		// disabled, so tapping it again gives no click and no reload.
		lin1.setHeight(4);
		lin2.setHeight(2);
		pointssystemmaintv1.setEnabled(false);
		pointssystemmaintv2.setEnabled(true);
		// The grid is not part of the inflated layout; setViewContext adds it to
		// pointssystemmainll.
		gv = new GridView(this);
		gv.setNumColumns(2);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pointssystemmainll1:
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.setClass(this, PointsSystemDuiHuanBangZhuActivity.class);
			startActivity(intent);
			break;
		case R.id.pointssystemmainll2:
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.setClass(this, PointsSystemZhuanQuJiFenActivity.class);
			startActivity(intent);
			break;
		case R.id.pointssystemmainll3:
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.setClass(this, MyPointsList.class);
			startActivity(intent);
			break;
		case R.id.pointssystemmaintv1:
			setClick(0);
			break;
		case R.id.pointssystemmaintv2:
			setClick(1);
			break;
		}

	}

	/**
	 * The remark value appended to shop. setClick(0) sets 1 and setClick(1) sets 0, so the first
	 * tab requests remark=1 and the second remark=0.
	 */
	private int tag = 1;
	private static final String shop = "http://app.points-shop.example/shop-index?remark=";

	private void setClick(int i) {
		// Detaches gv before setViewContext adds it back, because adding a view that still has a
		// parent throws IllegalStateException.
		pointssystemmainll.removeAllViews();
		switch (i) {
		case 0:
			tag = 1;
			pointssystemmaintv1
					.setTextColor(Color.rgb(255, 168, 0));
			pointssystemmaintv2
					.setTextColor(Color.rgb(59, 59, 59));
			lin1.setHeight(4);
			lin2.setHeight(2);
			pointssystemmaintv1.setEnabled(false);
			pointssystemmaintv2.setEnabled(true);
			break;
		case 1:
			tag = 0;
			pointssystemmaintv2.setEnabled(false);

			pointssystemmaintv1.setEnabled(true);

			pointssystemmaintv1
					.setTextColor(Color.rgb(59, 59, 59));
			pointssystemmaintv2
					.setTextColor(Color.rgb(255, 168, 0));
			lin2.setHeight(4);
			lin1.setHeight(2);
			break;

		}
		setViewContext(shop + tag);
	}

	private void setViewContext(String path) {
		System.out.println(path);
		new MyAsyncHttpClient(path) {
			public void success(String results) {
				try {
					JSONObject jo = new JSONObject(results);
					// Only code "1" replaces the list. Any other code leaves the previous items
					// and adapter in place, and a JSON error is only printed.
					if ("1".equals(jo.getString("code"))) {
						if (jfdh == null) {
							jfdh = new ArrayList<JiFenDuiHuanClass>();

						}
						jfdh.clear();
						JSONArray ja = jo.getJSONObject("data").getJSONArray(
								"apps");
						for (int i = 0; i < ja.length(); i++) {
							JiFenDuiHuanClass jfdhc = JiFenDuiHuanClass
									.creatJiFenDuiHuanClass(ja.getJSONObject(i)
											.toString());
							// Entries the factory returns as null are dropped, so list indices
							// stay aligned with grid positions.
							if (jfdhc != null) {
								jfdh.add(jfdhc);
							}
						}
						adapter = new PointsSystemAdapter(context, jfdh);
						gv.setAdapter(adapter);
						pointssystemmaintv11 = 1;
						pointssystemmaintv21 = 0;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			public void failure(String results) {
				ServiceGiftBagModule.getToast(results, context);
			}

		};

		// The grid is attached whether or not the request succeeds. On failure, or on a code other
		// than "1", it keeps the adapter it already had, possibly the other tab's.
		pointssystemmainll.addView(gv);
	}


	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// arg2 is the tapped grid position and indexes jfdh directly. The item goes to
		// PointsSystemContentActivity as a Serializable under key "jfdh", in a new Intent rather
		// than the shared field.
		bundle.putSerializable("jfdh", jfdh.get(arg2));
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.setClass(this, PointsSystemContentActivity.class);
		startActivity(intent);

	}

}
