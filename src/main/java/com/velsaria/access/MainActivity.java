/*
 * Hosts three tab activities in a TabHost and drives them from three custom bottom buttons. The
 * static page field (0, 1 or 2) selects the tab, and setMainColor applies it to the TabHost and to
 * the buttons' icons and backgrounds; onResume reapplies it. On the first resume it compares the
 * installed versionName with the version values in Tools and, if the app is older, shows a
 * blocking update dialog that can start the download.
 */
package com.velsaria.access;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.velsaria.R;
import com.velsaria.util.LognImageUtil;
import com.velsaria.util.PakageInfoProvider;
import com.velsaria.util.Tools;
import com.velsaria.util.UpdataVersionManager;

public class MainActivity extends ActivityGroup implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	private UpdataVersionManager mUpdateManager;
	private static final String TAB_HOT = "hot";
	private static final String TAB_APP = "app";
	private static final String TAB_MY = "my";
	private Context context;
	private TabHost mTabHost;

	private LinearLayout main_ly_ly1;

	private ImageView main_ly_iv1;
	private LinearLayout main_ly_ly2;

	private ImageView main_ly_iv2;
	private LinearLayout main_ly_ly3;

	private ImageView main_ly_iv3;

	/**
	 * Public and static, so it can be set from outside; onResume then switches to that tab through
	 * setMainColor.
	 */
	public static int page = 0;
	public PakageInfoProvider pakageInfoProvider;
	/* 更新版本对话框 */
	private Dialog noticeDialog;
	String downLoadUrl = null;
	String apkVersion;
	/**
	 * Marks that the update check has already run, so it runs at most once per activity instance
	 * even though onResume calls it each time.
	 */
	private boolean	startUpdateApp=false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.main_ly);
		mUpdateManager=new UpdataVersionManager(context);
		init();
		
	}



	private void init() {

		mTabHost = (TabHost) findViewById(R.id.tabhost);
		main_ly_iv1 = (ImageView) findViewById(R.id.main_ly_iv1);
		main_ly_iv2 = (ImageView) findViewById(R.id.main_ly_iv2);
		main_ly_iv3 = (ImageView) findViewById(R.id.main_ly_iv3);
		main_ly_ly1 = (LinearLayout) findViewById(R.id.main_ly_ly1);
		main_ly_ly2 = (LinearLayout) findViewById(R.id.main_ly_ly2);
		main_ly_ly3 = (LinearLayout) findViewById(R.id.main_ly_ly3);

		main_ly_ly1.setOnClickListener(this);
		main_ly_ly2.setOnClickListener(this);
		main_ly_ly3.setOnClickListener(this);

		Intent iHot = new Intent(this, QiPaGameCenterActivity.class);
		Intent iApp = new Intent(this, QiPaCircelActivity.class);
		Intent iMy = new Intent(this, QiPaMyActivity.class);

		// A TabHost that holds activities needs setup() with the group's LocalActivityManager
		// before any tab is added.
		mTabHost.setup(getLocalActivityManager());
		mTabHost.addTab(mTabHost
				.newTabSpec(TAB_HOT)
				.setIndicator(
						TAB_HOT,
						getResources().getDrawable(
								R.drawable.hot_n))
				.setContent(iHot));
		mTabHost.addTab(mTabHost
				.newTabSpec(TAB_APP)
				.setIndicator(
						TAB_APP,
						getResources().getDrawable(
								R.drawable.app_n))
				.setContent(iApp));
		mTabHost.addTab(mTabHost
				.newTabSpec(TAB_MY)
				.setIndicator(
						TAB_MY,
						getResources().getDrawable(
								R.drawable.mycenter_n))
				.setContent(iMy));
		page = 0;
		setMainColor();

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

	}
	/**
	 * 检测软件更新
	 */
	private void startUpdateApp(){
		if(!startUpdateApp){
			startUpdateApp=true;
			    PackageManager pm=getPackageManager();//应用程序包的功能信息   
		        PackageInfo pi;
				try {
					pi = pm.getPackageInfo(this.getPackageName(), 0);
					 // If the package lookup fails, apkVersion stays null and value() turns it
					 // into 0, so any positive server version counts as newer.
					 apkVersion=pi.versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				
				// Versions are compared as numbers built by value(), e.g. "2.10" gives 210, which
				// is above 209 from "2.9".
				if(value(Tools.currVer)>value(apkVersion)){
					
					 downLoadUrl = Tools.currUrl;
					mUpdateManager.updateNewVersion(downLoadUrl, Tools.currVer);
					
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					noticeDialog=builder.create();
					noticeDialog.setCanceledOnTouchOutside(false);
					// Neither a back press nor an outside tap can close the dialog; only its own
					// buttons dismiss it.
					noticeDialog.setCancelable(false);
					noticeDialog.show();
					Window window = noticeDialog.getWindow();
					// The custom layout is placed on the dialog's window after show(), once the
					// dialog has been created.
					View view=View.inflate(this, R.layout.upgrade_dialog, null);
					ImageView upgrade_dialog_iv=(ImageView)view.findViewById(R.id.upgrade_dialog_iv);
					
					upgrade_dialog_iv.setImageResource(LognImageUtil
							.getImageID(this));
					
					TextView tv=(TextView)view.findViewById(R.id.upgrade_dialog_tv);
					tv.setText(Tools.desc);
					// When the installed version is below the minimum, the close button is hidden,
					// so only the update button remains.
					if(value(Tools.minVersion)>value(apkVersion)){
						view.findViewById(R.id.upgrade_dialog_x).setVisibility(View.GONE);
					}
					view.findViewById(R.id.upgrade_dialog_x).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							noticeDialog.dismiss();
							Log.e("",""+value(Tools.minVersion)+"    "+value(apkVersion));
						}
					});
					view.findViewById(R.id.upgrade_dialog_submit).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							noticeDialog.dismiss();
							mUpdateManager.showDownloadDialog();
						}
					});
					window.setContentView(view);
				
				}
		}
	
	}
	/**
	 * Turns a dotted version into one number by splitting at the last dot and weighting the left
	 * part by 100: "1.2.3" becomes (1*100+2)*100+3 = 10203. Null or empty gives 0, and a part that
	 * cannot be parsed is caught and counts as 0 within its own recursive call. Each part is
	 * assumed to be below 100, since a larger part would spill into the next position.
	 */
	private long value(String str){
		   long value=0;
			try {
		if(str!=null&&!str.equals("")){
			
				if(str.contains(".")){
					int i =str.lastIndexOf(".");
					value=value(str.substring(0, i))*100+value(str.substring(i+1));
				}else{
					value=Long.valueOf(str);
				}}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			return value;
		}
	@Override
	protected void onResume() {
		// Reapplies the stored page before the activity resumes, so a page value set elsewhere
		// takes effect when this screen comes back.
		setMainColor();
		super.onResume();
		startUpdateApp();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_ly_ly1:
			page = 0;
			setMainColor();
			break;
		case R.id.main_ly_ly2:
			page = 1;
			setMainColor();
			break;
		case R.id.main_ly_ly3:
			page = 2;
			setMainColor();
			break;

		default:
			break;
		}
	}

	/**
	 * Each case selects one tab, gives its button the active icon and the orange background, and
	 * resets the other two buttons; any other page value changes nothing.
	 */
	private void setMainColor() {
		Log.e("setMainColor", "page=" + page);
		switch (page) {
		case 0:
			mTabHost.setCurrentTabByTag(TAB_HOT);
			main_ly_iv1
					.setImageResource(R.drawable.main_ly_hot);
			main_ly_iv2
					.setImageResource(R.drawable.main_ly_app1);
			main_ly_iv3.setImageResource(R.drawable.main_ly_my1);
			main_ly_ly1.setBackgroundColor(Color.rgb(255, 158, 56));
			main_ly_ly2.setBackgroundColor(Color.WHITE);
			main_ly_ly3.setBackgroundColor(Color.WHITE);
			break;
		case 1:
			mTabHost.setCurrentTabByTag(TAB_APP);
			main_ly_iv1
					.setImageResource(R.drawable.main_ly_hot1);
			main_ly_iv2
					.setImageResource(R.drawable.main_ly_app);
			main_ly_iv3.setImageResource(R.drawable.main_ly_my1);
			main_ly_ly1.setBackgroundColor(Color.WHITE);
			main_ly_ly2.setBackgroundColor(Color.rgb(255, 158, 56));
			main_ly_ly3.setBackgroundColor(Color.WHITE);
			break;
		case 2:
			mTabHost.setCurrentTabByTag(TAB_MY);
			main_ly_iv1
					.setImageResource(R.drawable.main_ly_hot1);
			main_ly_iv2
					.setImageResource(R.drawable.main_ly_app1);
			main_ly_iv3.setImageResource(R.drawable.main_ly_my);
			main_ly_ly1.setBackgroundColor(Color.WHITE);
			main_ly_ly2.setBackgroundColor(Color.WHITE);
			main_ly_ly3.setBackgroundColor(Color.rgb(255, 158, 56));
			break;
		default:
			break;
		}
	}
	
}
