/*
 * Shows a dial view and an image that opens the game search screen. While the screen is visible, a
 * Handler redraws the dial every 3 seconds. onResume starts that loop and sets kejian; onPause
 * clears kejian, so the next message does not schedule another.
 */
package com.velsaria.access;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.velsaria.R;
import com.velsaria.common.DialView;
import com.velsaria.util.LognImageUtil;

public class QiPaCircelActivity extends TabActivity implements
		android.view.View.OnClickListener {
	private static final String TAG = "velsariaCircelActivity";
	private DialView diaview;
	private ImageView gamecenterivqp;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_circle);
		init();
	}

	private void init() {
		diaview = (DialView) findViewById(R.id.diaview);
		diaview.setContext(QiPaCircelActivity.this);

		gamecenterivqp = (ImageView) findViewById(R.id.gamecenterivqp);
		gamecenterivqp.setImageResource(LognImageUtil
				.getImageID(QiPaCircelActivity.this));

		ImageView search = (ImageView) findViewById(R.id.game_circle_cz);
		search.setOnClickListener(this);
	}

	/**
	 * True between onResume and onPause; the handler reschedules itself only while this is set.
	 */
	private boolean kejian = false;

	protected void onResume() {
		super.onResume();
		kejian = true;
		// Starts the redraw loop with a first tick after 3000 ms.
		mHandler.sendEmptyMessageDelayed(0, 3 * 1000);
	}

	protected void onPause() {
		super.onPause();
		kejian = false;
	}

	// 可见时每 3 秒刷新一次表盘
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (diaview != null) {
				diaview.invalidate();
			}
			// After onPause, one more pending message may still redraw once, but it stops the
			// chain there.
			if (kejian) {
				mHandler.sendEmptyMessageDelayed(0, 3 * 1000);
			}
		}
	};

	public void onClick(View v) {
		Intent intent = new Intent();
		// Brings an existing instance of the target screen to the front instead of stacking a new
		// copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		switch (v.getId()) {
		// The search image is the only view given this listener, so this case is the path taken.
		case R.id.game_circle_cz:
			intent.setClass(this, GameClassSearchActivity.class);
			break;
		default:
			break;
		}
		startActivity(intent);
	}

}
