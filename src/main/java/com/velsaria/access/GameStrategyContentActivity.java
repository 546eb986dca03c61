/*
 * Shows one game strategy article in a WebView, with a header and download button for the related
 * game when the strategy's game id is not "0". onCreate takes the strategy from the intent. If the
 * strategy has no app info yet, onCreate first fetches the game by id and stores the first result,
 * and then setView builds the screen. While the activity is resumed, a background thread posts a
 * message each second, and the handler then refreshes the download state and the button through
 * setButt.
 */
package com.velsaria.access;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsaria.R;
import com.velsaria.common.VelsariaContext;
import com.velsaria.downlode.AppBean;
import com.velsaria.downlode.ButtonManage;
import com.velsaria.entity.GameStrategyClass;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.velsaria.util.JsonUtil;
import com.velsaria.util.MathUtil;
import com.velsaria.util.ServiceGiftBagModule;
import com.velsaria.util.SmartImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class GameStrategyContentActivity extends Activity {

	private TextView game_strategy_content_bag, game_strategy_content_name,
			game_strategy_content_size, game_strategy_content_score,
			game_strategy_content_focus;
	private SmartImageView game_strategy_content_iv;
	private ImageView game_strategy_content_sta;
	private LinearLayout game_strategy_content_headll;
	private GameStrategyClass gsc;
	private WebView wv;
	protected static VelsariaContext mVelsariaContext;
	private Context context;
	/**
	 * Filled by setView only for a real game id; setButt and the click listener read index 0, so
	 * the button text stays unset while it is empty.
	 */
	private List<AppBean> listApp = new ArrayList<AppBean>();

	/**
	 * state and refresher are written on the main thread and read by MyThread, so they are
	 * volatile; state is true only between onResume and onPause.
	 */
	private volatile boolean state = false;
	private volatile Thread refresher;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gamestrategycontent);
		context=this;
		ServiceGiftBagModule.getView("攻略详情",context);
		
		mVelsariaContext = QiPaApplication.getInstance().getVelsariaContext();
		// The key must match the one the caller used for the serializable strategy;
		// GameStrategySearchActivity puts it under this same key.
		gsc = (GameStrategyClass) getIntent().getSerializableExtra(
				"com.tutor.objecttran.ser");
		// App info already present means the game was resolved by the caller, so no request is
		// made.
		if(gsc.getAppInfo()!=null){
			setView(gsc);
		}else{
			
		// An id of "0" marks a strategy with no game; setView then hides the header and button.
		if (!gsc.getGameStrategyGameId().equals("0")) {
			System.out.println("http://app.gamebox.example/box-searchgamelist?tag=51&gameid="
					+ gsc.getGameStrategyGameId());
			AsyncHttpClient client = new AsyncHttpClient();
			client.get("http://app.gamebox.example/box-searchgamelist?tag=51&gameid="+ gsc.getGameStrategyGameId() +"&pageSize=15", new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					List<AppBean> apps = JsonUtil.parseJsonToTuiJian(new String(responseBody));
					// An answer with no game fails as another status does.
					if (200==statusCode && apps != null && !apps.isEmpty()) {
						// Storing the app in gsc lets setView read it through getAppInfo, the same
						// way as on the already-resolved path.
						gsc.setAppInfo(apps.get(0));
							setView(gsc);
					}else{
						ServiceGiftBagModule.getToast("连接服务器失败", context);
					}
					
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
					ServiceGiftBagModule.getToast("无网络", context);
				}

			});
		} else {
			setView(gsc);
		}
		}
	}

	
	
	/**
	 * Runs every second from the handler. Before setView runs, listApp is empty and the button
	 * view is null, so nothing happens. After that, the text follows the first app's download
	 * state and the listener is set again on each call.
	 */
	private void setButt() {
		if (listApp.size()>0) {
			game_strategy_content_bag.setText(ButtonManage.ButtonWordSet(listApp.get(0)));
		}
		if (game_strategy_content_bag != null) {
			game_strategy_content_bag.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ButtonManage.ButtonDown(listApp.get(0),context);
				}
			});
		}
	}
	/**
	 * Every call passes gsc, so url and the field are the same object: the page address comes from
	 * the parameter, and the header reads the field.
	 */
	private void setView(GameStrategyClass url) {
		game_strategy_content_headll = (LinearLayout) this
				.findViewById(R.id.game_strategy_content_headll);
		game_strategy_content_iv = (SmartImageView) this
				.findViewById(R.id.game_strategy_content_iv);
		game_strategy_content_sta = (ImageView) this
				.findViewById(R.id.game_strategy_content_sta);
		game_strategy_content_name = (TextView) this
				.findViewById(R.id.game_strategy_content_name);
		game_strategy_content_size = (TextView) this
				.findViewById(R.id.game_strategy_content_size);
		game_strategy_content_score = (TextView) this
				.findViewById(R.id.game_strategy_content_score);
		game_strategy_content_focus = (TextView) this
				.findViewById(R.id.game_strategy_content_focus);
		game_strategy_content_bag = (TextView) this
				.findViewById(R.id.game_strategy_content_bag);
		if (!gsc.getGameStrategyGameId().equals("0")) {
			game_strategy_content_iv
					.setImageUrl(gsc.getAppInfo().getHeadPath());
			game_strategy_content_name.setText(gsc.getAppInfo().getName());
			DecimalFormat df = new DecimalFormat("0.00");
			game_strategy_content_size
					.setText(MathUtil.formatToString(gsc.getAppInfo().getSize())
							+ context.getResources().getString(
									R.string.text_size));
			game_strategy_content_score.setText(gsc.getAppInfo().getDownNum()
					+ "评分");
			AppBean app=gsc.getAppInfo();
			// Adding the app here is what lets setButt set the button text, since it checks that
			// listApp is non-empty.
			listApp.add(app);
		} else {
			game_strategy_content_bag.setVisibility(View.GONE);
			game_strategy_content_headll.setVisibility(View.GONE);
		}
		wv = (WebView) this.findViewById(R.id.gamestrategycontentwv);
		// Loading the URL and returning true keeps link clicks inside this WebView instead of
		// passing them to another app.
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		wv.getSettings().setJavaScriptEnabled(true);
		System.out.println(url+"dadadsadafsafsa");
		wv.loadUrl(url.getGameStrategydizhi());

	}
	

	@Override
	protected void onResume() {
		super.onResume();
		state = true;
		// Storing the new thread in refresher makes any older thread still sleeping from an
		// earlier resume leave its loop. Example: a pause and resume within one second set state
		// false and then true again, but the old thread now fails refresher == this and stops.
		Thread th = new MyThread();
		refresher = th;
		th.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing state ends the refresher loop after its current sleep of up to 1000 ms.
		state = false;
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may update
	 * views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// listApp goes to the global download state before setButt chooses the button text.
			QiPaApplication.downloadGlobal.setState(listApp);
			setButt();
		}

	};

	// Refreshes the download button once per second while the activity is visible.
	class MyThread extends Thread {
		@Override
		public void run() {
			// Sends one empty message and then sleeps 1000 ms, so the button refreshes about once
			// a second; an interrupt only prints the trace and the loop continues.
			while (state && refresher == this) {
				handler.sendEmptyMessage(0);
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			super.run();
		}

	}
}
