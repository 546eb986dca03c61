/*
 * Shows a customer service page in a WebView, picking the address from GameBoxUtil.platformId,
 * which is read only after GameBoxUtil.checkGameBox has run. Platform ids 2, 4, 6 and 86 get their
 * own pages, while 1, 88 and any other id share the main page. HelloWebViewClient keeps followed
 * links inside the WebView, and the top bar's back image closes the activity.
 */
package com.velsaria.access;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsaria.R;
import com.velsaria.util.GameBoxUtil;

public class QiPaServicesActivity extends BaseActivity {

	private final static String TAG = "qiPaServicesActivity";
	private WebView webview;
	private String webUrl;
	private ImageView back_btn;
	private TextView top_view_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_services);
		initTopView();
		webview = (WebView) findViewById(R.id.serverWeb);
		// JavaScript is enabled so that scripts on the service pages can run.
		webview.getSettings().setJavaScriptEnabled(true);
		GameBoxUtil.checkGameBox(this);
		if (GameBoxUtil.platformId == 1) {
			webUrl = "http://support.gamebox.example/kefu/main/";
		} else if (GameBoxUtil.platformId == 2) {

			webUrl = "http://support.gamebox.example/kefu/partner-b/";
		} else if (GameBoxUtil.platformId == 4) {

			webUrl = "http://support.gamebox.example/kefu/partner-c/";
		} else if (GameBoxUtil.platformId == 6) {

			webUrl = "http://support.gamebox.example/kefu/partner-d/";
		} else if (GameBoxUtil.platformId == 88) {

			webUrl = "http://support.gamebox.example/kefu/main/";
		} else if (GameBoxUtil.platformId == 86) {

			webUrl = "http://support.gamebox.example/kefu/partner-e/";
		} else {
			webUrl = "http://support.gamebox.example/kefu/main/";
		}

		webview.loadUrl(webUrl);
		// 在WebView内打开链接
		webview.setWebViewClient(new HelloWebViewClient());
	}

	private void initTopView() {
		back_btn = (ImageView) findViewById(R.id.top_view_img);
		back_btn.setOnClickListener(click);

		top_view_tv = (TextView) findViewById(R.id.top_view_tv);
		top_view_tv.setText("客户服务");
	}

	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_view_img:
				QiPaServicesActivity.this.finish();
				break;
			default:
				break;
			}

		}
	};

	public static class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

	}
}
