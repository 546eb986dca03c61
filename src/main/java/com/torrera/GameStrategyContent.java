package com.torrera;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velsaria.R;
import com.torrera.entity.GameStrategyEntity;
import com.torrera.util.TopViewUtile;

/**
 * 攻略详情: one strategy, given as a {@link GameStrategyEntity} under its TAG, its page (the
 * entity's url) shown in a WebView.
 */
public class GameStrategyContent extends Activity {

	private GameStrategyEntity gameStrategy;
	private WebView gamestrategycontentwv;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gamestrategycontent);
		TopViewUtile.setTopView("攻略详情", this);
		gameStrategy = (GameStrategyEntity) getIntent().getSerializableExtra(
				GameStrategyEntity.TAG);

		gamestrategycontentwv = (WebView) findViewById(R.id.gamestrategycontentwv);
		// Links open in the same view, so the reader stays on this screen.
		gamestrategycontentwv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		gamestrategycontentwv.getSettings().setJavaScriptEnabled(true);
		gamestrategycontentwv.loadUrl(gameStrategy.getGameStrategydizhi());
	}
}
