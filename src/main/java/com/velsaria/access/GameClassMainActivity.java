/*
 * Shows game categories in two tabs: online games (cateid=1) and single-player games (cateid=2).
 * Each tab fetches its category list from the server into a grid. Tapping a grid cell opens
 * GameClassNTypeActivity with the chosen GameType. onCreate must call setView first, because every
 * later step uses the views it looks up. The fields currentPath and gcw are shared between the
 * asynchronous load callbacks and the click handlers.
 */
package com.velsaria.access;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velsaria.R;
import com.velsaria.adapter.GameClassAdapter;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.velsaria.util.GameType;
import com.torrera.util.NetworkManagement;
import com.velsaria.util.ServiceGiftBagModule;

import java.util.List;

import org.apache.http.Header;

public class GameClassMainActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView tvt1;
	private TextView tvt2;
	private Context context;
	private View view;
	private LinearLayout flash_ly_refresh;
	private List<GameType> list;
	private TextView gameclassmainactivityline1;
	private TextView gameclassmainactivityline2;
	private GridView gv;
	private GameClassAdapter adapter;
	private GameType[] gcw;
	private String currentPath;
	private static final String WEB = "?cateid=1";
	private static final String NO_WEB = "?cateid=2";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gameclassmainactivity);
		// Stored before setView and setClass, which both pass it to helpers that need a Context.
		context = GameClassMainActivity.this;
		// Must run first, because setContent, setOnClickListener and setLine dereference the view
		// fields assigned inside it.
		setView();
		setContent();
		setOnClickListener();
		// The first tab is selected by default, to match setLine(1) and the disabled state of tvt1
		// set in setView.
		setClass("http://gamebox.example/mgame/getcate" + WEB);
	}

	/**
	 * With a connection, hides the offline panel and loads at once. Without one, shows the panel
	 * and installs a retry listener that loads the same url only once the network is back. While
	 * still offline a tap does nothing and the panel stays. Each offline call replaces the
	 * listener, so a retry uses the url of the most recently chosen tab.
	 */
	private void setClass(final String url) {
		if (NetworkManagement.isNetworkAvailable(context)) {
			view.setVisibility(View.GONE);
			setGameClass(url);
		} else {
			view.setVisibility(View.VISIBLE);
			flash_ly_refresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (NetworkManagement.isNetworkAvailable(context)) {
						view.setVisibility(View.GONE);
						setGameClass(url);
					}
				}
			});
		}
	}

	private void setGameClass(final String path) {
		// Recorded before the request starts, so the callback can tell whether a newer request has
		// replaced it.
		currentPath = path;
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(path, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// If the user switched tabs before this response arrived, currentPath names the
				// newer url. Returning here keeps the older tab's categories from overwriting the
				// grid.
				if (!path.equals(currentPath)) {
					return;
				}
				if (statusCode == 200) {
					System.out.println(new String(responseBody));
					// A null result from the parser is treated as a parse error rather than as an
					// empty category list.
					list = ServiceGiftBagModule.getGameType(new String(responseBody));
					if (list != null) {
						// The array is kept because onItemClick indexes it by grid position. It
						// must stay the same array the adapter was built from, so cell n maps to
						// gcw[n].
						gcw = list.toArray(new GameType[list.size()]);
						System.out.println("qunalile" + list.size());
						adapter = new GameClassAdapter(gv, GameClassMainActivity.this, gcw);
						gv.setAdapter(adapter);
					} else {
						Toast.makeText(GameClassMainActivity.this, "解析错误", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(GameClassMainActivity.this, "链接服务器错误", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(GameClassMainActivity.this, "无网络", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Labels the two tabs as online and single-player games.
	 */
	private void setContent() {
		tvt1.setText("网络游戏");
		tvt1.setTextSize(18);
		tvt2.setText("单机游戏");
		tvt2.setTextSize(18);
	}

	private void setOnClickListener() {
		tvt1.setOnClickListener(this);
		tvt2.setOnClickListener(this);
		gv.setOnItemClickListener(this);
	}

	private void setView() {
		ServiceGiftBagModule.getSearchView("游戏分类", context);
		view = findViewById(R.id.flash_ly_include);
		flash_ly_refresh = (LinearLayout) findViewById(R.id.flash_ly_refresh);
		view.setVisibility(View.GONE);
		tvt1 = (TextView) findViewById(R.id.gameclassmainactivitytvt1);
		tvt2 = (TextView) findViewById(R.id.gameclassmainactivitytvt2);
		gameclassmainactivityline1 = (TextView) findViewById(R.id.gameclassmainactivityline1);
		gameclassmainactivityline2 = (TextView) findViewById(R.id.gameclassmainactivityline2);
		// The selected tab is disabled so tapping it again does not trigger a reload; onClick
		// flips these flags on every switch.
		tvt1.setEnabled(false);
		tvt2.setEnabled(true);
		gv = (GridView) findViewById(R.id.gameclassmainactivitygv);
		setLine(1);
	}

	/**
	 * Only 1 and 2 are handled. The chosen tab gets an orange underline and orange text,
	 * rgb(253,118,36). The other tab gets a light-grey underline and dark-grey text. Any other
	 * value leaves the colours unchanged.
	 */
	private void setLine(int line) {
		switch (line) {
		case 1:
			gameclassmainactivityline1.setBackgroundColor(Color.rgb(253, 118,
					36));
			gameclassmainactivityline2.setBackgroundColor(Color.rgb(239, 239,
					239));
			tvt1.setTextColor(Color.rgb(253, 118, 36));
			tvt2.setTextColor(Color.rgb(59, 59, 59));
			break;
		case 2:
			gameclassmainactivityline2.setBackgroundColor(Color.rgb(253, 118,
					36));
			gameclassmainactivityline1.setBackgroundColor(Color.rgb(239, 239,
					239));
			tvt2.setTextColor(Color.rgb(253, 118, 36));
			tvt1.setTextColor(Color.rgb(59, 59, 59));
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gameclassmainactivitytvt1:
			setLine(1);
			tvt1.setEnabled(false);
			tvt2.setEnabled(true);
			// Switching to the online tab reloads categories with cateid=1.
			setClass("http://gamebox.example/mgame/getcate" + WEB);
			break;
		case R.id.gameclassmainactivitytvt2:
			setLine(2);
			tvt2.setEnabled(false);
			tvt1.setEnabled(true);
			// Switching to the single-player tab reloads categories with cateid=2.
			setClass("http://gamebox.example/mgame/getcate" + NO_WEB);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		Intent intent = new Intent();
		// Brings an existing GameClassNTypeActivity to the front instead of stacking a second one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.setClass(GameClassMainActivity.this,
				GameClassNTypeActivity.class);
		Bundle mBundle = new Bundle();
		GameType gt = gcw[position];
		// The GameType travels as a Serializable under SER_KEY, which the receiving activity reads
		// back in its onCreate.
		mBundle.putSerializable(GameClassNTypeActivity.SER_KEY, gt);
		intent.putExtras(mBundle);
		startActivity(intent);
	}
}
