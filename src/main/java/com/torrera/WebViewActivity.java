package com.torrera;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.torrera.util.TopViewUtile;
import com.velsaria.R;

/**
 * 网页: shows the page given as extra "com.torrera.WebViewActivity.Url" under the top bar titled
 * with extra "com.torrera.WebViewActivity.Name".
 */
public class WebViewActivity extends Activity {

	public static final String URL = "com.torrera.WebViewActivity.Url";
	public static final String NAME = "com.torrera.WebViewActivity.Name";

	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The top bar over the page; no layout of its own.
		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		content.addView(View.inflate(this, R.layout.top_view, null),
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		webView = new WebView(this);
		content.addView(webView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(content);

		String name = getIntent().getStringExtra(NAME);
		TopViewUtile.setTopView(name == null ? "" : name, this);
		// Links open in this view rather than in a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		String url = getIntent().getStringExtra(URL);
		// An empty address (the help screens pass one) leaves the page blank.
		if (url != null && url.length() > 0) {
			webView.loadUrl(url);
		}
	}
}
