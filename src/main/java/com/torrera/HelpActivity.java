/*
 * Help screen that sets its title, shows the installed app version and opens the web page screen
 * when the help row is tapped.
 */
package com.torrera;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velsaria.R;
import com.torrera.util.TopViewUtile;

public class HelpActivity extends Activity implements View.OnClickListener {
	private View view_user_help, view_user_help_feedback,
	view_user_help_version_name;
	private TextView version_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		init();
	}
	
	private void init() {
		TopViewUtile.setTopView("帮助", this);

		view_user_help = findViewById(R.id.view_user_help);
		view_user_help_feedback = findViewById(R.id.view_user_help_feedback);
		view_user_help_version_name = findViewById(R.id.view_user_help_version_name);
		version_name = (TextView) findViewById(R.id.version_name);
		view_user_help.setOnClickListener(this);
		view_user_help_feedback.setOnClickListener(this);

		version_name.setText(getVersionName(this));
	}
	
	@Override
	public void onClick(View v) {
		// Only the help row is handled; clicks on the feedback row fall through to the default
		// branch, and the version row has no listener.
		switch (v.getId()) {
		case R.id.view_user_help:
			intent.setClass(HelpActivity.this, WebViewActivity.class);
			// Both extras are passed as empty strings.
			intent.putExtra("com.torrera.WebViewActivity.Url", "");
			intent.putExtra("com.torrera.WebViewActivity.Name", "");
			startActivity(intent);
			
			break;
		default:
			break;
		}
	}
	
	public static String getVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}

	/**
	 * Looks up this app's own package; if the lookup throws, the stack trace is printed and null
	 * is returned.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		PackageInfo pi = null;

		try {
			PackageManager pm = context.getPackageManager();
			pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);

			return pi;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return pi;
	}
}
