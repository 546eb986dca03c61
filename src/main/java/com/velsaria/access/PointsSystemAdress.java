/*
 * Edits an existing shipping address or creates a new one. setView binds the form and, when an
 * address object arrives in the intent, fills the fields through setContent. Tapping the default
 * icon or its label flips the ivdefault flag and its image through setDefault. Tapping save runs
 * situation to validate, and only if that passes does setSave send every field as an encoded GET
 * query; a reply code of 1 or 4 closes the screen.
 */
package com.velsaria.access;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velsaria.R;
import com.velsaria.entity.MobileEmail;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.velsaria.util.ServiceGiftBagModule;

import org.apache.http.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class PointsSystemAdress extends Activity implements View.OnClickListener {
	private ImageView ivDefault;
	/**
	 * Starts true only so that the setDefault call in setView flips it to false. While it is
	 * false, the default2 image shows and setSave sends default=1.
	 */
	private boolean ivdefault = true;
	private EditText tvPeople;
	private EditText tvNum;
	private EditText tvRegion;
	private EditText tvAdress;
	private TextView tvSave;
	public static String setaddress = "http://app.pointsmall.example/shop-setaddress";
	private AsyncHttpClient client = new AsyncHttpClient();
	/**
	 * The address being edited, or null for a new one. Whether it is null decides if setContent
	 * runs and if setSave appends addressid.
	 */
	private PointsSystemShiWuActivity.address add;
	private Context context;
	private EditText pointssystemadressregion_code;
	private TextView pointssystemadress_mr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.pointssystemadress);
		setView();
	}
	private void setView(){
		add = (PointsSystemShiWuActivity.address)getIntent().getSerializableExtra("com.tutor.objecttran.ser");
		context = this;
		ServiceGiftBagModule.getView("收货地址", context);
		ivDefault = (ImageView)findViewById(R.id.pointssystemadressmrdz);
		ivDefault.setOnClickListener(this);
		tvPeople = (EditText)findViewById(R.id.pointssystemadressshr);
		tvNum = (EditText)findViewById(R.id.pointssystemadressnum);
		tvRegion = (EditText)findViewById(R.id.pointssystemadressregion1);
		tvAdress = (EditText)findViewById(R.id.pointssystemadressregion2);
		tvSave = (TextView)findViewById(R.id.pointssystemadresstvt);
		tvSave.setOnClickListener(this);
		pointssystemadressregion_code = (EditText) findViewById(R.id.pointssystemadressregion_code);
		pointssystemadress_mr = (TextView) findViewById(R.id.pointssystemadress_mr);
		pointssystemadress_mr.setOnClickListener(this);
		// Runs before setContent, so a new address ends with ivdefault false; setContent relies on
		// this state when it toggles again.
		setDefault();
		if(add!=null){
			setContent();
		}
	}
	private void setContent(){
		// setDefault toggles, so this sets up its opposite. A default1 of 1 sets true, which
		// toggles to false and is sent as default=1. Any other value leaves false, which toggles
		// to true and is sent as default=0.
		if(add.getDefault1()==1){
			ivdefault = true;
		}
		setDefault();
		tvPeople.setText(add.getReal_name());
		tvNum.setText(add.getTel());
		tvRegion.setText(add.getRegion());
		tvAdress.setText(add.getAddress());
		pointssystemadressregion_code.setText(add.getCode());
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pointssystemadress_mr:
			setDefault();
			break;
		case R.id.pointssystemadressmrdz:
			setDefault();
			break;
		case R.id.pointssystemadresstvt: 
			if(situation()){
			setSave();
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Checks the fields in a fixed order: receiver, phone, region, address, postcode present,
	 * postcode valid. Only the first failure gets a toast, and it returns true only when all pass;
	 * the phone may satisfy either MobileEmail.isMobile or isNum.
	 */
	private boolean situation() {
		String people = tvPeople.getText().toString();
		String adress = tvAdress.getText().toString();
		String num = tvNum.getText().toString();
		String region = tvRegion.getText().toString();
		if (!people.isEmpty()) {
			if (!num.isEmpty()) {
				if (!(MobileEmail.isMobile(num) || MobileEmail.isNum(num))){
					toast("电话号码不对");
				} else {
					if (!region.isEmpty()) {
						if (!adress.isEmpty()) {
							if(!pointssystemadressregion_code.getText().toString().isEmpty()){
								if(MobileEmail.isCode(pointssystemadressregion_code.getText().toString())){
									return true;
								}else{
									toast("邮编不对");
								}
							}else{
							toast("请输入邮编");
							}
						} else {
							toast("请输入地址");
						}
					} else {
						toast("请输入所在区");
					}
				}
			} else {
				toast("请输入联系方式");
			}
		} else {
			toast("请输入收货人");
		}

		return false;
	}

	private void toast(String string) {
		Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
	}
	private void setSave() {
		String token = ServiceGiftBagModule.getToken(context);
		String default1 = "";
		// The mapping is inverted: a true flag sends 0 and a false flag sends 1, matching the
		// image setDefault shows.
		if (ivdefault) {
			default1 += "0";
		} else {
			default1 += "1";
		}
		// Each user field goes through Uri.encode, so spaces, ampersands or Chinese text cannot
		// break the query; the token and default are appended unencoded.
		String url = setaddress+"?token="+token+"&real_name="+Uri.encode(tvPeople.getText().toString())+"&tel="+Uri.encode(tvNum.getText().toString())
				+"&region="+Uri.encode(tvRegion.getText().toString())+"&address="+Uri.encode(tvAdress.getText().toString())+
				"&code="+Uri.encode(pointssystemadressregion_code.getText().toString())+"&default="+default1+"";
		if(add!=null){
			url+="&addressid="+add.getId();
		}
		client.get(url, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Codes 1 and 4 close the screen, 2 and 5 ask for a new login, and 3 reports
				// failure. Any other code leaves the screen open with no message, and a body that
				// is not JSON or lacks code shows the failure toast.
				if(200==statusCode){
					try {
						String sss = new String(responseBody);
						System.out.println(sss);
						JSONObject jb = new JSONObject(sss);
						String code = jb.getString("code");
						switch (new Integer(code)) {
						case 1:
							finish();
							break;
						case 2:
							ServiceGiftBagModule.getToast("请重新登陆", context);
							break;
						case 3:
							ServiceGiftBagModule.getToast("添加失败", context);
							break;
						case 4:
							finish();
							break;
						case 5:
							ServiceGiftBagModule.getToast("请重新登陆", context);
							break;

						default:
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ServiceGiftBagModule.getToast("添加失败", context);
					}
				}else{
					ServiceGiftBagModule.getToast("链接服务器失败", context);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ServiceGiftBagModule.getToast("无网络", context);
			}

		});
	}
	/**
	 * Flips the flag and swaps the icon: true becomes false with default2, and false becomes true
	 * with default1.
	 */
	private void setDefault() {
		if (ivdefault) {
			ivdefault = false;
			ivDefault.setImageResource(R.drawable.default2);
		} else {
			ivdefault = true;
			ivDefault.setImageResource(R.drawable.default1);
		}
	}
}
