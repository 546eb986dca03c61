/*
 * Loads the list from Path.PS_QUAN_BU_JIANG_PIN_PATH into the layout's GridView. Tapping a cell
 * opens PointsSystemContentActivity with that item under key "jfdh", the same key the main points
 * screen uses. The jfdh list is written by the network callback and read by the click listener.
 */
package com.velsaria.access;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.velsaria.R;
import com.velsaria.adapter.PointsSystemAdapter;
import com.velsaria.entity.JiFenDuiHuanClass;
import com.velsaria.http.MyAsyncHttpClient;
import com.velsaria.util.Path;
import com.velsaria.util.ServiceGiftBagModule;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointsSystemQuanBuJiangPinActivity extends Activity{
	private Context context;
	private GridView gv;
	private PointsSystemAdapter adapter;
	private List<JiFenDuiHuanClass> jfdh;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pointssystemduihuan);
		context=this;
		gv=(GridView) findViewById(R.id.pointssystemduihuangv);
		
		new MyAsyncHttpClient(Path.PS_QUAN_BU_JIANG_PIN_PATH) {
			public void success(String results) {
				try {
					JSONObject jo = new JSONObject(results);
					// Only a reply with code "1" fills the grid. Other codes and JSON errors leave
					// this new screen's grid without an adapter.
					if ("1".equals(jo.getString("code"))) {
						JSONArray ja = jo.getJSONObject("data").getJSONArray("apps");
						if (jfdh == null) {
							jfdh = new ArrayList<JiFenDuiHuanClass>();
						} 
						// Cleared even when just created, so a repeated success never duplicates
						// items.
						jfdh.clear();
						for (int i = 0; i < ja.length(); i++) {
							JiFenDuiHuanClass jfdhc = JiFenDuiHuanClass.creatJiFenDuiHuanClass(ja.getJSONObject(i)
									.toString());
							// Null entries are skipped, which keeps each list index equal to its
							// grid position.
							if (jfdhc != null) {
								jfdh.add(jfdhc);
							}
						}
						// The adapter is built after the loop, so the grid receives the complete
						// list at once.
						adapter=new PointsSystemAdapter(context, jfdh);
						gv.setAdapter(adapter);
							
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			public void failure(String results) {
				// The client's failure text is shown unchanged in a toast.
				ServiceGiftBagModule.getToast(results, context);
			}

		};
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Intent intent=new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.setClass(PointsSystemQuanBuJiangPinActivity.this, PointsSystemContentActivity.class);
				// arg2 is the grid position and is used directly as the index into jfdh.
				intent.putExtra("jfdh", jfdh.get(arg2));
				startActivity(intent);
			}
		});
	}


}
