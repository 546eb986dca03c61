/*
 * Splash screen that shows three intro pages while it gathers device and channel details, asks a
 * server about the app version, may fetch an image, and then opens MainActivity. Worker threads
 * and HTTP callbacks never touch the UI themselves; they post codes to mHandler, which runs them
 * on the main thread. Leaving depends on three booleans: tw_Type (cleared by the back key or
 * onStop), flags (set once LoadDownAPk's thread has run) and flag (the image download result).
 * goLoadingMain rechecks them once a second, and each GO_MIAN ends in goMain. init runs only when
 * a network is present, either from onCreate or from the refresh button.
 */
package com.velsaria.access;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velsaria.R;
import com.torrera.MainActivity;
import com.velsaria.common.VelsariaContext;
import com.velsaria.http.HttpObserve;
import com.velsaria.http.QPHttp;
import com.velsaria.util.GameBoxUtil;
import com.velsaria.util.JsonUtil;
import com.velsaria.util.Log;
import com.torrera.util.NetworkManagement;
import com.velsaria.util.Tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements HttpObserve, but handleEvent ignores every request id; server replies arrive through
 * the QPHttp listener in requestImageUrl.
 */
public class QiPaFlashActivity extends BaseActivity implements HttpObserve {

	private VelsariaContext mContext;
	private ViewPager initialize_pager;
	private List<String> urls;
	private GalleryAdapter adapter;
	// 标记是否显示显示动画界面
	private boolean tw_Type = true;
	private static final String TAG = "velsariaFlashActivity";
	private static final int IMG_UPDATE = 0x03;
	public static final int TO_POST_IMAGE_URL = 110;
	private static final int MSG_GOHOME = 0x01;
	private static final int MSG_UPDATE = 0x02;
	private static final int GO_MIAN = 0x04;
	/**
	 * Display size in pixels, sent to the server as a "WxH" string.
	 */
	private int swidth, shight;
	/**
	 * Written and read only on MyThread: downLoadImage stores the decoded image here and run then
	 * saves it.
	 */
	private Bitmap bitmap = null;
	private String apkVersion = "0";
	private Context context;
	/**
	 * Becomes true once LoadDownAPk's thread has set the download context; goLoadingMain waits for
	 * it.
	 */
	private boolean flags = false;
	/**
	 * Set only in onCreate, so the refresh-button path leaves it false and onResume then does not
	 * restart the polling.
	 */
	private boolean wifiTag = false;
	private LinearLayout flash_ly_ll;
	private LinearLayout flash_ly_refresh;
	/**
	 * Created with the no-arg constructor while the activity is built on the main thread, so it
	 * uses the main looper. MSG_GOHOME and MSG_UPDATE only trigger a recheck. IMG_UPDATE comes
	 * from either requestImageUrl callback.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_GOHOME:
					goLoadingMain();
					break;
				case MSG_UPDATE:
					goLoadingMain();
					break;
				case IMG_UPDATE:
					goLoadingMain();
					// arg1 is 1 only when the error callback sent the message.
					if (msg.arg1 == 1) {
						Toast.makeText(QiPaFlashActivity.this, "网络错误！", Toast.LENGTH_LONG).show();
					}
					// With no image URL the download thread never runs, so flag keeps its initial
					// true.
					if (!"".equals(Tools.imageUrl)) {
						Thread mThread = new MyThread();
						mThread.start();
					}
					break;
				case GO_MIAN:
					goMain();
					break;
			}
		}
	};
	private int platformId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flash_ly);
		context = this;
		final View view = findViewById(R.id.flash_ly_include);
		flash_ly_refresh = (LinearLayout) findViewById(R.id.flash_ly_refresh);
		view.setVisibility(View.GONE);
		if (NetworkManagement.isNetworkAvailable(context)) {
			view.setVisibility(View.GONE);
			init();
			wifiTag = true;
		} else {
			// No network: the include view stays visible and init waits until a refresh click
			// finds one.
			view.setVisibility(View.VISIBLE);
			wifiTag = false;
			flash_ly_refresh.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (NetworkManagement.isNetworkAvailable(context)) {
						view.setVisibility(View.GONE);
						init();
						tw_Type = true;
						Message msg = new Message();
						msg.what = MSG_GOHOME;
						mHandler.sendMessage(msg);
					}

				}
			});
		}
	}

	private void init() {
		initi();
		LoadDownAPk();
		Tools.flag = JsonUtil.getStatus();
		getCheckGameBox(context);
		mContext = QiPaApplication.getInstance().getVelsariaContext();
		// Defaults stand in when there is no telephony service or no ready SIM. The getters can
		// also return null, which the checks below catch.
		String imsi = "000000";
		String imei = "000000";
		TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		if (tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY)
			imsi = tm.getSubscriberId();
		if (imsi == null)
			imsi = "000000";
		if(tm!=null) {
			imei = tm.getDeviceId();
		}
		if (imei == null)
			imei = "000000";
		PackageManager pm = getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
			apkVersion = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String androidId = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		if (androidId == null)
			androidId = "000000";
		ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo.State state = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		String iswifi = "0";
		// iswifi is "1" only when the Wi-Fi network is CONNECTED, and "0" for every other state.
		if (NetworkInfo.State.CONNECTED == state)
			iswifi = "1";
		String curstomId = "SM0001";
		// This local shadows the int field platformId. The field is set from it before saveId runs.
		String platformId = "1";
		String packageName = "com.velsaria";
		// If metaData is null, the exception is caught and the defaults "SM0001" and "1" remain. A
		// missing QP_PLATFORM key reads as 0 through Bundle.getInt, giving "0".
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			if(appInfo!=null) {
				curstomId = appInfo.metaData.getString("QP_CHANNEL");
				platformId = ""+appInfo.metaData.getInt("QP_PLATFORM");
			}
		} catch (Exception e) {
			Log.error("curstomID<<<<<<<>>>>>>>>", curstomId + "eror");
			Log.error("platformId<<<<<<<>>>>>>>>", platformId + "eror");
			Log.error("packageName<<<<<<<>>>>>>>>", packageName + "eror");
		}
		Log.info("curstomID<<<<<<<>>>>>>>>", curstomId + "ddddddddddddddddddd");
		Log.info("platformId<<<<<<<>>>>>>>>", platformId + "ddddddddddddddddddd");
		Log.info("packageName<<<<<<<>>>>>>>>", packageName + "ddddddddddddddddddd");
		// The string is either a default or built from an int, so parseInt gets a number, e.g. "1"
		// gives 1.
		this.platformId = Integer.parseInt(platformId);
		saveId(curstomId, packageName);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		swidth = dm.widthPixels;
		shight = dm.heightPixels;
		// For example, a 1080 by 1920 display gives "1080X1920".
		String src = swidth + "X" + shight;
		mContext.setUrlParms(imsi, imei, curstomId, platformId, apkVersion, androidId, iswifi, src);
		// Runs last because the request sends apkVersion, which is read above.
		requestImageUrl();
	}

	/**
	 * Writes three lines to external storage on its own thread: channel id, the int platformId
	 * field and package name. The thread reads the field when it runs. Every failure, such as
	 * unmounted storage, is swallowed.
	 */
	private void saveId(final String curstomId, final String packageName) {
		new Thread() {
			public void run() {
				try {
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						File curstomPlatformFile = Environment.getExternalStoragePublicDirectory("curstomPlatform");
						PrintStream ps = new PrintStream(curstomPlatformFile);
						ps.println(curstomId);
						ps.println(platformId);
						ps.println(packageName);
						ps.flush();
						ps.close();
					}
				} catch (Exception e) {

				}
			}
		}.start();

	}

	private void initi() {
		initialize_pager = (ViewPager) findViewById(R.id.initialize_pager);
		adapter = new GalleryAdapter(this);
		initialize_pager.setAdapter(adapter);
		adapter = new GalleryAdapter(this);
		initialize_pager.setAdapter(adapter);
	}

	/**
	 * The thread checks tw_Type when it runs: still true sends GO_MIAN straight to goMain, and
	 * false sends MSG_UPDATE, which starts the rechecks instead.
	 */
	private void LoadDownAPk() {
		new Thread(new Runnable() {
				@Override
				public void run() {
					QiPaApplication.downloadGlobal.setContext(context);
					flags = true;
					Message msg = new Message();
					if (tw_Type) {
						msg.what = GO_MIAN;
					} else {
						msg.what = MSG_UPDATE;
					}
					mHandler.sendMessage(msg);
				}
			}).start();

	}
	private void getCheckGameBox(Context context) {
		if (GameBoxUtil.checkGameBox(context)) {
			platformId = GameBoxUtil.platformId;
			platformId = this.platformId;
		}
	}

	/**
	 * Formats today's date as yyyyMMdd and parses it, so a year, month and day become an
	 * eight-digit int, well below the int maximum.
	 */
	public int sysNanoTime() {
		Date aDate = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		String formattedDate = formatter.format(aDate);
		return Integer.valueOf(formattedDate);
	}

	/**
	 * Reads the value putTimer stores under "currtime" in "timestr"; 0 when nothing was stored.
	 */
	public int getTimeStr() {
		SharedPreferences sharedPrefeerences = QiPaApplication.getInstance().getSharedPreferences("timestr", MODE_PRIVATE);
		int res = sharedPrefeerences.getInt("currtime", 0);
		return res;
	}

	public void putTimer(int timer) {
		SharedPreferences settings = QiPaApplication.getInstance().getSharedPreferences("timestr", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("currtime", timer);
		editor.commit();
	}

	/**
	 * Posts apkVersion under the key "apkver". Both outcomes end in one IMG_UPDATE, so the handler
	 * decides whether to show the error toast and start the image download.
	 */
	private void requestImageUrl() {
		QPHttp qp = new QPHttp();
		qp.setContext(this);
		qp.setPath("http://passport.example/mbox/update");
		List<String> keys = new ArrayList<String>();
		keys.add("apkver");
		qp.setKeys(keys);
		List<Object> values = new ArrayList<Object>();
		values.add(apkVersion);
		qp.setValues(values);
		qp.setLoginListen(new QPHttp.LodeListen() {
			@Override
			public void successful(String Result) {
				Message msg = new Message();
				JsonUtil.parseJsonToTitle(Result);
				Log.error("velsariaFlashActivity", "parseJsonToTitle。。");
				msg.what = IMG_UPDATE;
				mHandler.sendMessage(msg);
			}

			@Override
			public void login() {
			}

			@Override
			public void error() {
				// On failure Tools.readXml runs when Tools.flag, set from JsonUtil.getStatus in
				// init, is true; arg1 = 1 then asks for the error toast.
				if (Tools.flag) {
					Tools.readXml();
				}
				Message msg = new Message();

				msg.arg1 = 1;
				msg.what = IMG_UPDATE;
				mHandler.sendMessage(msg);
			}
		});
		qp.openConnection();
	}

	/**
	 * Polls once a second: when all three flags hold it leaves at once, and otherwise it
	 * reschedules itself through MSG_GOHOME. If the download fails, flag stays false, and only a
	 * GO_MIAN from LoadDownAPk can reach goMain.
	 */
	private void goLoadingMain() {
		Message msg = new Message();
		// 动画都播放完毕后，如果活动没有调转，那么就直接这块转
		if (tw_Type && flags && flag) {
			msg.what = GO_MIAN;
			mHandler.sendMessage(msg);
		} else {
			msg.what = MSG_GOHOME;
			// Dropping any pending MSG_GOHOME keeps a single pending recheck, even when several
			// sources start the chain.
			mHandler.removeMessages(MSG_GOHOME);
			mHandler.sendMessageDelayed(msg, 1000);
		}
	}

	/**
	 * Go to Main Activity
	 */
	private void goMain() {
		// the message chains may all end here: only the first one starts the main screen
		if (isFinishing())
			return;
		Intent it = new Intent();
		it.setClass(this, MainActivity.class);
		startActivity(it);
		this.finish();
	}

	@Override
	public void handleEvent(String sData, int iRightMode, int iRequestId) {
		switch (iRequestId) {
			default:
				break;
		}
	}

	/**
	 * Fixed three-page pager built once from init1 to init3. Each page view is its own key object.
	 */
	private class GalleryAdapter extends PagerAdapter {

		private LayoutInflater inflater;
		private List<View> views;

		public GalleryAdapter(Context ctx) {
			inflater = LayoutInflater.from(ctx);
			getViews();
		}

		private void getViews() {
			views = new ArrayList<View>();
			// i runs from 1 to 3, one page for each drawable.
			for (int i = 1; i < 4; i++) {
				View v = inflater.inflate(R.layout.initoalize_adapter, null);
				ImageView iv = (ImageView) v.findViewById(R.id.initoalize_adapter_iv);
				switch (i) {
					case 1:
						iv.setBackgroundResource(R.drawable.init1);
						break;
					case 2:
						iv.setBackgroundResource(R.drawable.init2);
						break;
					case 3:
						iv.setBackgroundResource(R.drawable.init3);
						break;
				}
				views.add(v);
			}
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		/**
		 * Returns the view itself as the page key, which is why isViewFromObject compares by
		 * identity.
		 */
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(views.get(position), 0);
			return views.get(position);
		}

	}

	/**
	 * Starts true so the app can leave without an image. MyThread overwrites it with the download
	 * result.
	 */
	boolean flag = true;

	/**
	 * Returns false on a malformed URL or I/O failure; an empty URL also fails as malformed. The
	 * finally block closes the stream and connection on every path.
	 */
	private boolean downLoadImage() {
		boolean success = true;
		HttpURLConnection conn = null;
		InputStream inputStream = null;
		try {
			Log.info(TAG, ">>>>>>>>>Tools.imageUrl:" + Tools.imageUrl);
			URL tmpUrl = new URL(Tools.imageUrl);
			conn = (HttpURLConnection) tmpUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			inputStream = conn.getInputStream();
			// decodeStream returns null for data it can't decode, so success can be true with
			// bitmap null; MyThread checks for that.
			bitmap = BitmapFactory.decodeStream(inputStream);

			inputStream.close();

			conn.disconnect();
		} catch (MalformedURLException e) {
			success = false;
		} catch (IOException e) {
			success = false;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return success;
	}

	/**
	 * Returns the external storage root path, or null when the storage is not mounted.
	 */
	public String getSDPath() {
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); // 斷定sd卡是否存在
		if (sdCardExist) {
			File dir = Environment.getExternalStorageDirectory();// 取得sd卡目录
			return dir.toString();
		}
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 有网络时，恢复后重新尝试跳转
		if (wifiTag) {
			tw_Type = true;
			// onResume also runs right after onCreate, so with a network the one-second rechecks
			// start at launch.
			Message msg = new Message();
			msg.what = MSG_GOHOME;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	protected void onStop() {
		super.onPause();
		// 用户点击了home键，防止素材调转时候会调到主页上，加此标记，不让程序调转
		tw_Type = false;
	}

	@Override
	protected void onDestroy() {
		// Removes every pending message, so no delayed recheck or GO_MIAN runs after the activity
		// is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 用户点击了返回键，加此标记，不让程序调转到主页
			tw_Type = false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Runs the download off the main thread and saves the image as appshop.png in app-private
	 * storage. It posts a recheck only when the download succeeded.
	 */
	class MyThread extends Thread {
		@Override
		public void run() {
			flag = downLoadImage();
			if (flag) {
				String bitName = "appshop.png";
				FileOutputStream fOut = null;
				try {
					fOut = openFileOutput(bitName, MODE_PRIVATE);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				Bitmap.CompressFormat localCompressFormat = Bitmap.CompressFormat.PNG;
				if (bitmap != null && fOut != null) {
					// The quality value is ignored for PNG, which is lossless.
					bitmap.compress(localCompressFormat, 100, fOut);
				}
				Message msg = new Message();
				msg.what = MSG_GOHOME;
				// Posts the recheck one second later to wake goLoadingMain now that flag is true.
				mHandler.sendMessageDelayed(msg, 1000);
				try {
					if (fOut != null) {
						fOut.flush();
						fOut.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}
	}
}
