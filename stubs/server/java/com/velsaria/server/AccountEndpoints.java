package com.velsaria.server;

import com.velsaria.server.StubServer.Request;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The account endpoints of the stand-in server: login by user name and password against the
 * registered users of users.json, and the member info of a token. A login hands out a fresh token
 * that the server remembers in memory for that user; the other endpoints find the signed-in
 * person through {@link #userByToken(String)}.
 */
final class AccountEndpoints {

	/** Token handed out by a login -> uid of its user (in memory only). */
	private static final Map<String, String> TOKENS = new ConcurrentHashMap<String, String>();
	/** uid -> time of its last login in this JVM, "yyyy-MM-dd HH:mm". */
	private static final Map<String, String> LAST_LOGIN = new ConcurrentHashMap<String, String>();
	private static final SecureRandom RANDOM = new SecureRandom();

	/** Signs of the zodiac from 摩羯座 on, and the day in each month (index = month - 1) on which that month's next sign starts. */
	private static final String[] SIGNS = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
			"狮子座", "处女座", "天秤座", "天蝎座", "射手座" };
	private static final int[] SIGN_START = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };

	private AccountEndpoints() {
	}

	static void register() {
		StubServer.route("passport.gamebox.example", "/blogin", AccountEndpoints::login);
		StubServer.route("passport.gamebox.example", "/mmember", AccountEndpoints::member);
	}

	/**
	 * Login (LoginApi.qpGet read by JsonUtil.decode; SwitchAccountActivity): username and
	 * password against users.json. 200 with data {token, username, uid} and a new token
	 * remembered for the user; 201 wrong name or password; 202 the account is banned; 4 when name
	 * or password is missing (the stored login the app sent is gone).
	 */
	static Object login(Request r) throws Exception {
		String name = r.param("username").trim();
		String password = r.param("password");
		if (name.isEmpty() || password.isEmpty())
			return StubServer.fail(4, "登录已失效，请重新输入帐户信息");
		Map<String, Object> user = null;
		for (Map<String, Object> u : users())
			if (name.equals(u.get("username")))
				user = u;
		if (user == null || !password.equals(user.get("password")))
			return StubServer.fail(201, "用户名或密码错误");
		if (Boolean.TRUE.equals(user.get("banned")))
			return StubServer.fail(202, "设备已被查封");
		String token = newToken();
		String uid = String.valueOf(user.get("uid"));
		TOKENS.put(token, uid);
		LAST_LOGIN.put(uid, new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date()));
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("token", token);
		data.put("username", user.get("username"));
		data.put("uid", user.get("uid"));
		return StubServer.ok(data);
	}

	/**
	 * Member info of the token's user (JsonUtil.decodeToken, PersonalCenterFragment,
	 * QiPaMyActivity, QiPaUserinfoActivity.User.getUser, SwitchAccountActivity): the profile from
	 * users.json under both key sets those readers use, age and constellation worked out from the
	 * birth date; -2 when the token belongs to no login. A real-name application in review is
	 * reviewed first (MemberEndpoints.review).
	 */
	static Object member(Request r) throws Exception {
		String token = r.param("token");
		Map<String, Object> user = userByToken(token);
		if (user == null)
			return StubServer.fail(-2, "未登录或登录已过期");
		MemberEndpoints.review(user);
		String birth = String.valueOf(user.get("birth"));
		String[] ymd = birth.split("-");
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("uid", user.get("uid"));
		data.put("username", user.get("username"));
		data.put("token", token);
		data.put("nickname", user.get("nickname"));
		data.put("nicename", user.get("nickname"));
		data.put("gender", user.get("gender"));
		data.put("age", String.valueOf(age(ymd)));
		data.put("birthY", ymd[0]);
		data.put("birthM", ymd[1]);
		data.put("birthD", ymd[2]);
		data.put("constellation", constellation(Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2])));
		data.put("signature", user.get("signature"));
		data.put("professional", user.get("professional"));
		data.put("school", user.get("school"));
		data.put("interest", user.get("interest"));
		data.put("head", user.get("head"));
		data.put("background", user.get("background"));
		data.put("realname", user.get("realname"));
		data.put("idCard", user.get("idcard"));
		data.put("personcard", user.get("idcard"));
		data.put("mobile", user.get("mobile"));
		data.put("phone", user.get("mobile"));
		data.put("email", user.get("email"));
		data.put("isfcmauth", user.get("isfcmauth"));
		data.put("points", String.valueOf(user.get("points")));
		data.put("integral", String.valueOf(user.get("points")));
		data.put("account", user.get("account"));
		data.put("coupons", String.valueOf(user.get("coupons")));
		data.put("signday", String.valueOf(user.get("signday")));
		data.put("vipgrade", String.valueOf(user.get("vipgrade")));
		data.put("lastlogintime", lastLogin(user));
		return StubServer.ok(data);
	}

	/** The user a login handed this token to, or null. */
	static Map<String, Object> userByToken(String token) throws Exception {
		String uid = token == null ? null : TOKENS.get(token);
		return uid == null ? null : userByUid(uid);
	}

	/** The registered user with this uid, or null. */
	static Map<String, Object> userByUid(Object uid) throws Exception {
		for (Map<String, Object> u : users())
			if (String.valueOf(u.get("uid")).equals(String.valueOf(uid)))
				return u;
		return null;
	}

	/** The registered users (users.json). */
	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> users() throws Exception {
		return (List<Map<String, Object>>) StubServer.data("users.json");
	}

	/** Time of the user's last login: the latest one in this JVM, else the one in users.json. */
	static String lastLogin(Map<String, Object> user) {
		String t = LAST_LOGIN.get(String.valueOf(user.get("uid")));
		return t != null ? t : String.valueOf(user.get("lastlogin"));
	}

	/** Whole years since the birth date {year, month, day} until today. */
	static int age(String[] ymd) {
		Calendar now = Calendar.getInstance();
		int y = Integer.parseInt(ymd[0]), m = Integer.parseInt(ymd[1]), d = Integer.parseInt(ymd[2]);
		int age = now.get(Calendar.YEAR) - y;
		int month = now.get(Calendar.MONTH) + 1;
		if (month < m || (month == m && now.get(Calendar.DAY_OF_MONTH) < d))
			age--;
		return Math.max(0, age);
	}

	/** The sign of the zodiac of a birthday. */
	static String constellation(int month, int day) {
		int i = day >= SIGN_START[month - 1] ? month : month - 1;
		return SIGNS[i % 12];
	}

	private static String newToken() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 16; i++)
			sb.append(String.format("%02x", RANDOM.nextInt(256)));
		return sb.toString();
	}
}
