/*
 * Builds the personal-center screen: the member's avatar, nickname and username, plus a fixed
 * six-entry menu passed to a MyCenter adapter. In lazyLoad, a host page outside 0 to 2 either
 * sends the activity back to page 0 when there is no token, or requests the member endpoint with
 * the token. loaded parses that response twice. One pass builds a MyCenterContent holding account,
 * integral and coupons; the other builds a User, and then the views are filled. The parsed user
 * and several views are kept in static fields, so they are shared by every instance and reachable
 * from other classes. Tapping the avatar or the login view opens the user-info activity with that
 * user as a serializable extra when a token is present.
 */
package com.torrera.V4Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velsaria.R;
import com.torrera.MainActivity;
import com.velsaria.access.QiPaLoginActivity;
import com.torrera.QiPaUserinfoActivity;
import com.torrera.adapter.MyCenter;
import com.torrera.QiPaUserinfoActivity.User;
import com.torrera.http.HttpGetAsyn;
import com.torrera.http.LoadListen;
import com.torrera.view.QPImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PersonalCenterFragment extends Fragmentparent implements
		LoadListen {
	private ListView activity_mycenter_lv;
	private MyCenter adapter;
	private List<MyCenterContent> mccs;
	private MyCenterContent mcc;
	/**
	 * Overwritten by each loaded call, so it is null when the latest response failed to parse;
	 * ClickListenner passes it on as is.
	 */
	public static User user;
	private static final String TAG = "com.velsaria.access.QiPaMyActivity";

	public static QPImageView ivMy;
	private View view;

	public LinearLayout myTaskLayout, packageLayout, updataLayout,
			collectiblesLayout, downLayout, setLayout, goneLayout,
			set_packageLayout;

	public LinearLayout layout_str;
	public static TextView userNameText;
	String returnStr;
	public static int AUTOULOGIN = 1;

	public static String uId;
	public TextView about;

	@Override
	protected void lazyLoad() {
		super.lazyLoad();
		// The cast assumes the host activity is MainActivity.
		MainActivity mainActivity = (MainActivity) getActivity();

		int page = mainActivity.getPage();

		// Only pages other than 0, 1 and 2 do anything; for example, page 3 with a token sends the
		// request, and page 3 without one switches the activity to page 0.
		if (page != 0 && page != 1 && page != 2) {
			if (!mainActivity.getToken()) {
				mainActivity.setPage(0);
			} else {
				Map<String, Object> params = new HashMap<String, Object>();
				// Presence is checked through getToken(), but the value sent is read from the
				// activity's token field.
				params.put("token", mainActivity.token);
				HttpGetAsyn httpGetAsyn = new HttpGetAsyn("https://passport.gamebox.example/mmember",
						params);
				httpGetAsyn.setLoadListen(this);
				httpGetAsyn.request();
			}
		}
	}

	@Override
	public View getView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.activity_mycenter, null);
		// init looks up child views in view, so it must run after the inflate above.
		init();
		return view;
	}

	@SuppressLint("NewApi")
	private void init() {
		ClickListenner listenner = new ClickListenner();
		// These static fields are reassigned every time the view is built, so they point at the
		// most recently created screen.
		ivMy = (QPImageView) view.findViewById(R.id.activity_my_my);
		ivMy.setOnClickListener(listenner);
		goneLayout = (LinearLayout) view.findViewById(R.id.goneLayout);
		layout_str = (LinearLayout) view.findViewById(R.id.layout_str);
		userNameText = (TextView) view.findViewById(R.id.myUserName);

		view.findViewById(R.id.mycenter_login).setOnClickListener(listenner);

		activity_mycenter_lv = (ListView) view
				.findViewById(R.id.activity_mycenter_lv);
		adapter = new MyCenter(getActivity());
		activity_mycenter_lv.setAdapter(adapter);
		about = (TextView) view.findViewById(R.id.about);
	}

	@Override
	public void startLoad() {

	}

	@SuppressLint({ "NewApi", "ResourceAsColor" })
	@Override
	public void loaded(String response) {
		// Both parsers return null when the code is not 200 or parsing throws, so a bad response
		// makes mcc null and opens the login screen.
		mcc = getMcc(response);
		user = getUser(response);

		if (mcc == null) {
			Log.e(TAG, "mcc is null");
			// 登录验证
			Intent intent = new Intent(getActivity(), QiPaLoginActivity.class);
			startActivity(intent);
		} else if (user == null) {
			Log.e(TAG, "user is null");
		} else {
			user.setAccount(mcc.getAccount());
			// getMccs copies from the mcc field, so it must come after the assignment above.
			mccs = getMccs();
			String imageUri = user.getHead();
			ImageLoader.getInstance().displayImage(imageUri, ivMy,
					QPImageView.MyDisplayImageOptions());
			// Without a nickname, the name line is hidden and the username line is shown larger in
			// black; with one, the username line drops to size 12 in grey.
			if (!"".equals(user.getNicename())) {
				String nicename = user.getNicename();
				userNameText.setText(nicename);
				userNameText.setVisibility(View.VISIBLE);
				about.setTextSize(12);
				about.setTextColor(Color.rgb(188, 188, 188));
			} else {
				userNameText.setVisibility(View.GONE);
				about.setTextSize(14);
				about.setTextColor(Color.rgb(0, 0, 0));
			}
			about.setText("用户名：" + user.getName());
			adapter.setUser(user);
			adapter.setMccs(mccs);
			// The layout is hidden only on the success path; both failure paths leave it visible.
			findViewById(R.id.activity_mycenter_ll)
					.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds six entries in a fixed order. Each copies account, integral and coupons from mcc
	 * through the copy constructor, then gets its own label, icon and type.
	 */
	private List<MyCenterContent> getMccs() {
		List<MyCenterContent> mccs = new ArrayList<MyCenterContent>();
		MyCenterContent mccCheck = new MyCenterContent(mcc);
		mccCheck.setImg(R.drawable.jinriqiandao_03);
		mccCheck.setName("今日签到");
		mccCheck.setType(MyCenterContentType.CHECK);
		mccs.add(mccCheck);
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

	private User getUser(String response) {
		try {
			JSONObject jo = new JSONObject(response);
			// For a numeric code, getString returns its text form, so a numeric 200 also matches.
			if (jo.getString("code").equals("200")) {
				jo = jo.getJSONObject("data");
				Log.e(TAG, jo.toString());
				return User.getUser(jo, getActivity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private MyCenterContent getMcc(String response) {
		try {
			JSONObject jo = new JSONObject(response);
			if (jo.getString("code").equals("200")) {
				MyCenterContent mcc = new MyCenterContent();
				jo = jo.getJSONObject("data");
				Log.e(TAG, jo.toString());
				// getString throws if any of these keys is missing, and the catch then makes
				// getMcc return null.
				mcc.setAccount(jo.getString("account"));
				mcc.setIntegral(jo.getString("integral"));
				mcc.setCoupons(jo.getString("coupons"));
				return mcc;
			}
		} catch (Exception e) {
		}
		return null;
	}

	@Override
	public void loadDeafalt(String response) {

	}

	/**
	 * The login view and the avatar share one case, and nothing happens when there is no token.
	 */
	class ClickListenner implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.mycenter_login:
			case R.id.activity_my_my: {
				MainActivity mainActivity = (MainActivity) getActivity();
				if (mainActivity.getToken()) {
					Intent intent = new Intent(getActivity(),
							QiPaUserinfoActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					Bundle bundle = new Bundle();
					bundle.putSerializable("user", user);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
				break;
			}
		}
	}

	/**
	 * A serializable menu entry that also carries the member's balance fields. Until they are
	 * overwritten, account defaults to "1.00", integral to "100" and coupons to "10". The copy
	 * constructor copies only those three fields, so img, name and type must be set afterwards.
	 */
	public static class MyCenterContent implements Serializable {

		private static final long serialVersionUID = 1L;

		private int img = 0;
		private String name = "";

		public static final String TAG = "com.torrera.V4Fragment.PersonalCenterFragment$MyCenterContent";
		private String user_name = "";
		private int isbank;
		private int isfcmauth;
		private MyCenterContentType type;
		private String account = "1.00";
		private String integral = "100";
		private String coupons = "10";

		public MyCenterContent() {
		}

		public MyCenterContent(MyCenterContent mcc) {
			this.account = mcc.getAccount();
			this.integral = mcc.getIntegral();
			this.coupons = mcc.getCoupons();
		}

		public int getIsbank() {
			return isbank;
		}

		public void setIsbank(int isbank) {
			this.isbank = isbank;
		}

		public int isIsfcmauth() {
			return isfcmauth;
		}

		public void setIsfcmauth(int isfcmauth) {
			this.isfcmauth = isfcmauth;
		}

		public String getUser_name() {
			return user_name;
		}

		public void setUser_name(String user_name) {
			this.user_name = user_name;
		}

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
	}

	/**
	 * getMccs assigns CHECK, GIFT_BAGES, GAMES, GAMES_MANAGE, COLLECTIBLES and TEST.
	 */
	public enum MyCenterContentType {
		CHECK, TASK, GAMES, GAMES_MANAGE, GIFT_BAGES, COLLECTIBLES, HELP, TEST, WALLET, ORDER, DYNAMIC, APPLY
	}

}
