/*
 * Shows the goods the user has exchanged points for. onCreate sets the title bar and requests the
 * user's exchange list, with the token appended to the URL. On a "1" code, each entry of data.apps
 * becomes a JiFenDuiHuanClass, and the list gets a new PointsSystemAdapter over jfdh. A tapped
 * row's entry is passed to MyPoints under "jfdh".
 */
package com.velsaria.access;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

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
 * 我的礼品: the goods the user has exchanged points for; a tap opens its details in {@link MyPoints}.
 */
public class MyPointsList extends Activity implements AdapterView.OnItemClickListener {

	/** The user's exchanges; the token is appended. */
	private static final String mine = "http://app.pointsmall.example/shop-mygoods?token=";

	private Context context;
	private ListView lv;
	/**
	 * Filled only by a successful response; list rows map to it by position.
	 */
	private List<JiFenDuiHuanClass> jfdh = new ArrayList<JiFenDuiHuanClass>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mypointslist);
		context = this;
		ServiceGiftBagModule.getView("我的礼品", context);
		lv = (ListView) findViewById(R.id.mypointslistlv);
		lv.setOnItemClickListener(this);
		new MyAsyncHttpClient(mine + ServiceGiftBagModule.getToken(context)) {
			public void success(String results) {
				try {
					JSONObject jo = new JSONObject(results);
					// Code "1" is success, as for the shop's own list.
					if ("1".equals(jo.getString("code"))) {
						// Cleared first so the list holds only this response's entries.
						jfdh.clear();
						JSONArray ja = jo.getJSONObject("data").getJSONArray("apps");
						for (int i = 0; i < ja.length(); i++) {
							JiFenDuiHuanClass jfdhc = JiFenDuiHuanClass
									.creatMyJiFenDuiHuanClass(ja.getJSONObject(i).toString());
							// Entries the factory cannot build are skipped, so jfdh can be shorter
							// than data.apps.
							if (jfdhc != null)
								jfdh.add(jfdhc);
						}
						lv.setAdapter(new PointsSystemAdapter(context, jfdh));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed body or a missing key lands here: a toast is shown and no
					// adapter is set, though entries added before the error stay in jfdh.
					ServiceGiftBagModule.getToast("数据解析失败", context);
				}
			}

			public void failure(String results) {
				ServiceGiftBagModule.getToast(results, context);
			}
		};
	}

	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent(this, MyPoints.class);
		// arg2 is the row position and indexes jfdh directly; this matches only while the list has
		// no header rows.
		intent.putExtra("jfdh", jfdh.get(arg2));
		startActivity(intent);
	}
}
