/*
 * Shows the submitted qualification for the project received through ProjectActivity while it is
 * under review. Tapping the qualification view reopens the application form with the same project,
 * and the help link opens WebViewActivity titled with help text and an empty URL.
 */
package com.torrera;

import android.os.Bundle;
import android.view.View;

import com.velsaria.R;
import com.torrera.util.TopViewUtile;
import com.torrera.view.AptitudeView;

/**
 * 审核页面
 */
public class ApplyAuditActivity extends ProjectActivity implements View.OnClickListener{
	private AptitudeView aptitude_view;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_audit);
		init();
	}

	private void init() {
		TopViewUtile.setTopView("大神资质", this);
		aptitude_view = (AptitudeView) findViewById(R.id.aptitude_view);
		aptitude_view.setOnClickListener(this);
		aptitude_view.setProject(project);
		findViewById(R.id.apply_audit_help).setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.aptitude_view:
			Bundle bundle = new Bundle();
			bundle.putSerializable("Project", project);
			// Reuses the inherited intent, so these extras stay on it for any later launch from
			// this screen.
			intent.putExtras(bundle);
			intent.setClass(this, ApplySwimGodActivity.class);
			startActivity(intent);
			break;
		case R.id.apply_audit_help:
			intent.putExtra("com.torrera.WebViewActivity.Name", "大神帮助");
			intent.putExtra("com.torrera.WebViewActivity.Url", "");
			intent.setClass(this, WebViewActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
