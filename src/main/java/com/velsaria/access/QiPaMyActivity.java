/*
 * Shows the user's personal centre: a header with avatar and name, and a seven-row list of
 * entries, all filled from one member request. init binds the views, shows the locally stored user
 * name at once and sends the request through QPHttp with login required. MyLoginListen receives
 * the outcome. A success response is parsed twice, once into the shared counts (MyCenterContent)
 * and once into the user profile. The list is built only when both parses succeed. onResume sends
 * the same request again, so a fresh screen requests once from onCreate and once from onResume,
 * and every later return to the screen refreshes it.
 */
package com.velsaria.access;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velsaria.Api.Current;
import com.velsaria.R;
import com.velsaria.adapter.MyCenter;
import com.velsaria.common.VelsariaContext;
import com.velsaria.http.QPHttp;
import com.velsaria.util.DESUtils;
import com.velsaria.util.LognImageUtil;
import com.velsaria.util.PakageInfoProvider;
import com.velsaria.view.UrlImg;
import com.torrera.QiPaUserinfoActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 个人中心界面
 */
public class QiPaMyActivity extends TabActivity {
	private static final String TAG = QiPaMyActivity.class.getName();

	/**
	 * Static, so these hold the views of whichever instance last ran init; each init call
	 * reassigns them.
	 */
	public static UrlImg ivMy;
	// 显示用户名
	public static TextView userNameText;
	public static String uId;

	public static int AUTOULOGIN = 1;

	public TextView about;

	public LinearLayout packageLayout;

	public LinearLayout set_packageLayout;

	public LinearLayout setLayout;

	public LinearLayout updataLayout;
	public LinearLayout layout_str;

	public PakageInfoProvider pakageInfoProvider;

	public LinearLayout downLayout;

	public LinearLayout instaLayout;

	public LinearLayout collectiblesLayout;

	public LinearLayout myTaskLayout;

	public LinearLayout goneLayout;

	public TextView unstalNum;

	protected VelsariaContext mVelsariaContext;

	private ListView activity_mycenter_lv;

	private ImageView mainactivityqp;

	private ImageView set_package;

	String returnStr;
	/**
	 * Filled only by the success callback; user stays null until a response parses, and the click
	 * handler relies on that.
	 */
	private List<MyCenterContent> mccs;

	Context context;
	private QiPaUserinfoActivity.User user;
	private MyCenterContent mcc;
	/**
	 * Replaced on every onResume, so MyLoginListen.login logs the path of the latest request
	 * object.
	 */
	private QPHttp qp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycenter);
		context = this;
		mVelsariaContext = QiPaApplication.getInstance().getVelsariaContext();
		// Needs context and mVelsariaContext assigned above, since init() reads both.
		init();
	}

	/**
	 * 用于初始化控件
	 */
	@SuppressLint("NewApi")
	private void init() {
		// One listener instance serves all three clickable views and tells them apart by view id.
		ClickListenner listenner = new ClickListenner();
		ivMy = (UrlImg) findViewById(R.id.activity_my_my);
		ivMy.setOnClickListener(listenner);
		goneLayout = (LinearLayout) findViewById(R.id.goneLayout);
		mainactivityqp = (ImageView) findViewById(R.id.gamecenterivqp);
		mainactivityqp.setImageResource(LognImageUtil.getImageID(context));
		set_package = (ImageView) findViewById(R.id.set_package);
		set_package.setOnClickListener(listenner);
		layout_str = (LinearLayout) findViewById(R.id.layout_str);
		instaLayout = (LinearLayout) findViewById(R.id.set_packauninstal);

		userNameText = (TextView) findViewById(R.id.myUserName);

		findViewById(R.id.mycenter_login).setOnClickListener(listenner);

		pakageInfoProvider = mVelsariaContext.getpackageinfo();

		unstalNum = (TextView) findViewById(R.id.unstal_num);

		activity_mycenter_lv = (ListView) findViewById(R.id.activity_mycenter_lv);
		about = (TextView) findViewById(R.id.about);

		// Login is required for this request; the outcome arrives through MyLoginListen, whose
		// login, error or successful method is called.
		qp = new QPHttp();
		qp.setNeedLogin(true);
		qp.setContext(this);
		qp.setPath("https://passport.gamebox.example/mmember");
		qp.setLoginListen(new MyLoginListen());
		qp.setRequestMethod(QPHttp.Mode.GET);
		qp.openConnection();
		// Placeholder name from local storage, passed through DESUtils.reencrypt; successful
		// overwrites it with the server's username.
		userNameText.setText((DESUtils.reencrypt(Current.getUser(context))));
	}

	/**
	 * Callback target for QPHttp: login opens the login screen, error shows a network toast and
	 * successful fills the header and list.
	 */
	private class MyLoginListen implements QPHttp.LodeListen {
		@Override
		public void login() {
			Log.e(TAG, qp.getPath());
			// Resets MainActivity.page before opening the login screen.
			MainActivity.page = 0;
			Intent intent = new Intent(QiPaMyActivity.this, QiPaLoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			startActivity(intent);
		}

		@Override
		public void error() {
			Toast.makeText(QiPaMyActivity.this, "请检查您的网络是否可用", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void successful(String response) {
			// Both parsers read the same response, so a response with code "200" but a missing
			// user field still yields mcc yet gives a null user, and only "user is null" is
			// logged.
			mcc = getMcc(response);
			user = getUser(response);
			// On either null the header and list keep whatever they showed before; no toast is
			// raised.
			if (mcc != null) {
				if (user != null) {
					mccs = getMccs();
					ivMy.setUrl(user.getHead());
					userNameText.setText(user.getName());
					MyCenter adapter = new MyCenter(mccs, QiPaMyActivity.this, user);
					activity_mycenter_lv.setAdapter(adapter);
				} else {
					Log.e(TAG, "user is null");
				}
			} else {
				Log.e(TAG, "mcc is null");
			}
		}
	}

	/**
	 * Returns null when code is not "200" or when any listed key is missing or has the wrong type,
	 * since every getString/getInt throws and the catch swallows it. For example, data without
	 * "email" loses the whole user.
	 */
	private QiPaUserinfoActivity.User getUser(String response) {
		try {
			JSONObject jo = new JSONObject(response);
			// org.json getString coerces non-string values, so both a numeric 200 and the string
			// "200" match here.
			if (jo.getString("code").equals("200")) {
				jo = jo.getJSONObject("data");
				Log.e(TAG, jo.toString());
				QiPaUserinfoActivity.User user = new QiPaUserinfoActivity.User();
				user.setName(jo.getString("username"));
				// gender and isfcmauth are read as ints, while age and the birth fields stay
				// strings.
				user.setSex(jo.getInt("gender"));
				user.setUid(jo.getString("uid"));
				user.setNicename(jo.getString("nicename"));
				user.setAge(jo.getString("age"));
				user.setY(jo.getString("birthY"));
				user.setM(jo.getString("birthM"));
				user.setD(jo.getString("birthD"));
				user.setConstellation(jo.getString("constellation"));
				user.setSignature(jo.getString("signature"));
				user.setProfessional(jo.getString("professional"));
				user.setSchool(jo.getString("school"));
				user.setInterest(jo.getString("interest"));
				user.setHead(jo.getString("head"));
				user.setBackground(jo.getString("background"));
				user.setIdCard(jo.getString("idCard"));
				user.setPhone(jo.getString("phone"));
				user.setIsfcmauth(jo.getInt("isfcmauth"));
				user.setEmail(jo.getString("email"));
				return user;
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Reads only account, integral and coupons from data; like getUser it returns null on a
	 * non-200 code or any parse exception.
	 */
	private MyCenterContent getMcc(String response) {
		try {
			JSONObject jo = new JSONObject(response);
			String code = jo.getString("code");
			if (code.equals("200")) {
				MyCenterContent mcc1 = new MyCenterContent();
				jo = jo.getJSONObject("data");
				Log.e(TAG, jo.toString());
				mcc1.setAccount(jo.getString("account"));
				mcc1.setIntegral(jo.getString("integral"));
				mcc1.setCoupons(jo.getString("coupons"));
				return mcc1;
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Precondition: mcc is non-null, because the copy constructor dereferences it; successful
	 * checks this before calling. List order is display order and differs from the enum order,
	 * with GIFT_BAGES third.
	 */
	private List<MyCenterContent> getMccs() {
		List<MyCenterContent> mccs = new ArrayList<MyCenterContent>();
		// The copy constructor takes only the three counts, so image, name and type must be set on
		// each row afterwards.
		MyCenterContent mccCheck = new MyCenterContent(mcc);
		mccCheck.setImg(R.drawable.jinriqiandao_03);
		mccCheck.setName("今日签到");
		mccCheck.setType(MyCenterContentType.CHECK);
		mccs.add(mccCheck);

		MyCenterContent mccTask = new MyCenterContent(mcc);
		mccTask.setImg(R.drawable.jinrirenwu_03);
		mccTask.setName("我的任务");
		mccTask.setType(MyCenterContentType.TASK);
		mccs.add(mccTask);

		MyCenterContent giftBags = new MyCenterContent(mcc);
		giftBags.setName("我的礼包");
		giftBags.setType(MyCenterContentType.GIFT_BAGES);
		giftBags.setImg(R.drawable.wodelibao_03);
		mccs.add(giftBags);

		MyCenterContent mccGames = new MyCenterContent(mcc);
		mccGames.setType(MyCenterContentType.GAMES);
		mccGames.setName("我的游戏");
		mccGames.setImg(R.drawable.wodeyouxi_03);
		mccs.add(mccGames);

		MyCenterContent gamesManage = new MyCenterContent(mcc);
		gamesManage.setName("游戏管理");
		gamesManage.setType(MyCenterContentType.GAMES_MANAGE);
		gamesManage.setImg(R.drawable.youxiguanli_03);
		mccs.add(gamesManage);

		MyCenterContent collectibles = new MyCenterContent(mcc);
		collectibles.setName("我的收藏");
		collectibles.setType(MyCenterContentType.COLLECTIBLES);
		collectibles.setImg(R.drawable.shoucang_03);
		mccs.add(collectibles);

		MyCenterContent test = new MyCenterContent(mcc);
		test.setName("设置");
		test.setType(MyCenterContentType.TEST);
		test.setImg(R.drawable.shezhi_03);
		mccs.add(test);

		return mccs;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new QPHttp is built rather than reusing the one from init, and qp is pointed at it.
		qp = new QPHttp();
		qp.setNeedLogin(true);
		qp.setContext(this);
		qp.setPath("https://passport.gamebox.example/mmember");
		qp.setLoginListen(new MyLoginListen());
		qp.setRequestMethod(QPHttp.Mode.GET);
		qp.openConnection();
	}

	public void showDialog(String str) {
		final SimpleDialog simpleDialog = new SimpleDialog(context);
		simpleDialog.setMessage(str);
		simpleDialog.setPositiveButton("知道了", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				simpleDialog.dismiss();
			}
		});
		simpleDialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	class ClickListenner implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The three ids share one branch, so avatar, login area and package icon behave alike.
			switch (v.getId()) {
			case R.id.mycenter_login:
			case R.id.activity_my_my:
			case R.id.set_package:
				// Token present but user still null (response pending or unparsed) means the click
				// does nothing.
				if (!Current.getToken(context).isEmpty()) {
					if (user != null) {
						Intent intent = new Intent(context, QiPaUserinfoActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
						Bundle bundle = new Bundle();
						// The profile travels as a Serializable under key "user" for
						// QiPaUserinfoActivity.
						bundle.putSerializable("user", user);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				} else {
					Toast.makeText(context, "请先登录！", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(QiPaMyActivity.this, QiPaLoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(intent);
				}
				break;
			}
		}
	}

	/**
	 * The javadoc numbers match the declaration ordinals.
	 */
	public static enum MyCenterContentType {
		/**
		 * 0-今日签到1-我的任务2-我的游戏3-游戏管理4-我的礼包5-我的收藏6-设置
		 */
		CHECK, TASK, GAMES, GAMES_MANAGE, GIFT_BAGES, COLLECTIBLES, TEST
	}

	/**
	 * One list row: the shared counts plus this row's image, name and type.
	 */
	public static class MyCenterContent implements Serializable {
		private static final long serialVersionUID = 1L;
		private int img = 0;
		public String getAccount() {
			return account;
		}

		public void setAccount(String account) {
			this.account = account;
		}

		public String getIntegral() {
			return integral;
		}

		public void setIntegral(String integral) {
			this.integral = integral;
		}

		public String getCoupons() {
			return coupons;
		}

		public void setCoupons(String coupons) {
			this.coupons = coupons;
		}

		public int getImg() {
			return img;
		}

		public void setImg(int img) {
			this.img = img;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public MyCenterContentType getType() {
			return type;
		}

		public void setType(MyCenterContentType type) {
			this.type = type;
		}

		private String name = "";

		/**
		 * Defaults apply only to rows made with the no-arg constructor whose setters are not
		 * called; getMcc sets all three.
		 */
		private String account = "1.00";

		private String integral = "100";

		private String coupons = "10";

		private MyCenterContentType type;

		public MyCenterContent() {
		}

		/**
		 * Copies the counts only; name stays "", img 0 and type null until set.
		 */
		public MyCenterContent(MyCenterContent mcc) {
			this.account = mcc.getAccount();
			this.integral = mcc.getIntegral();
			this.coupons = mcc.getCoupons();
		}
	}
}
