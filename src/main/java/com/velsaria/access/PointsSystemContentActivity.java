/*
 * Shows one exchangeable item, passed in the intent as a JiFenDuiHuanClass, and lets the user
 * favourite or redeem it. onCreate reads the item, the exchange id and the token, then setUpView
 * binds the page views and a reusable confirm dialog. setContext then fills both the page and the
 * dialog. The redeem button routes by item type in duihuan: type 1 opens the dialog, whose confirm
 * button calls setDHC, while types 2 and 3 hand the item to their own activities.
 */
package com.velsaria.access;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velsaria.R;
import com.velsaria.entity.DuiHuanClass;
import com.velsaria.entity.JiFenDuiHuanClass;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.velsaria.http.MyAsyncHttpClient;
import com.velsaria.util.ServiceGiftBagModule;
import com.velsaria.util.SmartImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointsSystemContentActivity extends Activity implements
		View.OnClickListener {
	private TextView pointssystemcontentjifen;
	private TextView pointssystemcontentbagname;
	private SmartImageView siv;
	private TextView pointssystemcontenttype;
	private TextView pointssystemcontentnum;
	private TextView pointssystemcontentcontent1;
	private TextView pointssystemcontentcontent2;
	private TextView pointssystemcontentshiyongshuoming;
	private TextView pointssystemcontentshiyongfangshi;
	private TextView pointssystemcontentyouxiaoqi;
	private TextView pointssystemcontentbeizhu;
	private TextView pointssystemcontentkefu;
	private String biaoji;
	private TextView pointssystemcontentduihuan;
	private JiFenDuiHuanClass jfdh;
	private AlertDialog dialog;
	private View layout;
	private ImageView shishizidingyiiv;
	private SmartImageView shiyishizidingyisiv;
	private TextView shiyishizidingyiname;
	private TextView shiyishizidingyijifen;
	private TextView shiyishizidingyihejijifen;
	private TextView shiyishizidingyiqueren;
	/**
	 * Replaced on each setDHC call; the anonymous subclass carries the reply handling.
	 */
	private MyAsyncHttpClient client;
	private Context context;
	private String token;
	
	public static String charge = "http://app.pointsmall.example/shop-charge";
	private String duihuanId;
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		duihuanId = intent.getStringExtra("duihuanId");
		context = this;
		token = ServiceGiftBagModule.getToken(context);
		// Must be set before setContext and before any click, since setContext, duihuan and setDHC
		// all dereference it.
		jfdh = (JiFenDuiHuanClass) this.getIntent().getSerializableExtra("jfdh");
		this.setContentView(R.layout.pointssystemcontent);
		setUpView();
		// The listeners are attached after setUpView because the views are only looked up there.
		pointssystemcontentshoucang.setOnClickListener(this);
		pointssystemcontentduihuan.setOnClickListener(this);
		setContext(jfdh);
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume, so a token obtained on a screen opened from this one is used by
		// later requests.
		token = ServiceGiftBagModule.getToken(context);
	}


	public void pointssystemcontentfanhui(View v) {
		this.finish();
	}

	private LinearLayout pointssystemcontentshoucang;

	private void setUpView() {
		ServiceGiftBagModule.getView("兑换详情", context);
		LayoutInflater inflater = getLayoutInflater();
		// The dialog content is inflated once and kept. setContext fills it, and the same
		// AlertDialog is shown again on every type-1 redemption.
		layout = inflater.inflate(R.layout.shiyishizidingyi,
				(ViewGroup) findViewById(R.id.dialog));
		shiyishizidingyisiv = (SmartImageView) layout
				.findViewById(R.id.shiyishizidingyisiv);
		shiyishizidingyiname = (TextView) layout
				.findViewById(R.id.shiyishizidingyiname);
		shiyishizidingyijifen = (TextView) layout
				.findViewById(R.id.shiyishizidingyijifen);
		shiyishizidingyihejijifen = (TextView) layout
				.findViewById(R.id.shiyishizidingyihejijifen);
		shiyishizidingyiqueren = (TextView) layout
				.findViewById(R.id.shiyishizidingyiqueren);
		shishizidingyiiv = (ImageView) layout.findViewById(R.id.shishizidingyiiv);
		shishizidingyiiv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		shiyishizidingyiqueren.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setDHC();
			}
		});
		dialog = new AlertDialog.Builder(PointsSystemContentActivity.this)
				.setView(layout).create();
		// Tapping outside does not close it; the close icon, a successful exchange and an
		// unparsable reply dismiss it.
		dialog.setCanceledOnTouchOutside(false);
		
		pointssystemcontentshoucang = (LinearLayout) findViewById(R.id.pointssystemcontentshoucang);
		siv = (SmartImageView) findViewById(R.id.pointssystemcontentimg);
		pointssystemcontentbagname = (TextView) findViewById(R.id.pointssystemcontentbagname);
		pointssystemcontentjifen = (TextView) findViewById(R.id.pointssystemcontentjifen);
		pointssystemcontenttype = (TextView) findViewById(R.id.pointssystemcontenttype);
		pointssystemcontentnum = (TextView) findViewById(R.id.pointssystemcontentnum);
		pointssystemcontentcontent1 = (TextView) findViewById(R.id.pointssystemcontentcontent1);
		pointssystemcontentcontent2 = (TextView) findViewById(R.id.pointssystemcontentcontent2);
		pointssystemcontentshiyongshuoming = (TextView) findViewById(R.id.pointssystemcontentshiyongshuoming);
		pointssystemcontentshiyongfangshi = (TextView) findViewById(R.id.pointssystemcontentshiyongfangshi);
		pointssystemcontentyouxiaoqi = (TextView) findViewById(R.id.pointssystemcontentyouxiaoqi);
		pointssystemcontentbeizhu = (TextView) findViewById(R.id.pointssystemcontentbeizhu);
		pointssystemcontentkefu = (TextView) findViewById(R.id.pointssystemcontentkefu);
		pointssystemcontentduihuan =(TextView) findViewById(R.id.pointssystemcontentduihuan);
	}
	private void setDHC() {
		// Always requests a single unit (number=1) of the item's goods_id with the current token.
		String url = charge+"?goods_id="+jfdh.getGoods_id()+"&token="+token+"&number="+1;
				client = new MyAsyncHttpClient(url){
					@Override
					public void success(String results) {
						try {
							JSONObject jo = new JSONObject(results);
							System.out.println(jo);
							// Code 1 builds a DuiHuanClass from data and opens the success screen.
							// It uses allprice as the consumed points, orderid, every card_no in
							// info in order, and allnumber, plus name and price from jfdh. Codes 2
							// to 6 only toast and leave the dialog open, and unknown codes do
							// nothing.
							switch (new Integer(jo.getString("code"))) {
							case 1:{
								System.out.println(results);
								jo = jo.getJSONObject("data");
								DuiHuanClass dhc = new DuiHuanClass();
								dhc.setPointsSystemExchangeTrueOrFalse(true);
								dhc.setConsumptionFlat( jo.getInt("allprice")+"");
								dhc.setOrderid(jo.getString("orderid"));
								dhc.setName(jfdh.getGoods_name());
								dhc.setNeedFlat(jfdh.getPrice());
								JSONArray ja = jo.getJSONArray("info");
								List<String> list = new ArrayList<String>();
								// One card number per info entry; an empty info array gives an
								// empty list.
								for (int i = 0; i < ja.length(); i++) {
									list.add(ja.getJSONObject(i).getString("card_no"));
								}
								dhc.setPointsSystemExchangeNo(list);
								dhc.setPointsSystemExchangeNum(jo.getInt("allnumber")+"");
								Intent intent = new Intent();
								Bundle budle = new Bundle();
								budle.putSerializable("com.tutor.objecttran.ser",dhc);
								intent.putExtras(budle);
								intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
								intent.setClass(context, PointsSystemSuccessActivity.class);
								// Dismissed before starting the next screen, so the dialog is
								// closed when the user comes back here.
								dialog.dismiss();
								startActivity(intent);
							}
								break;
							case 2:
								ServiceGiftBagModule.getToast("请重新登陆", context);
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

							default:
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A malformed reply closes the dialog, unlike the coded failures
							// above.
							dialog.dismiss();
							ServiceGiftBagModule.getToast("兑换失败", context);
						}
					}
					
					@Override
					public void failure(String results) {
						// The failure text supplied by MyAsyncHttpClient is shown unchanged.
						ServiceGiftBagModule.getToast(results, context);
						
					}
				};
	}

	private void setContext(JiFenDuiHuanClass pdc) {
		// Needs pic1 to hold at least one entry; the same first image also feeds the dialog below.
		siv.setImageUrl(pdc.getPic1().get(0));
		pointssystemcontentbagname.setText(pdc.getGoods_name());
		pointssystemcontentjifen.setText(pdc.getPrice());
		String type = "";
		// Type 1 is labelled a game card, 2 a physical item and 3 a phone card; any other value
		// leaves the label empty after its prefix. The same codes choose the redemption path in
		// duihuan.
		switch (pdc.getType()) {
		case 1:
			type+="游戏卡";
			break;
		case 2:
			type+="实物";
			break;
		case 3:
			type+="电话卡";
			break;
		default:
			break;
		}
		pointssystemcontenttype.setText("物品类型:"+type);
		pointssystemcontentnum.setText(pdc.getNumber());
		pointssystemcontentcontent1.setText(pdc.getGoods_name());
		pointssystemcontentcontent2.setText(pdc.getContent());
		pointssystemcontentshiyongshuoming.setText(pdc
				.getDirection());
		pointssystemcontentshiyongfangshi.setText(pdc.getPs());
		pointssystemcontentyouxiaoqi.setText("截止有效期至"+pdc.getEndtime()+"日");
		pointssystemcontentbeizhu.setText(pdc.getPs());
		pointssystemcontentkefu.setText("如有其他问题，请联系在线客服-QQ ："+pdc.getKefu());
		
		shiyishizidingyisiv.setImageUrl(pdc.getPic1().get(0));
		shiyishizidingyiname.setText(pdc.getGoods_name());
		// The unit and total lines show the same price because setDHC always exchanges exactly one
		// unit.
		shiyishizidingyijifen.setText(pdc.getPrice()+":积分");
		shiyishizidingyihejijifen.setText(pdc.getPrice()+":积分");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pointssystemcontentshoucang:
			setSC();
			break;
		case R.id.pointssystemcontentduihuan:
			duihuan(jfdh.getType());
			break;

		default:
			break;
		}
	}

	

	

	/**
	 * tag is the item type, and only types 2 and 3 set qiehuan, so the prepared intent starts just
	 * for them. Type 1 stays here and shows the dialog only when a token exists, and other types
	 * do nothing. The BROUGHT_TO_FRONT flag is added in every case but only takes effect when the
	 * intent is started.
	 */
	private void duihuan(int tag){
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		boolean qiehuan = false;
		switch (tag) {
		case 1:{
			token = ServiceGiftBagModule.getToken(context);
			if(token!=null){
				dialog.show();
			}
		}
			break;
		case 2:{
			Bundle bundle = new Bundle();
			bundle.putSerializable("com.tutor.objecttran.ser", jfdh);
			intent.putExtras(bundle);
			intent.setClass(this, PointsSystemShiWuActivity.class);
			qiehuan = true;
		}
			break;
		case 3:{
			Bundle bundle = new Bundle();
			bundle.putSerializable("com.tutor.objecttran.ser", jfdh);
			intent.putExtras(bundle);
			intent.setClass(this, PointsSystemPhoneCardActivity.class);
			qiehuan = true;
		}
			break;

		default:
			break;
		}
		if(qiehuan){
			startActivity(intent);
		}
	}
	/**
	 * Sends a favourite request for duihuanId. When the first value from
	 * ServiceGiftBagModule.getListS is "1", data[0].apps[0].pointsSystemShouCang decides success,
	 * and success disables the button so it cannot be sent twice.
	 */
	private void setSC() {
		String url = "http://app.pointsmall.example/box-/jifenshoucang.html?tag=42&pointsexchangeId="
				+ duihuanId+"&token="+token;
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (200 == statusCode) {
					try {
						List<String> listS = ServiceGiftBagModule
								.getListS(new String(responseBody));
						if (listS != null && listS.size() > 0) {
							if ("1".equals(listS.get(0))) {
								JSONObject jb = new JSONObject(new String(
										responseBody));
								JSONObject job = jb.getJSONArray("data")
										.getJSONObject(0).getJSONArray("apps")
										.getJSONObject(0);
								if(job.getBoolean("pointsSystemShouCang")){
								Toast.makeText(getApplicationContext(),
										"收藏成功", Toast.LENGTH_SHORT).show();
								pointssystemcontentshoucang.setEnabled(false);}
							} else {
								// Any other first value retries only if the stored token has
								// changed to a non-empty value. For example, old token A and new
								// token B repeats the call with B, while reading A again ends it,
								// which bounds the recursion.
								String oldToken = token;
								token = ServiceGiftBagModule
										.getToken(context);
								if (token != null && !token.isEmpty()
										&& !token.equals(oldToken)) {
									setSC();
								}
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "收藏失败",
								Toast.LENGTH_SHORT).show();
					}
					
				} else {
					Toast.makeText(getApplicationContext(), "链接服务器失败",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(getApplicationContext(), "无网络",
						Toast.LENGTH_SHORT).show();
			}

		});
	}

}
