/*
 * Base screen for the app: each screen registers itself in a static map by class name, keeps the
 * user token, colours the status bar on resume, slides in and out with animations, and reports
 * resume and pause to an analytics agent. getToken reads the stored token and opens the login
 * screen when it is empty; post and subclasses' requests send that token, and a 201 answer leads
 * to the same login. The photo helpers start the camera, gallery or crop screens with a request
 * code, and onActivityResult hands the result to hooks that subclasses override. exit needs two
 * presses within 3 seconds, with the handler h clearing the flag in between.
 */
package com.torrera;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velsaria.R;
import com.torrera.http.HttpPostAsyn;
import com.torrera.http.LoadListen;
import com.torrera.http.XHLog;
import com.torrera.util.Contant;
import com.torrera.util.DealBitmap;
import com.velsaria.util.GameBoxUtil;
import com.torrera.util.NetworkManagement;
import com.torrera.util.Preference;
import com.torrera.util.Save;
import com.torrera.util.SaveUser;
import com.torrera.util.TimeSort;
import com.torrera.util.Util;
import com.umeng.analytics.MobclickAgent;
import com.velsaria.access.QiPaLoginActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

/** activity 基类 */
@SuppressLint("SdCardPath")
public class Activity extends FragmentActivity {
	/** 服务器目录 */
	public static final String DOWN_HOST = "http://www.gamebox.example/";
	/**
	 * Joined in onCreate as DOWN_HOST + DOWN_PACKGE + PLAT_FROM + the custom id + ".apk" to form a
	 * package download address.
	 */
	public static final String DOWN_PACKGE = "download/";
	public static final String PLAT_FROM = "gamebox/gamebox_";

	/** 打印标志 */
	protected static final String TAG = "com.velsaria.MyActivity";
	/** activity 堆栈 */
	public static Map<String, Activity> activity_map = new TreeMap<String, Activity>();
	/** 公用跳转 Intent */
	public Intent intent;
	/** 动画开关:默认开 */
	boolean is_animation = true;
	/**
	 * True only during the 3-second window after a first call to exit; a second call in that
	 * window closes the app.
	 */
	private boolean is_main_finish = false;
	/** 用户token 只有登陆后才有 */
	public String token = "";
	public static boolean Bound = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String userId = "";
		// When a user id is stored, one shared Preference is created for that user; later screens
		// find it already set and reuse it.
		userId = SaveUser.select_id(Activity.this);
		XHLog.e(TAG, "id=========" + userId);
		if (!"".equals(userId)) {
			if (QPPApplication.preference == null) {
				QPPApplication.preference = new Preference(Activity.this,
						userId);
			}
		}
		// One intent per screen: setClass retargets it for netWork and goLogin, and its flags and
		// extras carry over between those uses.
		intent = new Intent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Keyed by class name, so a second instance of the same screen class replaces the first
		// entry in the map.
		activity_map.put(getClass().getName(), this);
		String tradeId = GameBoxUtil.getCurstomId(this);
		String url = DOWN_HOST + DOWN_PACKGE + PLAT_FROM + tradeId + ".apk";
	}

	@SuppressLint("NewApi")
	public static void setColor(Activity activity, int color) {
		// The translucent status bar and the coloured bar behind it are only set up on API level
		// 19 and above.
		if (Build.VERSION.SDK_INT >= 19) {
			// 透明状态栏
			activity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// 创建状态栏占位视图
			View statusBarView = createStatusView(activity, color);
			ViewGroup decorView = (ViewGroup) activity.getWindow()
					.getDecorView();
			// The coloured view sits at the top of the decor view, in the space the
			// now-transparent status bar leaves.
			decorView.addView(statusBarView);
			// 设置根布局的参数
			ViewGroup rootView = (ViewGroup) ((ViewGroup) activity
					.findViewById(android.R.id.content)).getChildAt(0);
			// a screen without a layout of its own has no root to pad
			if (rootView != null) {
				// Fitting system windows pads the root layout by the status bar's height, so
				// content starts below the coloured view instead of under it.
				rootView.setFitsSystemWindows(true);
				rootView.setClipToPadding(true);
			}
		}
	}

	private static View createStatusView(Activity activity, int color) {
		// 获得状态栏高度
		int resourceId = activity.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		// The height comes from the platform's status_bar_height dimension, so the coloured view
		// matches the real bar on each device.
		int statusBarHeight = activity.getResources().getDimensionPixelSize(
				resourceId);

		// 绘制一个和状态栏一样高的矩形
		View statusView = new View(activity);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
		statusView.setLayoutParams(layoutParams);
		statusView.setBackgroundColor(color);
		return statusView;
	}

	/** 关闭 窗口时动画 */
	@Override
	public void finish() {
		super.finish();
		System.gc();
		// The SDK string is parsed as an integer; the exit animation is only applied above level
		// 5.
		if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
			overridePendingTransition(0, R.anim.base_slide_right_out);
		}
	}

	/** 判断是否有网络连接 */
	public void netWork() {
		boolean is_network = NetworkManagement.isNetworkAvailable(this);
		if (!is_network) {
			intent.setClass(this, NoNetworkActivity.class);
			// The no-network screen gets this screen's class under the key TAG, and this screen
			// then closes.
			intent.putExtra(TAG, getClass());
			startActivity(intent);
			finish();
		}
	}

	public boolean getToken() {
		boolean is_bool = true;
		token = Save.getSave().select_token();
		XHLog.e(TAG, token + "===============");
		// An empty stored token means nobody is logged in, so false is returned after the login
		// screen has been opened.
		if (("").equals(token)) {
			is_bool = false;
			goLogin();
		}
		return is_bool;
	}

	/** 去登陆 */
	public void goLogin() {
		intent.setClass(this, QiPaLoginActivity.class);
		startActivity(intent);
	}

	/** What a screen does with a 200 answer of {@link #post}. */
	public interface Answered {
		void ok(JSONObject answer) throws Exception;
	}

	/** Posts params to url: a 200 answer goes to answered, 201 to the login, else the server's word is shown. */
	public void post(String url, Map<String, Object> params, final Answered answered) {
		HttpPostAsyn post = new HttpPostAsyn(url, params);
		post.setLoadListen(new LoadListen() {
			@Override
			public void startLoad() {
			}

			@Override
			public void loaded(String answer) {
				try {
					JSONObject jo = new JSONObject(answer);
					if (jo.getInt("code") == 200) {
						// Exceptions thrown by the caller's ok, like JSON parse errors, land in
						// the catch below and are only printed.
						answered.ok(jo);
					} else if (jo.getInt("code") == 201) {
						goLogin();
					} else {
						Util.Toast(jo.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void loadDeafalt(String answer) {
				// Connection failures show a fixed network-error message, whatever the caller
				// asked for.
				Util.Toast("网络连接出错");
			}
		});
		post.request();
	}

	/** 退出程序 */
	public void exit() {
		// On the second press every registered screen is finished and SaveUser's static state is
		// cleared.
		if (is_main_finish) {
			Set<String> set = activity_map.keySet();
			Iterator<String> it = set.iterator();
			while (it.hasNext()) {
				Activity activity = activity_map.get(it.next());
				if (activity != null) {
					activity.finish();
				}
			}
			SaveUser.sharedPreferences = null;
			SaveUser.editor = null;
			SaveUser.userAccounts = null;
		} else {
			is_main_finish = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序 !",
					Toast.LENGTH_SHORT).show();
			// After 3000 ms the handler resets the flag, so a press after that counts as a first
			// press again.
			h.sendEmptyMessageDelayed(0, 3000);
		}
	}

	private Handler h = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			is_main_finish = false;
		};
	};

	/** 截图 */
	private final static int SCREENSHOT = 1000;
	/** 从相册获取图片 */
	private final static int PHOTO_ALBUM = 1001;
	/** 通过摄像机获取 */
	private final static int PHOTO_CAMERA = 1002;
	/** 上传图片储存路径 */
	private Uri imageUri;
	/** 图片详细地址路径 */
	private String imgurl;

	/**
	 * 获取返回码
	 * 
	 * @param resultCode
	 *            回调码 RESULT_OK 代表成功
	 * @param requestCode
	 *            请求码
	 * @param data
	 *            回调内容
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks are ignored; each request code matches one of the three
		// starters below.
		if (resultCode == RESULT_OK) {
			if (requestCode == SCREENSHOT) {
				// The crop screen wrote its output to imgurl, which screenshots set before
				// starting it.
				screen_request(imgurl);
			} else if (requestCode == PHOTO_ALBUM) {
				// The gallery returns the chosen image's URI in the result intent.
				Uri uri = data.getData();
				photo_album_request(uri);
			} else if (requestCode == PHOTO_CAMERA) {
				// The camera wrote to the imageUri chosen in photo2Camera, so that field must hold
				// its value until the result returns.
				photo_camera_request(imageUri);
			}
		}
	}

	/** 相机返回 重写此方法获取图片路径 */
	protected void photo_camera_request(Uri uri) {

	}

	/** 相册返回 重写此方法获取图片路径 */
	protected void photo_album_request(Uri uri) {

	}

	/** 截图返回 重写此方法获取图片路径 */
	protected void screen_request(String img_url) {

	}

	/** 裁剪图片（图片路径 宽高比例 输出宽高） */
	protected void screenshots(Uri uri, int outputX, int outputY, int x, int y) {
		// A name taken from the current milliseconds gives each crop its own file.
		imgurl = "file:///sdcard/qpp/" + TimeSort.getMillis() + ".jpg";
		imageUri = Uri.parse(imgurl);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// The method's outputX and outputY fill the aspect-ratio extras, and x and y set the
		// output pixel size: (uri, 1, 1, 200, 200) crops a square saved as 200 by 200.
		intent.putExtra("aspectX", outputX);
		intent.putExtra("aspectY", outputY);
		intent.putExtra("outputX", x);
		intent.putExtra("outputY", y);
		// 允许缩放
		intent.putExtra("scale", true);
		// 适应裁切
		intent.putExtra("scaleUpIfNeeded", true);
		// The cropped image is not returned in the result; it is written to the EXTRA_OUTPUT file
		// instead.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, SCREENSHOT);
	}

	/** 从相册挑 */
	protected void photo2PhotoAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, PHOTO_ALBUM);
	}

	/** 用相机 */
	protected void photo2Camera() {
		imgurl = "file:///sdcard/qpp/" + TimeSort.getMillis()
				+ ".jpg";
		imageUri = Uri.parse(imgurl);
		Intent takePicIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		takePicIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(takePicIntent, PHOTO_CAMERA);
	}

	/** uri 转为 bitmap */
	public Bitmap url2bitmap(String img_url, int height, int width) {
		Bitmap mBitmap = null;

		try {
			InputStream in = getContentResolver()
					.openInputStream(Uri.parse(img_url));
			try {
				// The finally block closes the stream even when decoding throws.
				mBitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
			// The decoded image is scaled to the requested height and width before being returned;
			// an IOException leaves the result null.
			mBitmap = DealBitmap.zoom(height, width, mBitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return mBitmap;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The status bar colour is applied again on every resume.
		setColor(Activity.this, Contant.TEXT_COLOR4);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// When animation is on, the slide-in is played and this screen is registered again under
		// its class name.
		if (is_animation) {
			if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
				overridePendingTransition(R.anim.base_slide_right_in,
						R.anim.base_slide_remain);
			}
			activity_map.put(getClass().getName(), this);
		}
	}

	/**
	 * 打开或关闭动画过渡
	 * 
	 * @param intent
	 * @param is_animation
	 *            true 打开动画 反之关闭
	 */
	public void startActivity(Intent intent, boolean is_animation) {
		// The flag stays set after this call, so it also controls later starts from this screen.
		this.is_animation = is_animation;
		startActivity(intent);
	}

	@Override
	@SuppressLint("NewApi")
	public void startActivity(Intent intent, Bundle options) {
		super.startActivity(intent, options);
		if (is_animation) {
			if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
				overridePendingTransition(R.anim.base_slide_right_in,
						R.anim.base_slide_remain);
			}
			activity_map.put(getClass().getName(), this);
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		if (is_animation) {
			if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
				overridePendingTransition(R.anim.base_slide_right_in,
						R.anim.base_slide_remain);
			}
			activity_map.put(getClass().getName(), this);
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void startActivityForResult(Intent intent, int requestCode,
			Bundle options) {
		super.startActivityForResult(intent, requestCode, options);
		if (is_animation) {
			if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
				overridePendingTransition(R.anim.base_slide_right_in,
						R.anim.base_slide_remain);
			}
			activity_map.put(getClass().getName(), this);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
			overridePendingTransition(0, R.anim.base_slide_right_out);
		}
	}

	/** 隐藏输入框 */
	public void hidden() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// With HIDE_NOT_ALWAYS, a keyboard the user opened explicitly is not hidden by this
		// toggle.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/** map转化为 JSON String */
	public static String map_2_json(Map<String, Object> map) {
		// Builds the JSON by hand: keys and String values go inside quotes as they are, Integer,
		// Long and Double values go in bare, and lists and maps are converted by recursion; for
		// example {cmd=login, message={uid=7}} gives {"cmd":"login","message":{"uid":"7"}} when
		// uid is the String "7", in the map's own key order.
		StringBuffer sb = new StringBuffer("{");
		int tag = 0;
		Iterator<String> it = map.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			sb.append("\"").append(key).append("\"").append(":");
			Object value = map.get(key);
			if (value instanceof String) {
				sb.append("\"").append(value.toString()).append("\"");
			} else if (value instanceof Integer || value instanceof Long
					|| value instanceof Double) {
				sb.append(value);
			} else if (value instanceof List) {
				@SuppressWarnings("unchecked")
				List<Object> l = (List<Object>) value;
				sb.append(list_2_json(l));
			} else if (value instanceof Map) {
				sb.append(map_2_json((Map<String, Object>) value));
			}
			// tag counts the entries written, so a comma follows every entry except the last, and
			// an empty map gives "{}".
			if (tag != map.size() - 1) {
				sb.append(",");
			}
			tag++;
		}
		sb.append("}");

		return sb.toString();
	}

	/** list转化为 JSON String */
	public static String list_2_json(List<Object> list) {
		// Elements that are Strings are quoted, Integers go in bare, and maps and lists are
		// converted by recursion: a list holding 1 and "a" gives [1,"a"].
		StringBuffer sb = new StringBuffer("[");
		int tag = 0;
		for (Object object : list) {
			if (object instanceof String) {
				sb.append("\"").append(object.toString()).append("\"");
			} else if (object instanceof Map) {
				@SuppressWarnings("unchecked")
				Map<String, Object> map = (Map<String, Object>) object;
				sb.append(map_2_json(map));
			} else if (object instanceof Integer) {
				sb.append(object);
			} else if (object instanceof List) {
				sb.append(list_2_json((List<Object>) object));
			}
			if (tag != list.size() - 1) {
				sb.append(",");
			}
			tag++;
		}
		sb.append("]");
		return sb.toString();
	}

	/** 登陆数据 */
	public static Map<String, Object> login(String uid, String cid,
			long random, String sign) {
		// Builds {cmd: "login", message: {uid, cid, sign, random}}, in the nested shape map_2_json
		// turns into a JSON string.
		Map<String, Object> map = new HashMap<String, Object>();
		Map<String, Object> mesMap = new HashMap<String, Object>();

		mesMap.put("uid", uid);
		mesMap.put("cid", cid);
		mesMap.put("sign", sign);
		mesMap.put("random", random);

		map.put("cmd", "login");
		map.put("message", mesMap);
		return map;
	}

	/** getBar 请求数据（经纬度） */
	public static Map<String, Object> getBar(double longitude, double latitude) {
		// Same shape as login: cmd "getBar" with the longitude and latitude in message.
		Map<String, Object> map = new HashMap<String, Object>();
		Map<String, Object> mesMap = new HashMap<String, Object>();

		mesMap.put("longitude", longitude);
		mesMap.put("latitude", latitude);

		map.put("cmd", "getBar");
		map.put("message", mesMap);
		return map;
	}

}
