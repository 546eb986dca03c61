/*
 * Starts an app upgrade: the download URL and version string from the launching extras go straight
 * to UpdataVersionManager.
 */
package com.velsaria.access;

import android.os.Bundle;

import com.velsaria.R;
import com.velsaria.util.UpdataVersionManager;

/**
 * 
 * @Description: 升级App
 */
public class QiPaUpdateAppActivity extends BaseActivity {

	/**
	 * 下载新版本apk文件
	 */
	private UpdataVersionManager mUpdateManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// 初始下载新版本apk功能类
		mUpdateManager = new UpdataVersionManager(this);
		Bundle bunde = this.getIntent().getExtras();
		// Both extras must be present; the bundle itself is dereferenced without a check.
		String downloadURL = bunde.getString("download_version_url");
		String apkVersion = bunde.getString("download_version");
		mUpdateManager.updateNewVersion(downloadURL, apkVersion);
	}

	@Override
	public void onStop() {
		// Whenever the screen stops, it reports result 1000 and closes, so it never stays in the
		// back stack.
		setResult(1000);
		finish();
		super.onStop();
	}
}
