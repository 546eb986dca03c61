/*
 * Shows a fixed web page inside a WebView under a titled header. JavaScript is enabled, and
 * navigation is handled by the HelloWebViewClient defined in QiPaServicesActivity.
 */
package com.velsaria.access;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.velsaria.R;
import com.velsaria.util.ServiceGiftBagModule;

public class PointsSystemZhuanQuJiFenActivity extends Activity {
	private WebView web_view;

	private String webUrl = "http://ads.pointsmall.example/shop/charge.html";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ruhezhuanqujifen);
		ServiceGiftBagModule.getView("赚取积分", this);
		web_view = (WebView) findViewById(R.id.web_view);
		web_view.getSettings().setJavaScriptEnabled(true);
		web_view.loadUrl(webUrl);
		// 如果不设置WebViewClient，请求会跳转系统浏览器
		web_view.setWebViewClient(new QiPaServicesActivity.HelloWebViewClient());

	}

}
