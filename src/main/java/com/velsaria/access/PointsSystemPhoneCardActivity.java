/*
 * Redeems one item passed in by the caller: tapping the exchange button sends a GET to the charge
 * endpoint with the item's goods id and the stored token. A reply with code 1 carries an image
 * URL, which is shown in the card image view and forwarded to PhoneCard. Codes 2 to 6 become toast
 * messages, and other codes are ignored.
 */
package com.velsaria.access;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velsaria.R;
import com.velsaria.entity.JiFenDuiHuanClass;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.velsaria.util.ServiceGiftBagModule;
import com.velsaria.util.SmartImageView;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电话充值卡兑换界面
 */
public class PointsSystemPhoneCardActivity extends Activity implements View.OnClickListener {
	private Context context;
	private JiFenDuiHuanClass pdc;
	private SmartImageView sivCard;
	private TextView tvSava;
	private Intent intent;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent it = getIntent();
		// The item arrives as a Serializable extra under this exact key, so callers must use the
		// same key.
		pdc = (JiFenDuiHuanClass) it.getSerializableExtra("com.tutor.objecttran.ser");
		setContentView(R.layout.pointssystemphonecard);
		setView();
	}

	private void setView() {
		context = this;
		ServiceGiftBagModule.getView("电话充值卡兑换", context);
		sivCard = (SmartImageView) findViewById(R.id.pointssystemphonecardsiv);
		tvSava = (TextView) findViewById(R.id.pointssystemphonecardduihuan);
		tvSava.setOnClickListener(this);
		// Built once and reused; each successful exchange overwrites its url extra before starting
		// PhoneCard.
		intent = new Intent(context, PhoneCard.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pointssystemphonecardduihuan:
			setSava();
			break;
		}

	}

	private void setSava() {
		String token = ServiceGiftBagModule.getToken(context);
		AsyncHttpClient httpClient = new AsyncHttpClient();
		// For an item with goods id 12, the request is charge followed by ?goods_id=12&token= and
		// the token.
		httpClient.get((PointsSystemContentActivity.charge + "?goods_id=" + pdc.getGoods_id() + "&token=" + token),
				new AsyncHttpResponseHandler() {

					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// Only status 200 is parsed. Any other status reaching onSuccess shows a
						// server-connection failure toast.
						if (200 == statusCode) {
							try {
								JSONObject jb = new JSONObject(new String(responseBody));
								System.out.println(jb);
								// code arrives as a string and is parsed to an int for the switch.
								// Values outside 1 to 6 give no feedback.
								switch (new Integer(jb.getString("code"))) {
								case 1:
									// data.info serves both as the image URL for the card view and
									// as the url extra for PhoneCard.
									sivCard.setImageUrl(jb.getJSONObject("data").getString("info"));
									intent.putExtra("url", jb.getJSONObject("data").getString("info"));
									startActivity(intent);
									break;
								case 2:
									// Codes 2 to 6 show, in order: log in again, too many
									// exchanges, exchange failed, insufficient balance, out of
									// stock.
									ServiceGiftBagModule.getToast("重新登陆", context);
									break;
								case 3:
									ServiceGiftBagModule.getToast("兑换次数过多", context);
									break;
								case 4:
									ServiceGiftBagModule.getToast("兑换失败", context);
									break;
								case 5:
									ServiceGiftBagModule.getToast("余额不足", context);
									break;
								case 6:
									ServiceGiftBagModule.getToast("库存不足", context);
									break;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							ServiceGiftBagModule.getToast("链接服务器失败", context);
						}
					}

					// A transport-level failure is reported as no network, whatever the status or
					// error.
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						ServiceGiftBagModule.getToast("无网络", context);
					}
				});
	}

}
