package com.torrera;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velsaria.R;
import com.torrera.entity.GiftBagEntity;
import com.torrera.http.HttpGetAsyn;
import com.torrera.http.LoadListen;
import com.torrera.http.XHLog;
import com.torrera.util.TopViewUtile;
import com.torrera.util.Util;
import com.torrera.view.QPImageView;
import com.velsaria.util.CopyAndPaste;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 礼包内容: one gift bag of a game, given as a {@link GiftBagEntity} under its TAG. A signed-in
 * person takes a code for it (领取) and the code the server hands out shows in a dialog to copy.
 */
public class GiftBagContextActivity extends Activity implements
		View.OnClickListener, LoadListen {

	private static final String TAG = "com.torrera.GiftBagContextActivity";

	private GiftBagEntity giftBag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_bag_context);
		TopViewUtile.setTopView("礼包内容", this);
		giftBag = (GiftBagEntity) getIntent().getSerializableExtra(
				GiftBagEntity.TAG);

		((QPImageView) findViewById(R.id.giftbagcontentsiv)).setImageUrl(giftBag
				.getBagurl());
		((TextView) findViewById(R.id.giftbagcontentlibaoming)).setText(giftBag
				.getBagname());
		((TextView) findViewById(R.id.giftbagcontentyouxiaoqi)).setText("有效期："
				+ giftBag.getPeriodvalidity());
		// giftbagcontentpei_tv is in the included giftbagcontentpei layout.
		((TextView) findViewById(R.id.giftbagcontentpei_tv)).setText(giftBag
				.getBagcontent());
		findViewById(R.id.giftbagcontentlingqu).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.giftbagcontentlingqu:
			take();
			break;
		}
	}

	/**
	 * 领取: asks getusecard for a code of this bag for the signed-in person. Without a token,
	 * getToken opens login instead.
	 */
	private void take() {
		if (!getToken()) {
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("bagid", giftBag.getBagid());
		params.put("token", token);
		HttpGetAsyn httpGetAsyn = new HttpGetAsyn(
				"http://passport.example/mgame/getusecard", params);
		httpGetAsyn.setLoadListen(this);
		httpGetAsyn.request();
	}

	@Override
	public void startLoad() {

	}

	/**
	 * Code 200 carries the handed-out code as "data"; 201 means the token is no longer signed in;
	 * any other code shows the server's "msg".
	 */
	@Override
	public void loaded(String string) {
		XHLog.e(TAG, string);
		try {
			JSONObject jo = new JSONObject(string);
			int code = jo.getInt("code");
			if (code == 200) {
				showCode(jo.getString("data"));
			} else if (code == 201) {
				goLogin();
			} else {
				Util.Toast(jo.getString("msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void loadDeafalt(String string) {
		Util.Toast("访问服务器失败");
	}

	/** The code in dialog_gbca, with its copy button (复制). */
	private void showCode(final String cardCode) {
		View view = View.inflate(this, R.layout.dialog_gbca, null);
		((TextView) view.findViewById(R.id.dialog_gbca_dhm)).setText(cardCode);
		view.findViewById(R.id.dialog_gbca_fz).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CopyAndPaste.copy(cardCode, GiftBagContextActivity.this);
					}
				});
		new AlertDialog.Builder(this).setView(view).show();
	}
}
