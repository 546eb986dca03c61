/*
 * Lists the gift bags of one game and opens the detail screen for a tapped bag. The game arrives
 * as a string array extra whose second element is the game id. onResume rebuilds the request path
 * from it and reloads the list each time the activity returns to the front. setAdapter parses the
 * response into the giftBag array, and both the adapter and the click listener read that array, so
 * list positions map to array entries.
 */
package com.velsaria.access;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.velsaria.R;
import com.velsaria.adapter.GameBagSearchadapter;
import com.velsaria.entity.GiftBag;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.velsaria.util.ServiceGiftBagModule;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class GiftBagActivity extends Activity {
	private GiftBag[] giftBag;
	private ListView listview;
	private String path;
	private GameBagSearchadapter adapter;
	/**
	 * Must hold at least two elements, since setAll reads index 1 for the game id.
	 */
	private String[] gameNameAndGameNameID;
	private String token;
	private Intent intent;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.giftbag);
		intent = getIntent();
		gameNameAndGameNameID = intent
				.getStringArrayExtra("gameNameAndGameNameIdName");
		setView();
	}

	private int biaoji1 = 0;

	private void setAll() {
		path = "http://passport.gamebox.example/mgame/gift?gameid="+ gameNameAndGameNameID[1];
		System.out.println(path);
		biaoji1 = 1;
		setAdapter(path);
		// The listener is set again on every resume. It reads giftBag when the tap happens, so it
		// sees the most recently loaded array.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				System.out.println("dasfdDADASDASF");
				String[] ss = new String[] { gameNameAndGameNameID[0],
						gameNameAndGameNameID[1],
						giftBag[arg2].getGiftType(),
						giftBag[arg2].getGiftTypeId() };
				Bundle bundle = new Bundle();
				// The tapped bag travels as a serializable extra under the same key the strategy
				// screens use.
				bundle.putSerializable("com.tutor.objecttran.ser",
						giftBag[arg2]);
				System.out.println(giftBag[arg2].getBagId() + "bagId+========");
				intent.putExtras(bundle);
				intent.setClass(GiftBagActivity.this,
						GiftBagContentActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		setAll();
	}

	private void setAdapter(String requestPath) {
		System.out.println(requestPath + "======");
		AsyncHttpClient clien = new AsyncHttpClient();
		clien.get(requestPath, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (statusCode == 200) {
					List<Object> list = new ArrayList<Object>();
					List<String> list1 = ServiceGiftBagModule
							.getListS(new String(responseBody));
					// The first parsed string works as a status flag: only "1" builds the list,
					// and any other value leaves the current list unchanged without a toast.
					if ("1".equals(list1.get(0))) {
						ServiceGiftBagModule.getGiftBag(
								new String(responseBody), list);
						// toArray sizes the array from the parsed list, so an answer with no bags
						// gives an empty array and an empty list view.
						giftBag = list.toArray(new GiftBag[list.size()]);
						if (giftBag != null) {

							adapter = new GameBagSearchadapter(
									GiftBagActivity.this, giftBag, listview);
							listview.setAdapter(adapter);
						} else {
							Toast.makeText(GiftBagActivity.this, "shibai",
									Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					Toast.makeText(GiftBagActivity.this, "shibai",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(GiftBagActivity.this, "shibia",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void setView() {
		listview = (ListView) this.findViewById(R.id.giftbagLL);
	}

	/**
	 * Its public (View) form is the one an android:onClick layout attribute requires; it closes
	 * this screen.
	 */
	public void giftbagfanhui(View view) {
		this.finish();
	}
}
