/*
 * Help screen that sets its title through ServiceGiftBagModule.getView and shows a fixed help page
 * in a WebView.
 */
package com.velsaria.access;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.velsaria.R;
import com.velsaria.util.ServiceGiftBagModule;

public class PointsSystemDuiHuanBangZhuActivity extends Activity {
	private String webUrl = "http://ads.pointsmall.example/shop/help.html";
	private WebView web_view;
	private Context context;
	private TextView tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ruhezhuanqujifen);
		context = this;
		setView();
	}
	private void setView(){
		ServiceGiftBagModule.getView("帮助", context);
		web_view = (WebView) this.findViewById(R.id.web_view);
		WebSettings webSettings = web_view.getSettings();
		// JavaScript is switched on before loadUrl, so scripts on the first page already run.
		webSettings.setJavaScriptEnabled(true);
		web_view.loadUrl(webUrl);
		// Page events go to the HelloWebViewClient nested in QiPaServicesActivity.
		web_view.setWebViewClient(new QiPaServicesActivity.HelloWebViewClient());
	}
}
