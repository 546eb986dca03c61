/*
 * Collects what identity verification needs: a name and an ID-card value typed in another screen,
 * and two camera photos. Each photo is shrunk, shown and uploaded as soon as it is taken. Each
 * upload stores the picture path the server returns. Submitting is refused until both paths are
 * set; then the name, ID value and both paths are posted together. Request codes tie each started
 * screen to its branch in onActivityResult, and the camera writes to the same two file URIs that
 * getBmp reads back.
 */
package com.velsaria.access;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velsaria.R;
import com.velsaria.http.BitmapHttpAsyn;
import com.velsaria.http.HttpAysn;
import com.velsaria.http.QPHttp;
import com.velsaria.util.ServiceGiftBagModule;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IdentityAuthentication extends Activity implements View.OnClickListener , QPHttp.LodeListen{
	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them, and the two
	 * photo codes also choose which file URI photo2Camera and getBmp use.
	 */
	private static final int NAME = 0;
	private static final int IDENTITY = 1;
	private static final int IDENTITY_PHOTO = 2;
	private static final int PEOPLE_PHOTO = 3;
	private static final String TAG = "com.velsaria.access.IdentityAuthentication";
	private TextView identity_authentication_name, identity_authentication_identity, identity_authentication_sex;
	private ImageView identity_authentication_identity_iv, identity_authentication_people_iv;
	/**
	 * Server picture paths for the ID photo and the person photo; each stays empty until its
	 * upload answers with code 200, and submit checks both.
	 */
	private String inentity = "", people = "";
	/**
	 * Fixed file for the ID photo: handed to the camera as its output target and read back by
	 * getBmp after capture.
	 */
	@SuppressLint("SdCardPath")
	private Uri inentityUri = Uri
			.parse("file:///sdcard/inentity.jpg");
	/**
	 * Same role as inentityUri, for the person photo.
	 */
	@SuppressLint("SdCardPath")
	private Uri peopleUri = Uri
			.parse("file:///sdcard/people.jpg");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.identity_authentication);
		init();
	}

	private void init() {
		ServiceGiftBagModule.getView("身份认证", this);
		identity_authentication_name = (TextView) findViewById(R.id.identity_authentication_name);
		identity_authentication_identity = (TextView) findViewById(R.id.identity_authentication_identity);
		identity_authentication_identity_iv = (ImageView) findViewById(R.id.identity_authentication_identity_iv);
		identity_authentication_identity_iv.setOnClickListener(this);
		identity_authentication_people_iv = (ImageView) findViewById(R.id.identity_authentication_people_iv);
		identity_authentication_people_iv.setOnClickListener(this);
		findViewById(R.id.identity_authentication_submit).setOnClickListener(this);
		identity_authentication_sex = (TextView) findViewById(R.id.identity_authentication_sex);
		// Sex label from the shared user: blank when there is no user; codes 0 and 1 each map to
		// their own label, and every other value maps to the third.
		identity_authentication_sex.setText(SetActivity.user == null?"":SetActivity.user.getSex()==0?"其他":SetActivity.user.getSex()==1?"男":"女");
		findViewById(R.id.identity_authentication_name_ll).setOnClickListener(this);
		findViewById(R.id.identity_authentication_identity_ll).setOnClickListener(this);
	}

	@SuppressWarnings("static-access")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e(TAG, "onActivityResult   requestCode=" + requestCode + " resultCode=" + resultCode);
		// -1 is Activity.RESULT_OK; cancelled screens skip every branch and only reach the super
		// call.
		if (resultCode == -1) {
			switch (requestCode) {
			case NAME:
				// The launched screen returns its text under the same name_card key that was used
				// for the request extra.
				identity_authentication_name.setText(data.getStringExtra("name_card"));
				break;
			case IDENTITY:
				identity_authentication_identity.setText(data.getStringExtra("name_card"));
				break;
			case IDENTITY_PHOTO:
				try {
					// Decodes the shot the camera wrote to inentityUri, shows it, then hands the
					// same Bitmap to BitmapHttpAsyn for upload.
					Bitmap b = getBmp(IDENTITY_PHOTO);
					identity_authentication_identity_iv.setImageBitmap(b);
					BitmapHttpAsyn bha = new BitmapHttpAsyn(b,
							"https://passport.service.example/mmember/uploadpic", "file");
					bha.setLoadeListen(new HttpAysn.HttpFileAysnLodeListen() {
						
						@Override
						public void startLoade() {
							
						}
						
						@Override
						public void loading(int p) {
							
						}
						
						@Override
						public void loadedFalse(Object st) {
							
						}
						
						@Override
						public void loaded(Object result) {
							JSONObject jo;
							try {
								// Only a reply with code 200 sets inentity; other codes and parse
								// errors leave it empty, so submit keeps refusing.
								jo = new JSONObject(result.toString());
								if(jo.getInt("code") == 200){
									Log.e(TAG, result.toString());
									inentity = jo.getJSONObject("data").getString("pic");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
					Map<String, Object> param = new HashMap<String, Object>();
					param.put("token", "YOUR_UPLOAD_TOKEN");
					bha.setParam(param);
					bha.openConnection();
					Log.e(TAG, "IDENTITY_PHOTO");
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case PEOPLE_PHOTO:
				try {
					Log.e(TAG, "PEOPLE_PHOTO");
					// Same flow as the ID photo, but a successful upload sets people.
					Bitmap bmp = getBmp(PEOPLE_PHOTO);
					identity_authentication_people_iv.setImageBitmap(bmp);
					BitmapHttpAsyn bha = new BitmapHttpAsyn(bmp,
							"https://passport.service.example/mmember/uploadpic", "file");
					bha.setLoadeListen(new HttpAysn.HttpFileAysnLodeListen() {
						
						@Override
						public void startLoade() {
							
						}
						
						@Override
						public void loading(int p) {
							
						}
						
						@Override
						public void loadedFalse(Object st) {
							
						}
						
						@Override
						public void loaded(Object result) {
							JSONObject jo;
							try {
								jo = new JSONObject(result.toString());
								if(jo.getInt("code") == 200){
									people = jo.getJSONObject("data").getString("pic");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
					Map<String, Object> param = new HashMap<String, Object>();
					param.put("token", "YOUR_UPLOAD_TOKEN");
					bha.setParam(param);
					bha.openConnection();
					identity_authentication_people_iv.setImageBitmap(bmp);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Decodes in two passes: first only the bounds, then the real image with a sample size that
	 * scales it down toward 480x800.
	 */
	private Bitmap getBmp(int code) throws FileNotFoundException {
		Uri src = null;
		if(code == IDENTITY_PHOTO){
			src = inentityUri;
		}else{
			src = peopleUri;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// The bounds pass consumes the stream, so it is closed here and reopened for the second
		// decode.
		InputStream in = getContentResolver().openInputStream(src);
		try {
			BitmapFactory.decodeStream(in, null, opts);
		} finally {
			closeStream(in);
		}
		
		// Downsample so the image fits within 480x800
		int bHeigth = opts.outHeight;
		int bWidth = opts.outWidth;
		float be = 1;
		float h = (float)bHeigth / 800f;
		float w = (float)bWidth / 480f;
		// Example: a 1920x2560 shot gives h = 2560/800 = 3.2 and w = 1920/480 = 4.0; the larger
		// value, 4.0, becomes inSampleSize 4, which decodes to about 480x640. Ratios of 1 or less
		// keep full size.
		if(h > w){
			be = h;
		}else{
			be = w;
		}
		if(be > 1){
			be = h > w?h:w;
		}else{
			be = 1;
		}
		// The cast truncates, so 3.2 becomes 3; the decoder may round this down further to a power
		// of two.
		opts.inSampleSize = (int) be;
		opts.inJustDecodeBounds = false;
		in = getContentResolver().openInputStream(src);
		Bitmap bit;
		try {
			bit = BitmapFactory.decodeStream(in, null, opts);
		} finally {
			closeStream(in);
		}
		return bit;
	}
	
	private void closeStream(InputStream in) {
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void photo2Camera(int code) {
		// Any code other than IDENTITY_PHOTO targets the person photo file.
		Uri uri = code==IDENTITY_PHOTO?inentityUri:peopleUri;
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		// "output" is the camera extra that sets where the full-size picture is saved; the request
		// code brings the answer back to the matching branch of onActivityResult.
		intent.putExtra("output", uri);
        startActivityForResult(intent, code);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.identity_authentication_name_ll:{
			Intent intent = new Intent(this, NameAndCard.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// The request code also goes along as the name_card extra, so the opened screen knows
			// which field it edits.
			intent.putExtra("name_card", NAME);
			startActivityForResult(intent, NAME);
			break;}
		case R.id.identity_authentication_identity_ll:{
			Intent intent = new Intent(this, NameAndCard.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("name_card", IDENTITY);
			startActivityForResult(intent, IDENTITY);
			break;}
		case R.id.identity_authentication_identity_iv:
			photo2Camera(IDENTITY_PHOTO);
			break;
		case R.id.identity_authentication_people_iv:
			photo2Camera(PEOPLE_PHOTO);
			break;
		case R.id.identity_authentication_submit: {
			// Both upload paths are required. While an upload is still running or has failed, its
			// path is empty and only a toast is shown.
			if(inentity.isEmpty() || people.isEmpty()){
				Toast.makeText(this, "请提交照片或者提交照片中", Toast.LENGTH_SHORT).show();
			}else{
				QPHttp qp = new QPHttp();
				qp.setNeedLogin(true);
				qp.setContext(this);
				qp.setPath("https://passport.service.example/mmember/postcard");
				qp.setRequestMethod(QPHttp.Mode.POST);
				// Keys and values are paired by index, so these two lists must keep the same
				// order.
				List<String> keys = new ArrayList<String>();
				keys.add("realname");
				keys.add("personcard");
				keys.add("cardpic1");
				keys.add("cardpic2");
				List<Object> values = new ArrayList<Object>();
				values.add(identity_authentication_name.getText().toString());
				values.add(identity_authentication_identity.getText().toString());
				values.add(inentity);
				values.add(people);
				qp.setKeys(keys);
				qp.setValues(values);
				qp.openConnection();
				qp.setLoginListen(this);
			}
			break;}
		}
	}

	@Override
	public void login() {
		
	}

	@Override
	public void error() {
		
	}

	@Override
	public void successful(String result) {
		// Handles the submit reply. Code 200 opens the audit screen, sets isfcmauth to 2 on the
		// shared user and closes this screen; 201 opens the login screen; 202 and 203 show error
		// toasts; other codes do nothing.
		Log.e(TAG, result);
		try {
			JSONObject jo = new JSONObject(result);
			int code = jo.getInt("code");
			switch (code) {
			case 200:
				Intent intent = new Intent(this, IdentityAudit.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				if(SetActivity.user != null){
					SetActivity.user.setIsfcmauth(2);
				}
				finish();
				break;
			case 201:
				intent = new Intent(this, QiPaLoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				break;
			case 202:
				Toast.makeText(this, "参数错误", Toast.LENGTH_SHORT).show();
				break;
			case 203:
				Toast.makeText(this, "数据提交异常", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// Malformed JSON or a missing code field lands here and shows the same toast as code
			// 203.
			Toast.makeText(this, "数据提交异常", Toast.LENGTH_SHORT).show();
		}
	}

}
