/*
 * Shows the list of gift packs fetched from a server. init posts REQUEST_MSG to mHandler, which
 * starts a background thread to download and parse the list. The thread then posts REFRESH_MSG
 * after 100 ms, and that case, on the main thread, builds a GiftListAdapter from listData and sets
 * it on the list view. isLoadGift is set while a fetch runs, so that a REQUEST_MSG arriving
 * meanwhile starts no second fetch.
 */
package com.velsaria.access;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velsaria.R;
import com.velsaria.adapter.GiftListAdapter;
import com.velsaria.common.VelsariaContext;
import com.velsaria.entity.GiftInfo;
import com.velsaria.util.JsonUtil;

import java.util.List;

/**
 * 礼包
 */
public class QiPaGiftActivity extends Activity {
	private final String TAG = "QiPaGiftActivity";
	private final String TITLE = "礼包";
	private final int REQUEST_MSG = 1;
	private final int REFRESH_MSG = 2;
	private ListView giftListView;
	private GiftListAdapter giftListAdapter;
	private List<GiftInfo> listData;
	private boolean isLoadGift = false;
	private VelsariaContext mVelsariaContext; 
	private ImageView goback_img; // 返回
	private TextView title_tv; // 头

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift);
		init();

	}

	private void init() {
		initTitleLay(TITLE);
		giftListView = (ListView) findViewById(R.id.gift_list);

		mHandler.sendEmptyMessage(REQUEST_MSG);

	}

	/** 标头 */
	void initTitleLay(String title) {
		// 返回
		goback_img = (ImageView) findViewById(R.id.top_view_img);
		goback_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QiPaGiftActivity.this.finish();
			}
		});
		title_tv = (TextView) findViewById(R.id.top_view_tv);
		title_tv.setText(title);

	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_MSG:
				// Skips the request while a fetch runs; the flag is cleared again only in the
				// REFRESH_MSG case.
				if (!isLoadGift) {
					Thread thread = new Thread(new Runnable() {
						public void run() {
							isLoadGift = true;
							String result = JsonUtil.connServerForResult("http://mcms.gamebox.example/m_api/api.gifts.php"); //获取服务器连接
							Log.d(TAG, result);
							listData = JsonUtil.parseJsonToGift(result, getResources());
							// The null check does not stop the refresh: REFRESH_MSG is posted
							// either way and hands listData to the adapter as it is.
							if (listData != null) {
								isLoadGift = true;
							}
							mHandler.sendEmptyMessageDelayed(REFRESH_MSG, 100);
						}
					});
					thread.start();
				}
				break;
			case REFRESH_MSG:
				isLoadGift = false;
				// Builds a new adapter on each refresh instead of updating the old one.
				giftListAdapter = new GiftListAdapter(listData, QiPaGiftActivity.this, VelsariaContext.getInstance(),
						giftListView);
				giftListView.setAdapter(giftListAdapter);
				giftListAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

}
