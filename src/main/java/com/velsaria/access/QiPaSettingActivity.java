/*
 * Builds a game-management screen whose rows open other management activities and whose two
 * counters show an app count and an upgrade count. The upgrade counter is first filled from the
 * shared download state in init, and setList refreshes that state from a remote game list before
 * rewriting the counter. mHandler runs setList on the UI thread whenever any message arrives, such
 * as the empty one MyThread posts. httpUrlConnection and xmlResolve form a separate path that
 * posts a request body and turns the JSON reply into AppBean entries held in list_app and Tools.
 * Two broadcast receivers rewrite the counters from intents, and sendUpdateBroReceiver emits the
 * action that UpdateBroReceiver listens for.
 */
package com.velsaria.access;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsaria.R;
import com.velsaria.common.VelsariaContext;
import com.velsaria.downlode.AppBean;
import com.velsaria.entity.AppInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.velsaria.util.GameType;
import com.velsaria.util.JsonUtil;
import com.velsaria.util.PakageInfoProvider;
import com.velsaria.util.ServiceGiftBagModule;
import com.velsaria.util.Tools;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置
 * 
 */
public class QiPaSettingActivity extends Activity {

	Context context;
	/**
	 * Each xmlResolve call appends to this list without clearing it; its size feeds updateNum and
	 * sendUpdateBroReceiver.
	 */
	List<AppBean> list_app = new ArrayList<AppBean>();
	public PakageInfoProvider pakageInfoProvider;
	public List<AppInfo> instaList;
	public LinearLayout layout_str,setLayout, packageLayout, instaLayout,
			updataLayout, downLayout;
	public TextView unstalNum, updataNum;
	public Broad broad;
	private GameType gt;
	String returnStr;
	/**
	 * Holds the most recently parsed entry; xmlResolve reuses this field for every array element
	 * before adding it to list_app.
	 */
	AppBean bean;
	public UpdateBroReceiver updateBroReceiver;
	/**
	 * Any message, whatever its what value, triggers setList on the thread that owns this Handler,
	 * which is the UI thread because the field is created while the activity is constructed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			setList();
		};
	};
	protected VelsariaContext mVelsariaContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		context = this;
		mVelsariaContext = QiPaApplication.getInstance().getVelsariaContext();
		ServiceGiftBagModule.getView("游戏管理", context);
		init();
	}

	private void init() {
		layout_str = (LinearLayout) findViewById(R.id.layout_str);
		setLayout = (LinearLayout) findViewById(R.id.set_set);
		packageLayout = (LinearLayout) findViewById(R.id.set_package);
		instaLayout = (LinearLayout) findViewById(R.id.set_packauninstal);
		updataLayout = (LinearLayout) findViewById(R.id.set_updata);
		downLayout = (LinearLayout) findViewById(R.id.set_down);
		// One listener serves all five rows; ClickListenner picks the target activity from the
		// clicked view's id.
		ClickListenner lis = new ClickListenner();
		setLayout.setOnClickListener(lis);
		packageLayout.setOnClickListener(lis);
		instaLayout.setOnClickListener(lis);
		downLayout.setOnClickListener(lis);
		updataLayout.setOnClickListener(lis);
		unstalNum = (TextView) this.findViewById(R.id.unstal_num);
		updataNum = (TextView) this.findViewById(R.id.updata_num);
		// Shows the upgrade count from the shared download state straight away, before any network
		// refresh, and without the padding that updateNum applies.
		updataNum.setText("" + QiPaApplication.downloadGlobal.getUpgrade().size());
		requestXml();
	}

	/* 设置数字 */
	private void updateNum() {
		// instaList must be assigned before this runs; both counters pad values below 10 with two
		// spaces, so 3 becomes "  3" while 15 stays "15".
		int size_unstal = instaList.size();
		String unstaltext;
		if (size_unstal < 10) {
			unstaltext = "  " + size_unstal;
		} else {
			unstaltext = "" + size_unstal;
		}
		unstalNum.setText(unstaltext);
		if (list_app.size() < 10) {
			updataNum.setText("  " + list_app.size());
		} else {
			updataNum.setText("" + list_app.size());
		}
	}

	private void requestXml() {
	}

	/**
	 * 升级请求行
	 * 
	 * @param xml
	 * @return 返回数据
	 */
	private String httpUrlConnection(String xml) {
		// Sends xml as a UTF-8 POST body and returns the reply lines, each followed by a newline;
		// a non-200 status yields an empty string and any exception yields null.
		StringBuffer sb = new StringBuffer();
		try {
			String pathUrl = "http://m.gamebox.example/qcappupdate";
			URL url = new URL(pathUrl);
			HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
			httpConn.setDoOutput(true);
			httpConn.setDoInput(true);
			httpConn.setUseCaches(false);
			httpConn.setRequestMethod("POST");

			// Content-length is the byte count of the UTF-8 encoding, not the character count; for
			// example, two Chinese characters take 6 bytes.
			byte[] requestStringBytes = xml.getBytes("utf-8");
			httpConn.setRequestProperty("Content-length", "" + requestStringBytes.length);
			httpConn.setRequestProperty("Content-Type", "application/octet-stream");
			httpConn.setRequestProperty("Connection", "Keep-Alive");
			httpConn.setRequestProperty("Charset", "UTF-8");
			OutputStream outputStream = httpConn.getOutputStream();
			outputStream.write(requestStringBytes);
			outputStream.close();
			int responseCode = httpConn.getResponseCode();
			if (200 == responseCode) {
				BufferedReader responseReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "utf-8"));
				String readLine = null;
				while ((readLine = responseReader.readLine()) != null) {
					sb.append(readLine).append("\n");
				}
				responseReader.close();
				httpConn.disconnect();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		return (sb.toString());
	}

	/**
	 * 处理返回的JSON数据，返回一个可用状态
	 * 
	 * @param contentApp
	 * @return -1 数据为空或解析失败，0为有数据
	 */
	private int xmlResolve(String contentApp) {
		// Returns -1 for null or blank input and for any JSON or number parse error; 0 means every
		// element parsed and Tools received list_app.
		if (contentApp == null || contentApp.trim().equals("")) {
			return -1;
		}

		 try {
		 JSONObject result = new JSONObject(contentApp);
		 JSONArray app_list = result.getJSONArray("data");
		 for (int i = 0; i < app_list.length(); i++) {
		
		 bean = new AppBean();
		 JSONObject x  = (JSONObject) app_list.get(i);
		 // apksize arrives as text and is parsed as an integer; non-numeric text throws
		 // NumberFormatException, which is caught below and returns -1.
		 bean.setSize(new Integer(x.getString("apksize")));
		 bean.setDownUrl(x.getString("downurl"));
		 bean.setHeadPath(x.getString("iconurl"));
		 bean.setName(x.getString("name"));
		 bean.setGameId(x.getString("id"));
		 bean.setVersionName(x.getString("version"));
		 bean.setName(x.getString("apkname"));
		 bean.setPage(x.getString("packagename"));
		 // Entries added before a failing element stay in list_app even though the method then
		 // returns -1.
		 list_app.add(bean);
		 }
		 } catch (JSONException e) {
		 e.printStackTrace();
		 return -1;
		 } catch (NumberFormatException e) {
		 e.printStackTrace();
		 return -1;
		 }
		// Only a complete parse reaches this point, so Tools' list is replaced only on success.
		Tools.list_app.clear();
		Tools.setList_app(list_app);
		return 0;
	}

	private void setList() {
		// Fetches the remote game list asynchronously; the callbacks update the shared download
		// state and the upgrade counter.
		AsyncHttpClient ac = new AsyncHttpClient();
		String url = "http://passport.gamebox.example/mgame/list?tag=31&pageSize=300";
		ac.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// Any status other than exactly 200 that still reaches onSuccess shows the
				// server-failure toast.
				if (200 == arg0) {

					// The body is decoded with the platform default charset.
					String date = new String(arg2);
					 // JsonUtil parses the body with a fresh empty list; its result replaces the
					 // download state, whose upgrade size is then shown unpadded.
					 QiPaApplication.downloadGlobal.setState(JsonUtil.getGameClass(date, new ArrayList()));
					updataNum.setText("" + QiPaApplication.downloadGlobal.getUpgrade().size());
				} else {
					ServiceGiftBagModule.getToast("链接服务器失败", context);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Transport errors and non-2xx statuses both end here with the no-network toast.
				ServiceGiftBagModule.getToast("无网络", context);
			}
		});
	}

	class MyThread extends Thread {
		public void run() {
			// Only posts to mHandler, so setList runs on the UI thread, not on this thread.
			mHandler.sendEmptyMessage(0);
		};
	};

	class ClickListenner implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent;
			// Each row id opens its own activity; an id that matches no case does nothing.
			switch (v.getId()) {
			case R.id.set_set:
				intent = new Intent(QiPaSettingActivity.this, QiPaManageSetActivity.class);
				QiPaSettingActivity.this.startActivity(intent);
				break;
			case R.id.set_package:
				intent = new Intent(QiPaSettingActivity.this, QiPaManagePackageActivity.class);
				QiPaSettingActivity.this.startActivity(intent);
				break;

			case R.id.set_packauninstal:
				intent = new Intent(QiPaSettingActivity.this, QiPaPackageinstalActivity.class);
				QiPaSettingActivity.this.startActivity(intent);
				break;
			case R.id.set_updata:
				intent = new Intent(QiPaSettingActivity.this, QiPaPackageundataActivity.class);

				// REORDER_TO_FRONT brings an existing instance of the update activity forward
				// instead of stacking a new one; the bundle attached below is empty.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				Bundle bundle = new Bundle();
				intent.putExtras(bundle);
				QiPaSettingActivity.this.startActivity(intent);
				break;
			case R.id.set_down:
				intent = new Intent(QiPaSettingActivity.this, QiPaManageDownActivity.class);
				QiPaSettingActivity.this.startActivity(intent);
				break;
			}
		}
	}

	/**
	 * 发送更新数据广播
	 */
	public void sendUpdateBroReceiver() {
		// Carries list_app's size as listsize under action com.updatenum, which UpdateBroReceiver
		// turns into the padded upgrade counter.
		Intent inten = new Intent("com.updatenum");
		inten.putExtra("listsize", list_app.size());
		context.sendBroadcast(inten);
	}

	/**
	 * 接受广播
	 * 
	 */
	public class Broad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			int size;
			// The count comes from the size extra, defaulting to 0 when it is absent; the view is
			// looked up again and stored back into the field.
			if (action.equals("instal")) {
				size = intent.getIntExtra("size", 0);
				unstalNum = (TextView) QiPaSettingActivity.this.findViewById(R.id.unstal_num);
				String text;
				if (size < 10) {
					text = "  " + size;
				} else {
					text = "" + size;
				}
				unstalNum.setText(text);
			}
			// Recounts through pakageInfoProvider, which must be assigned before this action
			// arrives, then pads the result the same way, e.g. 9 shows as "  9".
			if (action.equals("managerSeting.done")) {
				List<AppInfo> instaList2 = pakageInfoProvider.getuserAppInfo();
				size = instaList2.size();
				unstalNum = (TextView) QiPaSettingActivity.this.findViewById(R.id.unstal_num);
				String text;
				if (size < 10) {
					text = "  " + size;
				} else {
					text = "" + size;
				}
				unstalNum.setText(text);
			}
		}
	}

	/**
	 * Registers Broad for the instal and managerSeting.done actions, the only two it handles.
	 */
	private void registerBroad() {
		broad = new Broad();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("instal");
		intentFilter.addAction("managerSeting.done");
		registerReceiver(broad, intentFilter);
	}

	/**
	 * Registers UpdateBroReceiver for com.updatenum, the action sendUpdateBroReceiver sends.
	 */
	private void registerUpdate() {
		updateBroReceiver = new UpdateBroReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.updatenum");
		registerReceiver(updateBroReceiver, intentFilter);
	}

	public class UpdateBroReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.updatenum")) {
				// A missing listsize counts as 0; for example, 4 shows as "  4" and 12 as "12".
				int listsize = intent.getIntExtra("listsize", 0);
				updataNum = (TextView) findViewById(R.id.updata_num);
				if (listsize < 10) {
					updataNum.setText("  " + listsize);
				} else {
					updataNum.setText("" + listsize);
				}

			}
		}
	}

	protected void onDestroy() {
		super.onDestroy();
	}

}
