/*
 * Shows the application agreement for the project received through ProjectActivity in a
 * JavaScript-enabled WebView. Tapping the confirm view sends the agreement request with the user's
 * token. Code 200 opens the qualification form for the same project and closes this screen, 201
 * sends the user to log in, and 202 shows the server's message.
 */
package com.torrera;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.velsaria.R;
import com.torrera.http.HttpGetAsyn;
import com.torrera.http.LoadListen;
import com.torrera.util.TopViewUtile;
import com.torrera.util.Util;
import com.torrera.util.WebViewUtile;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 大神协议
 */
public class ApplyAgreementActivity extends ProjectActivity implements
		View.OnClickListener, LoadListen {
	private WebView wv;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_agreement);
		init();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		TopViewUtile.setTopView("游神协议", this);
		wv = (WebView) findViewById(R.id.apply_agreement_wv);
		WebSettings webSettings = wv.getSettings();
		webSettings.setJavaScriptEnabled(true);
		wv.loadUrl(project.getAgreementUrl());
		wv.setWebViewClient(new WebViewUtile());
		findViewById(R.id.apply_agreement_tv).setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.apply_agreement_tv:
			// Nothing is sent when getToken() returns false.
			if (getToken()) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("token", token);
				HttpGetAsyn httpGetAsyn = new HttpGetAsyn(
						 "http://passport.app.example/mmember/postagreement", params);
				httpGetAsyn.setLoadListen(this);
				httpGetAsyn.request();
			}
			break;

		default:
			break;
		}
	}

	public void startLoad() {

	}

	public void loaded(String string) {

		try {
			JSONObject jo = new JSONObject(string);
			int code = jo.getInt("code");
			switch (code) {
			case 200:
				Intent intent = new Intent(this, ApplySwimGodActivity.class);
				// Brings an existing form screen to the front if one exists; finish() then removes
				// the agreement page from the back stack.
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				Bundle bundle = new Bundle();
				bundle.putSerializable("Project", project);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
				break;
			case 201:
				goLogin();
				break;
			case 202:
				Util.Toast(jo.getString("msg"));
				break;
			}
		} catch (Exception e) {

		}

	}

	@Override
	public void loadDeafalt(String string) {
	}

}
