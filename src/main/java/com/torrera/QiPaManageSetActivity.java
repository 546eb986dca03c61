/*
 * Shows and edits download settings: a size limit and a save location kept in the "set"
 * SharedPreferences, an auto-download flag in the same file, and three flags held by
 * QPPApplication.downloadGlobal. Init reads every value and paints each toggle with chenganniu_03
 * when on and huianniu_03 when off, then calls post() to create mHandler. Toggle clicks in onClick
 * flip and save their value at once. The limit and location dialogs instead set the field and send
 * a message (what 1 or 2) to mHandler, whose handleMessage updates the label and commits the
 * preference. Messages sent while mHandler is still null are dropped by sendUIMsg.
 */
package com.torrera;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velsaria.R;
import com.torrera.util.TopViewUtile;

public class QiPaManageSetActivity extends Activity implements View.OnClickListener{

	public TextView wifiValuetTextView;
	public LinearLayout setposition;
	SharedPreferences sharedPreferences;
	/**
	 * Last chosen limit: 0 means no limit ("无上限"), and the dialog offers 2, 5 or 10, shown with an
	 * " M" suffix. redioDialog uses it to decide which radio button starts marked.
	 */
	public int wifiValue;
	public ImageButton autoDownimage,instalimage,voicesimage,deleteimage;
	public Handler mHandler;
	public LinearLayout setwifi;
	/**
	 * Either "mobile" or "sd", defaulting to "sd" when nothing is stored. Comparisons against it
	 * ignore case.
	 */
	public String positionValue;
	public TextView postionTextView;
	/**
	 * Cached toggle states; onClick re-reads each one from its source before flipping, so a stale
	 * field never decides the new value.
	 */
	public boolean autodown,voices,instal,delete;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_set);
		Init();
	}
	private void Init(){
		TopViewUtile.setTopView("下载设置", this);
		// Mode 0 is MODE_PRIVATE. Every read and write in this class uses the same "set" file
		// name, so the handler and onClick see the same values.
		sharedPreferences = getSharedPreferences("set", 0);
		setposition = (LinearLayout)findViewById(R.id.set_position);
		setposition.setOnClickListener(this);
		postionTextView = (TextView)findViewById(R.id.set_positiontext);
		positionValue = sharedPreferences.getString("position", "sd");
       
		// A stored "sd" is shown as phone storage ("手机") when external storage is not mounted, but
		// the stored value itself is left unchanged.
		if(positionValue.equalsIgnoreCase("sd")){
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				 postionTextView.setText("sd卡");
			}else{
				 postionTextView.setText("手机");
			}
			
		}else{
			postionTextView.setText("手机");
		}
		setwifi = (LinearLayout)findViewById(R.id.set_wifi);
		setwifi.setOnClickListener(this);
		wifiValuetTextView = (TextView)findViewById(R.id.set_wifivalue);
		
		// A missing key yields 0, so a fresh install shows no limit.
		wifiValue = sharedPreferences.getInt("wifivalue", 0);
		if(wifiValue == 0){
			wifiValuetTextView.setText("无上限");
		}else{
			wifiValuetTextView.setText(wifiValue+" M");
		}
		
		
		deleteimage = (ImageButton)findViewById(R.id.set_delete);
		delete = QPPApplication.downloadGlobal.isInstallDeleteSavePage();
		if(delete){
			deleteimage.setBackgroundResource(R.drawable.chenganniu_03);
		}else{
			deleteimage.setBackgroundResource(R.drawable.huianniu_03);
		}
		deleteimage.setOnClickListener(this);
		
		instalimage = (ImageButton)findViewById(R.id.set_instal);
		instal = QPPApplication.downloadGlobal.isDownedInstall();
		if(instal){
			instalimage.setBackgroundResource(R.drawable.chenganniu_03);
		}else{
			instalimage.setBackgroundResource(R.drawable.huianniu_03);
		}
		instalimage.setOnClickListener(this);
		voicesimage = (ImageButton)findViewById(R.id.set_voices);
		voices = QPPApplication.downloadGlobal.isVoicePrompt();
		if(voices){
			voicesimage.setBackgroundResource(R.drawable.chenganniu_03);
		}else{
			voicesimage.setBackgroundResource(R.drawable.huianniu_03);
		}
		
		voicesimage.setOnClickListener(this);
		autoDownimage = (ImageButton)findViewById(R.id.set_autodown);
		// Defaults to true, matching the default onClick uses when it reads the same key.
		autodown = sharedPreferences.getBoolean("autodown", true);
		if(autodown){
			autoDownimage.setBackgroundResource(R.drawable.chenganniu_03);
		}else{
			autoDownimage.setBackgroundResource(R.drawable.huianniu_03);
		}
		
		autoDownimage.setOnClickListener(this);
		
		
		// mHandler must exist before any dialog can send a message. The dialogs only open on a
		// click, which comes after Init has finished.
		post();
	}
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.set_autodown:
			SharedPreferences sp = getSharedPreferences("set", 0);
			SharedPreferences.Editor editor = sp.edit();
			// Reads the stored value rather than the field, so the flip always starts from what is
			// saved. commit() writes synchronously before the break.
			autodown = sp.getBoolean("autodown", true);
			if(autodown){
				autoDownimage.setBackgroundResource(R.drawable.huianniu_03);
				editor.putBoolean("autodown", false);
			}else{
				autoDownimage.setBackgroundResource(R.drawable.chenganniu_03);
				editor.putBoolean("autodown", true);
			}
			editor.commit();
			break;
		case R.id.set_voices:
			// The global object is the source of truth here: its flag and the icon are flipped
			// together, and nothing is written to SharedPreferences.
			voices = QPPApplication.downloadGlobal.isVoicePrompt();
			if(voices){
				voicesimage.setBackgroundResource(R.drawable.huianniu_03);
				QPPApplication.downloadGlobal.setVoicePrompt(false);
			}else{
				voicesimage.setBackgroundResource(R.drawable.chenganniu_03);
				QPPApplication.downloadGlobal.setVoicePrompt(true);
			}
			break;
		case R.id.set_instal:
			instal = QPPApplication.downloadGlobal.isDownedInstall();
			if(instal){
				instalimage.setBackgroundResource(R.drawable.huianniu_03);
				QPPApplication.downloadGlobal.setDownedInstall(false);
			}else{
				instalimage.setBackgroundResource(R.drawable.chenganniu_03);
				QPPApplication.downloadGlobal.setDownedInstall(true);
			}
			break;
		case R.id.set_delete:
			delete = QPPApplication.downloadGlobal.isInstallDeleteSavePage();
			if(delete){
				deleteimage.setBackgroundResource(R.drawable.huianniu_03);
				QPPApplication.downloadGlobal.setInstallDeleteSavePage(false);
			}else{
				deleteimage.setBackgroundResource(R.drawable.chenganniu_03);
				QPPApplication.downloadGlobal.setInstallDeleteSavePage(true);
			}
			
			break;
		case R.id.set_wifi:
			redioDialog(QiPaManageSetActivity.this);
			break;
		case R.id.set_position:
			redioDialog2(QiPaManageSetActivity.this);
			break;
		}
	}
	
	// 点击设置的提示框
	public void redioDialog(final Context context) {

		final AlertDialog nInfoDlg = new AlertDialog.Builder(context).create();
		nInfoDlg.setInverseBackgroundForced(true);
		View view = View.inflate(context, R.layout.dialog_item, null);
		ImageView reButton = (ImageView) view.findViewById(R.id.dialog_readio1);
		reButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// Each radio button sends its limit under "wifi" with what 1. The field is updated
				// at once so a reopened dialog marks the new choice, while the label and
				// preference change only when the handler runs.
				bundle.putInt("wifi", 2);
				sendUIMsg(1, bundle);
				wifiValue = 2;
				nInfoDlg.dismiss();
			}
		});
		ImageView reButton2 = (ImageView) view.findViewById(R.id.dialog_readio2);
		reButton2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("wifi", 5);
				sendUIMsg(1, bundle);
				wifiValue = 5;
				nInfoDlg.dismiss();
			}
		});
		ImageView reButton3 = (ImageView) view.findViewById(R.id.dialog_readio3);
		reButton3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("wifi", 10);
				sendUIMsg(1, bundle);
				wifiValue = 10;
				nInfoDlg.dismiss();
			}
		});
		ImageView reButton4 = (ImageView) view.findViewById(R.id.dialog_readio4);
		reButton4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("wifi", 0);
				sendUIMsg(1, bundle);
				wifiValue = 0;
				nInfoDlg.dismiss();
			}
		});

		// Any value other than 2, 5 or 10 marks the fourth (no limit) button; for example, a
		// stored 7 would show the fourth button checked.
		if (wifiValue == 2) {
			reButton.setBackgroundResource(R.drawable.radio_btn_checked);
		} else if (wifiValue == 5) {
			reButton2.setBackgroundResource(R.drawable.radio_btn_checked);
		}
		else if (wifiValue == 10) {
			reButton3.setBackgroundResource(R.drawable.radio_btn_checked);
		}else
		{
			reButton4.setBackgroundResource(R.drawable.radio_btn_checked);
		}

		nInfoDlg.setView(view, 0, 0, 0, 0);
		nInfoDlg.show();

	}
	//点击位置
public void redioDialog2(final Context context) {
		
		final AlertDialog nInfoDlg = new AlertDialog.Builder(context).create();
		nInfoDlg.setInverseBackgroundForced(true);
		View view = View.inflate(context, R.layout.dialog_item2, null);
		ImageView reButton = (ImageView) view.findViewById(R.id.dialog_item1);
		reButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// Choosing phone storage always succeeds and sends "mobile" with what 2.
				bundle.putString("positionValue", "mobile");
				sendUIMsg(2, bundle);
				positionValue = "mobile";
				nInfoDlg.dismiss();
			}
		});
		ImageView reButton2 = (ImageView) view.findViewById(R.id.dialog_item2);
		reButton2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// SD is accepted only while external storage is mounted. Otherwise a toast is
				// shown and the dialog closes with positionValue and the preference unchanged.
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					 Bundle bundle = new Bundle();
						bundle.putString("positionValue", "sd");
						sendUIMsg(2, bundle);
						positionValue = "sd";
						nInfoDlg.dismiss();
				}else{
					Toast.makeText(QiPaManageSetActivity.this, "sd卡不存在", Toast.LENGTH_SHORT).show();
					nInfoDlg.dismiss();
				}
				
			}
		});
		
		// "mobile" marks the first button. "sd" marks the second only when storage is mounted and
		// falls back to the first otherwise. Any other value leaves both unmarked.
		if (positionValue.equalsIgnoreCase("mobile")) {
			reButton.setBackgroundResource(R.drawable.radio_btn_checked);
		} else{
			if(positionValue.equalsIgnoreCase("sd")){
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					reButton2.setBackgroundResource(R.drawable.radio_btn_checked);
				}else{
					reButton.setBackgroundResource(R.drawable.radio_btn_checked);
				}
			}
		}
		
		nInfoDlg.setView(view, 0, 0, 0, 0);
		nInfoDlg.show();
		
	}
	/**
	 * Does nothing when mHandler is null. The bundle is optional, so a message may carry only its
	 * what code.
	 */
	public void sendUIMsg(int aMsgWhat, Bundle abundle) {
		if (mHandler != null) {
			Message nMsg = new Message();
			nMsg.what = aMsgWhat;
			if (abundle != null) {
				nMsg.setData(abundle);
			}
			mHandler.sendMessage(nMsg);
		}
	}
	
	public void post(){
		// The no-argument Handler binds to the looper of the creating thread, here the main
		// thread, so handleMessage can touch the views directly.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case 1:
					Bundle nBundle = msg.getData();
					if (nBundle != null) {
						// getInt returns 0 if the key is absent, which the label shows as no limit
						// and which is then stored as 0.
						int nMsg = nBundle.getInt("wifi");
						if(nMsg == 0){
							wifiValuetTextView.setText("无上限");
						}else{
							wifiValuetTextView.setText(nMsg+" M");
						}
						SharedPreferences sp = getSharedPreferences("set", 0);
						SharedPreferences.Editor editor = sp.edit();
						editor.putInt("wifivalue", nMsg);
						editor.commit();
					}

					break;
				case 2:
					Bundle nBundle2 = msg.getData();
					if (nBundle2 != null) {
						String nMsg = nBundle2.getString("positionValue");
						// Any value other than "sd" is shown as phone storage, but the string is
						// stored exactly as received.
						if (nMsg.equals("sd")) {
							postionTextView.setText("sd卡");
						}else{
							postionTextView.setText("手机");
						}
						SharedPreferences sp = getSharedPreferences("set", 0);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("position", nMsg);
						editor.commit();
					}
					break;
				}
			}

		};
	}
	
}
