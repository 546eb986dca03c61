/*
 * Collects a real name, an ID number and two photos for identity verification, then submits them.
 * The name and number come back from NameAndCard through onActivityResult, keyed by request codes
 * 0 and 1. Photos come back through photo_album_request; each is downscaled, shown and uploaded at
 * once, and the picture path the server returns is kept in inentity or people. Submitting needs
 * both paths and a sex other than 0. On success it opens IdentityAudit, sets the shared user's
 * isfcmauth to 2 and closes.
 */
package com.torrera;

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
import com.torrera.V4Fragment.PersonalCenterFragment;
import com.torrera.http.BitmapUploadAsyn;
import com.torrera.http.FileLoadListen;
import com.torrera.http.HttpPostAsyn;
import com.torrera.http.LoadListen;
import com.torrera.http.XHLog;
import com.torrera.util.TopViewUtile;
import com.torrera.util.Util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.velsaria.access.QiPaLoginActivity;

public class IdentityAuthentication extends Activity implements View.OnClickListener {
	private static final String TAG="com.velsaria.access.IdentityAuthentication";
	/**
	 * Set by whichever image was tapped just before the album opens; it tells photo_album_request
	 * which image view and which slot the picked photo belongs to.
	 */
	private boolean is_card=false;
	private TextView identity_authentication_name;//姓名
	private TextView identity_authentication_identity;//身份证号码
	private TextView identity_authentication_sex;
	private ImageView identity_authentication_identity_iv,identity_authentication_people_iv;//前  侧  照片 
	/**
	 * Picture paths returned by the upload; each stays empty until that photo's upload succeeds,
	 * and submit refuses to run while either is empty.
	 */
	private String inentity="";
	private String people="";
	/**
	 * Used both as the request code and as the name_card extra, so the result switch can tell
	 * which field to fill.
	 */
	private static final int NAME=0;
	private static final int IDENTITY=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.identity_authentication);
		init();
	}
	
	private void init(){
		TopViewUtile.setTopView("身份认证", this);
		identity_authentication_name=(TextView)findViewById(R.id.identity_authentication_name);
		identity_authentication_identity=(TextView)findViewById(R.id.identity_authentication_identity);
		identity_authentication_identity_iv=(ImageView)findViewById(R.id.identity_authentication_identity_iv);
		identity_authentication_identity_iv.setOnClickListener(this);
		identity_authentication_people_iv=(ImageView)findViewById(R.id.identity_authentication_people_iv);
		identity_authentication_people_iv.setOnClickListener(this);
		findViewById(R.id.identity_authentication_submit).setOnClickListener(this);
		
		identity_authentication_sex=(TextView)findViewById(R.id.identity_authentication_sex);
		// A null user shows nothing; sex 0 shows the "other" label, 1 shows male, and any other
		// value shows female.
		identity_authentication_sex.setText(PersonalCenterFragment.user==null?"":PersonalCenterFragment.user.getSex()==0?"其他":PersonalCenterFragment.user.getSex()==1?"男":"女");
		findViewById(R.id.identity_authentication_name_ll).setOnClickListener(this);
		findViewById(R.id.identity_authentication_identity_ll).setOnClickListener(this);
		findViewById(R.id.identity_sex).setOnClickListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e(TAG,
				"onActivityResult   requestCode=" + requestCode + " resultCode="
						+ resultCode);

		// Cancelled or failed results leave both fields unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case NAME:
				identity_authentication_name.setText(data.getStringExtra("name_card"));
				break;
			case IDENTITY:
				identity_authentication_identity.setText(data.getStringExtra("name_card"));
				break;
			default:
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void photo_album_request(Uri uri) {
		super.photo_album_request(uri);
		try {
			Bitmap bmp = getBmp(uri);
			if (is_card) {
				identity_authentication_identity_iv.setImageBitmap(bmp);
			} else {
				identity_authentication_people_iv.setImageBitmap(bmp);
			}
			// The current is_card is passed by value, so the reply fills the slot chosen when this
			// upload started, even if the user taps the other image meanwhile.
			uploadPic(is_card,bmp);
		} catch (Exception e) {
			e.printStackTrace();
			Util.Toast("图片读取失败");
		}
	}
	private void uploadPic(final boolean is_card,Bitmap bitmap) {
		if(!getToken()){
			return ;
		}
		Map<String, Object> params = new HashMap<String, Object>();
        params.put("token",token); 
        BitmapUploadAsyn  bitmapUploadAsyn=new BitmapUploadAsyn(
                "https://passport.example/mmember/uploadpic", bitmap, "file", params);
        bitmapUploadAsyn.request();
        bitmapUploadAsyn.setLoadListen(new FileLoadListen() {
			
			@Override
			public void startLoad() {
			}
			
			@Override
			public void loading(long count) {
			}
			
			@Override
			public void loaded(String string) {
				try {
					JSONObject jo=new JSONObject(string.toString());
					int code=jo.getInt("code");
					if(code==200){
						Log.e(TAG, string.toString());
                        if(is_card){
                        	// The pic value from data replaces any earlier upload for the same
                        	// slot.
                        	inentity=jo.getJSONObject("data").getString("pic");
                        }else{
                        	people=jo.getJSONObject("data").getString("pic");
                        }
                        Util.Toast("上传成功");
					}else if (code == 201) {
						/**
						 * 未登录
						 */
						goLogin();
					} else {
						Util.Toast(jo.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void loadDeafalt(String string) {
			}
		});
	}
	
	/**
	 * Decodes twice: first only the bounds, then the pixels, with a sample size that brings the
	 * image near 480 wide by 800 high. Example: a 960 by 3000 photo gives scaleW 2.0 and scaleH
	 * 3.75; the larger value is used and truncated to inSampleSize 3. Images already inside the
	 * box use 1.
	 */
	private Bitmap getBmp(Uri imageUri) throws FileNotFoundException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		decodeUri(imageUri, opts);
		// 将图片大小约束在800*480左右
		int bHeigth = opts.outHeight;
		int bWidth = opts.outWidth;
		float scaleH = (float) bHeigth / 800f;
		float scaleW = (float) bWidth / 480f;
		float scale = scaleH > scaleW ? scaleH : scaleW;
		// 缩放大小不得小于1
		if (scale > 1) {
			scale = scaleH > scaleW ? scaleH : scaleW;
		} else {
			scale = 1;
		}
		// The int cast truncates, so a scale such as 1.9 becomes 1 and the image is decoded at
		// full size.
		opts.inSampleSize = (int) scale;
		opts.inJustDecodeBounds = false;
		return decodeUri(imageUri, opts);
	}

	/**
	 * Opens a new stream on each call because the bounds pass consumes the previous one; the
	 * stream is closed even if decoding throws.
	 */
	private Bitmap decodeUri(Uri imageUri, BitmapFactory.Options opts) throws FileNotFoundException {
		InputStream in = getContentResolver().openInputStream(imageUri);
		try {
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		   case R.id.identity_authentication_name_ll:
		   {
//			   姓名
			   Intent intent = new Intent(IdentityAuthentication.this,NameAndCard.class);
			   intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			   intent.putExtra("name_card", NAME);
			   // Request code 0 equals NAME, matching its case in onActivityResult.
			   startActivityForResult(intent, 0);//姓名
			   break;
		   }
		   case R.id.identity_sex:
			   // Sex can't be edited on this screen; the user is told to change it in the profile.
			   Util.Toast("请到个人资料里修改");
			   break;
		   case R.id.identity_authentication_identity_ll:
		   {
//			   身份证号码
			   Intent intent = new Intent(IdentityAuthentication.this,NameAndCard.class);
			   intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			   intent.putExtra("name_card", IDENTITY);
			   startActivityForResult(intent, 1);//身份证号码
			    break;
		   }
		   case R.id.identity_authentication_identity_iv:
//			   前
			   is_card=true;
			   photo2PhotoAlbum();
			    break;
		   case R.id.identity_authentication_people_iv:
//			   侧
			   is_card=false;
			   photo2PhotoAlbum();
			   break;
		   case R.id.identity_authentication_submit:
//			  提交
			   if("".equals(inentity)||"".equals(people)){
				   Toast.makeText(IdentityAuthentication.this, "请提交照片或者提交照片中", Toast.LENGTH_SHORT).show();
				   return ;
			   }
			   // A sex of 0 blocks submission until it is changed in the profile.
			   if(PersonalCenterFragment.user!=null&&PersonalCenterFragment.user.getSex()==0){
				   Toast.makeText(IdentityAuthentication.this, "请到个人资料中修改性别", Toast.LENGTH_SHORT).show();
				   return ;
			   }
			   comitAttestationApply();
			    break;
		}
	}
	
	private void comitAttestationApply() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("realname", identity_authentication_name.getText()
				.toString());
		params.put("personcard", identity_authentication_identity.getText().toString());
		params.put("cardpic1", inentity);
		params.put("cardpic2", people);
		params.put("token", token);
		HttpPostAsyn httpPostAsyn = new HttpPostAsyn(
				"https://passport.example/mmember/postcard", params);
		httpPostAsyn.request();
		httpPostAsyn.setLoadListen(new LoadListen() {
			@Override
			public void startLoad() {

			}

			@Override
			public void loaded(String string) {
				try {
					JSONObject jo = new JSONObject(string);
					int code = jo.getInt("code");
					XHLog.e(TAG, code + "");
					switch (code) {
					case 200:
					{
						Intent intent = new Intent(IdentityAuthentication.this,
								IdentityAudit.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
						startActivity(intent);
						if (SetActivity.user != null) {
							// Updates the shared user held by SetActivity, if one is loaded,
							// before this screen closes.
							SetActivity.user.setIsfcmauth(2);
						}
						finish();
						break;
					}
					case 201:
					{
						// 未登录
						Intent intent = new Intent(IdentityAuthentication.this,
								QiPaLoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
						startActivity(intent);
						break;
					}
					default:
						Util.Toast(jo.getString("msg"));
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any parse failure shows a generic submit-failed message.
					Util.Toast("提交失败");
				}
			}

			@Override
			public void loadDeafalt(String string) {
			}
		});
	}
}
