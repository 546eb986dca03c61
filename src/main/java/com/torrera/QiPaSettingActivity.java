/*
 * Shows the game-management screen with four tappable entries: settings, installed, downloads and
 * awaiting upgrade. Each entry opens its own activity. On creation it also requests a game list
 * over HTTP with tag 31 and page size 300. It turns each JSON entry into an AppBean and passes the
 * whole list to the shared download state. A non-200 code shows the server's message, and any
 * parse failure shows a generic toast instead.
 */
package com.torrera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsaria.R;
import com.velsaria.access.QiPaManageDownActivity;
import com.velsaria.downlode.AppBean;
import com.torrera.http.HttpGetAsyn;
import com.torrera.http.LoadListen;
import com.torrera.util.TopViewUtile;
import com.torrera.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class QiPaSettingActivity extends Activity implements View.OnClickListener{

	public LinearLayout setLayout,downLayout,packageLayout,updataLayout;
	public TextView updataNum,unstalNum;
	String returnStr;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		TopViewUtile.setTopView("游戏管理",this);
		init();
	}
	/**
	 * 初始化值
	 */
	private void init() {
		setLayout=(LinearLayout) findViewById(R.id.set_set);
		packageLayout=(LinearLayout) findViewById(R.id.set_package);
		updataLayout=(LinearLayout) findViewById(R.id.set_updata);
		downLayout=(LinearLayout) findViewById(R.id.set_down);
		setLayout.setOnClickListener(this);
		packageLayout.setOnClickListener(this);
		downLayout.setOnClickListener(this);
		updataLayout.setOnClickListener(this);
		// The list request starts only after all four click listeners are bound, so it runs once
		// per creation of this screen.
		setList();
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch(v.getId()){
		case R.id.set_set://设置
			intent=new Intent(this,QiPaManageSetActivity.class);
			startActivity(intent);
			break;
		case R.id.set_package://已安装
			intent=new Intent(this,QiPaManagePackageActivity.class);
			startActivity(intent);
			break;
		case R.id.set_down://下载
			intent=new Intent(this,QiPaManageDownActivity.class);
			startActivity(intent);
			break;
		case R.id.set_updata://等待升级
			intent=new Intent(this,QiPaPackageundataActivity.class);
			// REORDER_TO_FRONT brings an already running upgrade screen to the top of the task
			// instead of stacking a second copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			Bundle mBundle=new Bundle();
            intent.putExtras(mBundle);
			startActivity(intent);
			break;
		}
	}
	private void setList() {
		Map<String, Object> params=new HashMap<String, Object>();
		params.put("tag", 31);
		params.put("pageSize", 300);
		HttpGetAsyn httpGetAsyn=new HttpGetAsyn("http://passport.gamebox.example/mgame/list", params);
		httpGetAsyn.request();
		httpGetAsyn.setLoadListen(new LoadListen() {
			@Override
			public void startLoad() {
			}
			@Override
			public void loadDeafalt(String str) {
			}
			@Override
			public void loaded(String str) {
				try {
					JSONObject jo=new JSONObject(str);
					// Only code 200 counts as success. In that case "data" must be an array,
					// because a missing or wrong key throws into the failure toast below.
					if(jo.getInt("code")==200){
						List<AppBean> beans=new ArrayList<AppBean>();
						JSONArray ja=jo.getJSONArray("data");
						for(int i=0;i<ja.length();i++){
							beans.add(AppBean.getAppBean(ja.getJSONObject(i)));
						}
						// The list is built in response order. An empty "data" array passes an
						// empty list.
						QPPApplication.downloadGlobal.setState(beans);
					}else{
						Util.Toast(jo.getString("msg"));
					}
				} catch (Exception e) {
					Util.Toast("数据加载失败");
				}
			}
		});
	}
}
