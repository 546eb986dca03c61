/*
 * Settings screen for download behaviour. It reads stored values from the "set" preferences and
 * from QiPaApplication.downloadGlobal, then shows each one as a label or as an on/off button
 * image. The four toggle buttons flip and save their value as soon as they are clicked. The Wi-Fi
 * limit and the storage location are picked in a dialog whose choice is posted as a Message to
 * mHandler, which updates the label and commits the preference. post() must have created mHandler
 * before a dialog click, since sendUIMsg drops messages while the handler is null.
 */
package com.velsaria.access;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velsaria.R;
import com.velsaria.util.ManageSet;
import com.velsaria.util.ServiceGiftBagModule;

/**
 * 
 *设置界面
 */
public class QiPaManageSetActivity  extends BaseActivity{

	public LinearLayout setwifi;
	public TextView wifiValuetTextView;
	public LinearLayout setposition;
	public TextView postionTextView;
	public ImageButton instalimage;
	public ImageButton deleteimage;
	public ImageButton voicesimage;
	public ImageButton autoDownimage;
	
	public boolean instal;
	public boolean delete;
	public boolean voices;
	public boolean autodown;
	
	/**
	 * Limit in MB as stored under "wifivalue", where 0 means no limit. The dialog offers only 0,
	 * 2, 5 and 10, and this field mirrors the last pick so a reopened dialog marks it.
	 */
	public int wifiValue;
	/**
	 * Either "sd" or "mobile" as stored under "position". It mirrors the last pick for
	 * redioDialog2.
	 */
	public String positionValue;
	public Handler mHandler;
	public ManageSet manageSet;
	SharedPreferences sharedPreferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_set);
		ServiceGiftBagModule.getView("下载设置", this);
		
		sharedPreferences=getSharedPreferences("set", Context.MODE_PRIVATE);
		
		ClickListenner listenner =new ClickListenner();
		
		setposition= (LinearLayout) findViewById(R.id.set_position);
		setposition.setOnClickListener(listenner);
		postionTextView=(TextView) findViewById(R.id.set_positiontext);
		
		// With the default "sd", the label says sd card only while external storage is mounted and
		// falls back to phone otherwise. Any other value, compared ignoring case, shows phone. The
		// stored value itself is left unchanged here.
		positionValue=sharedPreferences.getString("position", "sd");
		if (positionValue.equalsIgnoreCase("sd")) {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				postionTextView.setText("sd卡");
			}else {
				postionTextView.setText("手机");
			}
		}else {
			postionTextView.setText("手机");
		}
		
		setwifi= (LinearLayout) findViewById(R.id.set_wifi);
		setwifi.setOnClickListener(listenner);
		wifiValuetTextView=(TextView) findViewById(R.id.set_wifivalue);
		
		// A missing key gives 0, shown as "无上限"; a stored 5 would show "5 M".
		wifiValue=sharedPreferences.getInt("wifivalue", 0);
		if (wifiValue==0) {
			wifiValuetTextView.setText("无上限");
		}else {
			wifiValuetTextView.setText(wifiValue+" M");
		}

		deleteimage=(ImageButton) findViewById(R.id.set_delete);
		// The delete, install and voice toggles live in downloadGlobal, while autodown lives in
		// the "set" preferences with a default of true.
		delete=QiPaApplication.downloadGlobal.isInstallDeleteSavePage();
		if (delete) {
			deleteimage.setBackgroundResource(R.drawable.set_open);
		}else {
			deleteimage.setBackgroundResource(R.drawable.set_down);
		}
		deleteimage.setOnClickListener(listenner);

		instalimage=(ImageButton) findViewById(R.id.set_instal);
		instal=QiPaApplication.downloadGlobal.isDownedInstall();				
		if (instal) {
			instalimage.setBackgroundResource(R.drawable.set_open);
		}else {
			instalimage.setBackgroundResource(R.drawable.set_down);
		}
		instalimage.setOnClickListener(listenner);

		voicesimage=(ImageButton) findViewById(R.id.set_voices);
		voices=QiPaApplication.downloadGlobal.isVoicePrompt();
		if (voices) {
			voicesimage.setBackgroundResource(R.drawable.set_open);
		}else {
			voicesimage.setBackgroundResource(R.drawable.set_down);
		}
		voicesimage.setOnClickListener(listenner);
		
		autoDownimage=(ImageButton) findViewById(R.id.set_autodown);
		autodown=sharedPreferences.getBoolean("autodown", true);
		if (autodown) {
			autoDownimage.setBackgroundResource(R.drawable.set_open);
		}else {
			autoDownimage.setBackgroundResource(R.drawable.set_down);
		}
		autoDownimage.setOnClickListener(listenner);

		// Builds mHandler only after all views are bound, because the handler writes into
		// wifiValuetTextView and postionTextView.
		post();
	}
	
	/**
	 * Each toggle case re-reads the current value from its source instead of trusting the cached
	 * field, then sets the opposite image and stores the opposite value. This keeps the image and
	 * the stored state flipping together even if the value changed elsewhere.
	 */
	class ClickListenner implements OnClickListener{
		
		/**
		 * Created once, when onCreate builds the single listener, and reused by every autodown
		 * click.
		 */
		SharedPreferences preferences = getSharedPreferences("set",MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.set_autodown:
				autodown=preferences.getBoolean("autodown", true);
				if (autodown) {
					autoDownimage.setBackgroundResource(R.drawable.set_down);
					editor.putBoolean("autodown", false);
				}else {
					autoDownimage.setBackgroundResource(R.drawable.set_open);
					editor.putBoolean("autodown", true);
				}
				// commit writes synchronously before the click returns. Only this case uses the
				// editor; the other toggles write through downloadGlobal setters.
				editor.commit();
				break;
			case R.id.set_voices:
				voices=QiPaApplication.downloadGlobal.isVoicePrompt();
				if (voices) {
					voicesimage.setBackgroundResource(R.drawable.set_down);
					QiPaApplication.downloadGlobal.setVoicePrompt(false);
				}else {
					voicesimage.setBackgroundResource(R.drawable.set_open);
					QiPaApplication.downloadGlobal.setVoicePrompt(true);
				}
				break;
			case R.id.set_instal:
				instal=QiPaApplication.downloadGlobal.isDownedInstall();
				if (instal) {
					instalimage.setBackgroundResource(R.drawable.set_down);
					QiPaApplication.downloadGlobal.setDownedInstall(false);
				}else {
					instalimage.setBackgroundResource(R.drawable.set_open);
					QiPaApplication.downloadGlobal.setDownedInstall(true);
				}
				break;
			case R.id.set_delete:
				delete=QiPaApplication.downloadGlobal.isInstallDeleteSavePage();
				if (delete) {
					deleteimage.setBackgroundResource(R.drawable.set_down);
					QiPaApplication.downloadGlobal.setInstallDeleteSavePage(false);
				}else {
					deleteimage.setBackgroundResource(R.drawable.set_open);
					QiPaApplication.downloadGlobal.setInstallDeleteSavePage(true);
				}
				break;
			case R.id.set_wifi:
				redioDialog(QiPaManageSetActivity.this);
				break;
			case R.id.set_position:
				redioDialog2(QiPaManageSetActivity.this);
				break;
			default:
				break;
			}
			
		}
		
	}
	
	
	/**
	 * The four radio images map to 2, 5, 10 and 0 MB. A click posts what=1 carrying the value
	 * under "wifi", updates wifiValue and closes the dialog.
	 */
	public void redioDialog(Context context) {
		final AlertDialog nInfoDlg = new AlertDialog.Builder(context).create();
		nInfoDlg.setInverseBackgroundForced(true);
		
		View view = View.inflate(context, R.layout.dialog_item, null);
		
		ImageView reButton=(ImageView) view.findViewById(R.id.dialog_readio1);
		reButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
					Bundle nBundle = new Bundle();
					nBundle.putInt("wifi", 2);

					sendUIMsg(1, nBundle);
					// Set here so reopening the dialog marks this choice; saving to preferences
					// happens in the handler.
					wifiValue=2;
					nInfoDlg.dismiss();
			}
		});
		
		ImageView reButton2=(ImageView) view.findViewById(R.id.dialog_readio2);
		reButton2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle nBundle = new Bundle();
				nBundle.putInt("wifi", 5);
				sendUIMsg(1, nBundle);
				wifiValue=5;
				nInfoDlg.dismiss();
			}
		});
		
		ImageView reButton3=(ImageView) view.findViewById(R.id.dialog_readio3);
		reButton3.setOnClickListener(new OnClickListener() {
					
			@Override
			public void onClick(View v) {
				Bundle nBundle = new Bundle();
				nBundle.putInt("wifi", 10);
				sendUIMsg(1, nBundle);
				wifiValue=10;
				nInfoDlg.dismiss();
			}
		});
		
		ImageView reButton4=(ImageView) view.findViewById(R.id.dialog_readio4);
		reButton4.setOnClickListener(new OnClickListener() {
					
			@Override
			public void onClick(View v) {
				Bundle nBundle = new Bundle();
				nBundle.putInt("wifi", 0);
				sendUIMsg(1, nBundle);
				wifiValue=0;
				nInfoDlg.dismiss();
			}
		});
		
		// Any value other than 2, 5 or 10 marks the no-limit image. A stored 7 would show "7 M" on
		// screen, yet the dialog would check no limit.
		if (wifiValue==2) {
			reButton.setBackgroundResource(R.drawable.radio_btn_checked);
		}else if (wifiValue==5) {
			reButton2.setBackgroundResource(R.drawable.radio_btn_checked);
		}else if (wifiValue==10) {
			reButton3.setBackgroundResource(R.drawable.radio_btn_checked);
		}else {
			reButton4.setBackgroundResource(R.drawable.radio_btn_checked);
		}
		
		nInfoDlg.setView(view,0,0,0,0);
		nInfoDlg.show();
	}
	
	
	/**
	 * The storage dialog mirrors redioDialog but posts what=2 with "positionValue" set to "mobile"
	 * or "sd".
	 */
	public void redioDialog2(Context context) {
		final AlertDialog nInfoDlg = new AlertDialog.Builder(context).create();
		nInfoDlg.setInverseBackgroundForced(true);
		
		View view = View.inflate(context, R.layout.dialog_item2, null);
		
		ImageView reButton=(ImageView) view.findViewById(R.id.dialog_item1);
		reButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
					Bundle nBundle = new Bundle();
					nBundle.putString("positionValue", "mobile");

					sendUIMsg(2, nBundle);
					positionValue="mobile";
					nInfoDlg.dismiss();
			}
		});
		
		ImageView reButton2=(ImageView) view.findViewById(R.id.dialog_item2);
		reButton2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The sd choice is accepted only while external storage is mounted. Otherwise a
				// toast is shown and the dialog closes with the setting unchanged.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {   
                    Bundle nBundle = new Bundle();
					nBundle.putString("positionValue", "sd");
					sendUIMsg(2, nBundle);
					positionValue="sd";
					nInfoDlg.dismiss();     
				}else{
					Toast.makeText(QiPaManageSetActivity.this, "sd卡不存在", Toast.LENGTH_SHORT).show();
					nInfoDlg.dismiss();   
				}
				
			}
		});
		
		// "mobile" marks the phone option. "sd" marks the sd option only while mounted and
		// otherwise marks phone. Any other value marks nothing.
		if (positionValue.equalsIgnoreCase("mobile")) {
			reButton.setBackgroundResource(R.drawable.radio_btn_checked);
		}else if (positionValue.equalsIgnoreCase("sd")) {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				reButton2.setBackgroundResource(R.drawable.radio_btn_checked);
			}else {
				reButton.setBackgroundResource(R.drawable.radio_btn_checked);
			}
		}

		nInfoDlg.setView(view,0,0,0,0);
		nInfoDlg.show();
	}
	
	/**
	 * Bundles and sends a message to mHandler. A null bundle leaves the message data empty, and a
	 * null handler means nothing is sent.
	 */
	public void sendUIMsg(int aMsgWhat, Bundle abundle) {
		if (mHandler != null) {
			Message nMsg = new Message();
			nMsg.what = aMsgWhat;
			if(abundle != null) {
				nMsg.setData(abundle);
			}
			mHandler.sendMessage(nMsg);
		}
		
	}
	
	public void post() {
		// The no-argument Handler binds to the looper of the thread that calls post(), here
		// onCreate's main thread, so handleMessage may touch views.
		mHandler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				
				super.handleMessage(msg);
				
				switch (msg.what) {
				case 1:
					Bundle nBundle = msg.getData();
					if (nBundle != null) {
						// Bundle.getInt returns 0 for a missing key, which shows as no limit and
						// is saved as 0.
						int nMsg = nBundle.getInt("wifi");
						if (nMsg==0) {
							wifiValuetTextView.setText("无上限");
						}else {
							wifiValuetTextView.setText(nMsg+" M");
						}
						// Persists the limit that onCreate reads back under "wifivalue" on the
						// next visit.
						SharedPreferences preferences = getSharedPreferences("set",MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putInt("wifivalue", nMsg);
						editor.commit();
					}
					break;
					
				case 2:
					Bundle nBundle2 = msg.getData();
					if (nBundle2 != null) {
						String nMsg = nBundle2.getString("positionValue");
						// Only "sd" gives the sd card label; "mobile" shows phone. The value is
						// then saved under "position", which onCreate reads.
						if (nMsg.equals("sd")) {
							postionTextView.setText("sd卡");
						}else {
							postionTextView.setText("手机");
						}
						SharedPreferences preferences = getSharedPreferences("set",MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("position", nMsg);
						editor.commit();
					}
					break;

				default:
					break;
				}
			
			}
		};
	}
	
}
