/*
 * Shows a fixed recharge web page under a title bar whose back image closes the screen. JavaScript
 * is enabled, and HelloWebViewClient loads followed links inside the same WebView. The back key
 * steps through the WebView's history before leaving.
 */
package com.velsaria.access;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsaria.R;

public class QiPaFirstRecharge extends Activity {
	private TextView titletText;
	private ImageView backImageView;
	private WebView webview;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_first_recharge);
		titletText=(TextView) findViewById(R.id.top_view_tv);
        titletText.setText("首充优惠");
        backImageView=(ImageView)findViewById(R.id.top_view_img);
		backImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			   QiPaFirstRecharge.this.finish();
			}
		}); 
		webview = (WebView)findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl("http://recharge.gamebox.example/");
		//接管网页加载
		webview.setWebViewClient(new HelloWebViewClient());
	}
	/**
	 * Back with history goes back one page and consumes the event. Any other key, or back with no
	 * history, finishes the screen and returns false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
			return true;
		}else{
			finish();
			return false;
		}
	}
	private class HelloWebViewClient extends WebViewClient{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps navigation inside this WebView
				// instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		
	}
}
