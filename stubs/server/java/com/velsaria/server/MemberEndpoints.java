package com.velsaria.server;

import com.velsaria.server.StubServer.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The personal tab's endpoints of the stand-in server: check-in, the person's games, profile
 * changes, binding a phone or email, the password (changed or forgotten), the real-name check,
 * registering and the wallet. The signed-in person is found by token ({@link AccountEndpoints#userByToken}); what is
 * changed is kept in memory on the user of users.json. Data: profile.json (professions and
 * interests), wallet.json (account entries).
 */
final class MemberEndpoints {

	private static final String[] SIGN_HOSTS = { "passport.example", "passport.gamebox.example" };
	/** uid -> days signed in ("yyyy-MM-dd"), started from users.json's signday: that many days up to yesterday. */
	private static final Map<String, TreeSet<String>> SIGNED = new ConcurrentHashMap<String, TreeSet<String>>();
	/** uid + type + number (binding) or "forget" + number (a forgotten password) -> the code sent. */
	private static final Map<String, String> CODES = new ConcurrentHashMap<String, String>();
	private static final Random RANDOM = new Random();

	private MemberEndpoints() {
	}

	static void register() {
		for (String host : SIGN_HOSTS) {
			StubServer.route(host, "/mmember/getsignlist", MemberEndpoints::signList);
			StubServer.route(host, "/mmember/signbyuser", MemberEndpoints::sign);
		}
		StubServer.route("passport.example", "/mgame/list", MemberEndpoints::myGames);
		StubServer.route("passport.gamebox.example", "/mmember/save", MemberEndpoints::save);
		StubServer.route("api.example", "/index/getprofessional", r -> StubServer.ok(profile("professions")));
		StubServer.route("passport.service.example", "/index/getInterest", r -> StubServer.ok(profile("interests")));
		StubServer.route("passport.gamebox.example", "/mmember/sendcode", MemberEndpoints::sendCode);
		StubServer.route("passport.gamebox.example", "/mmember/bind", MemberEndpoints::bind);
		StubServer.route("passport.gamebox.example", "/mmember/password", MemberEndpoints::password);
		StubServer.route("passport.gamebox.example", "/mmember/forgetcode", MemberEndpoints::forgetCode);
		StubServer.route("passport.gamebox.example", "/mmember/resetpass", MemberEndpoints::resetPass);
		StubServer.route("passport.example", "/mmember/postcard", MemberEndpoints::postcard);
		StubServer.route("passport.service.example", "/mmember/postcard", MemberEndpoints::postcard);
		StubServer.route("app.gamebox.example", "/sdkbox-register", MemberEndpoints::register);
		StubServer.route("passport.gamebox.example", "/account", MemberEndpoints::account);
		StubServer.route("passport.gamebox.example", "/account/withdraw", MemberEndpoints::withdraw);
	}

	/**
	 * This month's check-in (QiPaCheckActivity, Check.get_check): check whether today is signed,
	 * newDay today, checkDay the run of days signed up to today or yesterday, userMoney the points,
	 * userExperience the experience, listCheckDay the days signed this month; 201 without a login.
	 */
	static Object signList(Request r) throws Exception {
		Map<String, Object> user = AccountEndpoints.userByToken(r.param("token"));
		if (user == null)
			return StubServer.fail(201, "请先登录");
		TreeSet<String> days = signed(user);
		String month = today().substring(0, 8);
		List<String> thisMonth = new ArrayList<String>();
		for (String d : days)
			if (d.startsWith(month))
				thisMonth.add(d);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("check", days.contains(today()));
		data.put("newDay", today());
		data.put("checkDay", String.valueOf(streak(days)));
		data.put("userMoney", String.valueOf(user.get("points")));
		data.put("userExperience", String.valueOf(number(user.get("experience"))));
		data.put("listCheckDay", thisMonth);
		return StubServer.ok(data);
	}

	/**
	 * Signing today (QiPaCheckActivity): adds today to the person's days and 5 points per day of the
	 * run (at most 35) and 10 experience; data {check, checkDay, checkMoney, checkExperience}. 202
	 * when today is signed already, 201 without a login.
	 */
	static Object sign(Request r) throws Exception {
		Map<String, Object> user = AccountEndpoints.userByToken(r.param("token"));
		if (user == null)
			return StubServer.fail(201, "请先登录");
		TreeSet<String> days = signed(user);
		synchronized (days) {
			if (!days.add(today()))
				return StubServer.fail(202, "您今天已签到，请明天再来！");
		}
		int run = streak(days);
		long money = 5L * Math.min(run, 7);
		user.put("points", number(user.get("points")) + money);
		user.put("experience", number(user.get("experience")) + 10);
		user.put("signday", run);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("check", true);
		data.put("checkDay", String.valueOf(run));
		data.put("checkMoney", String.valueOf(money));
		data.put("checkExperience", "10");
		return StubServer.ok(data);
	}

	/**
	 * The person's own games (QiPaCollectionActivity, AppBean.getAppBean): the games of users.json's
	 * "games" list, pageNum and pageSize; 201 without a login.
	 */
	static Object myGames(Request r) throws Exception {
		Map<String, Object> user = AccountEndpoints.userByToken(r.param("token"));
		if (user == null)
			return StubServer.fail(201, "请先登录");
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Object id : (List<?>) user.get("games"))
			if (GameEndpoints.game(id) != null)
				out.add(GameEndpoints.appBean(GameEndpoints.game(id)));
		return StubServer.ok(StubServer.page(out, r.intParam("pageNum", 1), r.intParam("pageSize", 20)));
	}

	/**
	 * A profile change (ModifyInfor, Personal, QiPaUserinfoActivity; modelled, the code names no
	 * address): key nickname, school or signature (text), birth ("y-m-d"), professional (an id of
	 * profile.json's professions), interest (ids of its interests, comma separated). Kept on the
	 * user; 200 with data {key: the value as /mmember gives it}; 400 for an empty or wrong value or
	 * an unknown key; 201 without a login.
	 */
	@SuppressWarnings("unchecked")
	static Object save(Request r) throws Exception {
		Map<String, Object> user = AccountEndpoints.userByToken(r.param("token"));
		if (user == null)
			return StubServer.fail(201, "请先登录");
		String key = r.param("key");
		String value = r.param("value").trim();
		Object stored = value;
		if (key.equals("nickname") && value.isEmpty())
			return StubServer.fail(400, "昵称不能为空");
		if (key.equals("birth")) {
			String[] ymd = value.split("-");
			if (!value.matches("\\d{4}-\\d{1,2}-\\d{1,2}"))
				return StubServer.fail(400, "生日不对");
			stored = String.format("%s-%02d-%02d", ymd[0], Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
		} else if (key.equals("professional")) {
			Map<String, Object> p = (Map<String, Object>) profile("professions").get(value);
			if (p == null)
				return StubServer.fail(400, "没有这个职业");
			stored = p.get("type");
		} else if (key.equals("interest")) {
			StringBuilder names = new StringBuilder();
			for (String id : value.split(",")) {
				Object name = profile("interests").get(id.trim());
				if (name == null && !id.trim().isEmpty())
					return StubServer.fail(400, "没有这个兴趣");
				if (name != null)
					names.append(names.length() > 0 ? "," : "").append(name);
			}
			stored = names.toString();
		} else if (!key.matches("nickname|school|signature")) {
			return StubServer.fail(400, "不能修改 " + key);
		}
		user.put(key, stored);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put(key, stored);
		return StubServer.ok(data);
	}

	/**
	 * A verification code for binding (BindMobileOrEmail; modelled): type 0 phone, 1 email, number.
	 * The stand-in sends no text message or mail, so its msg tells the code. 400 for a number of the
	 * wrong form, 203 when another account has it, 201 without a login.
	 */
	static Object sendCode(Request r) throws Exception {
		Map<String, Object> user = AccountEndpoints.userByToken(r.param("token"));
		if (user == null)
			return StubServer.fail(201, "请先登录");
		String number = r.param("number").trim();
		boolean email = "1".equals(r.param("type"));
		if (!number.matches(email ? "[^@\\s]+@[^@\\s]+\\.[^@\\s]+" : "1\\d{10}"))
			return StubServer.fail(400, email ? "邮箱格式不对" : "手机号码不对");
		for (Map<String, Object> u : AccountEndpoints.users())
			if (u != user && number.equals(u.get(email ? "email" : "mobile")))
				return StubServer.fail(203, "已被其他帐号绑定");
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		CODES.put(user.get("uid") + r.param("type") + number, code);
		return StubServer.fail(200, "验证码已发送：" + code);
	}

	/**
	 * Binding a phone (type 0) or an email (type 1) with the code sent for it (BindMobileOrEmail;
	 * modelled): kept as the user's mobile or email; 200 with data {number}; 202 for a wrong code,
	 * 201 without a login.
	 */
	static Object bind(Request r) throws Exception {
		Map<String, Object> user = AccountEndpoints.userByToken(r.param("token"));
		if (user == null)
			return StubServer.fail(201, "请先登录");
		String number = r.param("number").trim();
		String code = CODES.get(user.get("uid") + r.param("type") + number);
		if (code == null || !code.equals(r.param("code").trim()))
			return StubServer.fail(202, "验证码错误");
		CODES.remove(user.get("uid") + r.param("type") + number);
		user.put("1".equals(r.param("type")) ? "email" : "mobile", number);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("number", number);
		return StubServer.ok(data);
	}

	/**
	 * Changing the password (ChangePasswordActivity; modelled): oldpassword must be the user's,
	 * newpassword 6 to 30 long; kept for later logins. 202 wrong old password, 400 a new one of the
	 * wrong length, 201 without a login.
	 */
	static Object password(Request r) throws Exception {
		Map<String, Object> user = AccountEndpoints.userByToken(r.param("token"));
		if (user == null)
			return StubServer.fail(201, "请先登录");
		if (!r.param("oldpassword").equals(user.get("password")))
			return StubServer.fail(202, "原密码错误");
		String password = r.param("newpassword");
		if (password.length() < 6 || password.length() > 30)
			return StubServer.fail(400, "密码长度应为6到30");
		user.put("password", password);
		return StubServer.ok("");
	}

	/**
	 * A code for a forgotten password (ForgetPassActivity; modelled): number, a phone bound to an
	 * account. As for binding, the msg tells the code; 404 when no account has the number.
	 */
	static Object forgetCode(Request r) throws Exception {
		String number = r.param("number").trim();
		if (byMobile(number) == null)
			return StubServer.fail(404, "该手机号未绑定帐号");
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		CODES.put("forget" + number, code);
		return StubServer.fail(200, "验证码已发送：" + code);
	}

	/**
	 * Setting a forgotten password (ForgetPassActivity; modelled): number and the code sent to it;
	 * with a password (6 to 30) it becomes the account's, without one only the code is checked. 202
	 * for a wrong code, 400 a password of the wrong length.
	 */
	static Object resetPass(Request r) throws Exception {
		String number = r.param("number").trim();
		String code = CODES.get("forget" + number);
		if (code == null || !code.equals(r.param("code").trim()) || byMobile(number) == null)
			return StubServer.fail(202, "验证码错误");
		String password = r.param("password");
		if (password.isEmpty())
			return StubServer.ok("");
		if (password.length() < 6 || password.length() > 30)
			return StubServer.fail(400, "密码长度应为6到30");
		byMobile(number).put("password", password);
		CODES.remove("forget" + number);
		return StubServer.ok("");
	}

	/**
	 * A real-name application (IdentityAuthentication): realname, personcard and the two pictures
	 * uploaded before (cardpic1, cardpic2). The person's isfcmauth becomes 2 (in review) until the
	 * next member info ({@link #review}); 400 when something is missing, 201 without a login.
	 */
	static Object postcard(Request r) throws Exception {
		Map<String, Object> user = AccountEndpoints.userByToken(r.param("token"));
		if (user == null)
			return StubServer.fail(201, "请先登录");
		for (String p : new String[] { "realname", "personcard", "cardpic1", "cardpic2" })
			if (r.param(p).trim().isEmpty())
				return StubServer.fail(400, "请填写完整的认证信息");
		user.put("realname", r.param("realname").trim());
		user.put("idcard", r.param("personcard").trim());
		user.put("isfcmauth", 2L);
		return StubServer.ok("");
	}

	/**
	 * The review of an application in review, done when the member info is next asked
	 * (AccountEndpoints.member): passed (1) when the card number is 18 characters with a right
	 * check digit (GB 11643), failed (3) otherwise.
	 */
	static void review(Map<String, Object> user) {
		if (number(user.get("isfcmauth")) != 2)
			return;
		String card = String.valueOf(user.get("idcard")).toUpperCase(Locale.ROOT);
		boolean right = card.matches("\\d{17}[\\dX]");
		if (right) {
			int sum = 0;
			for (int i = 0; i < 17; i++)
				sum += (card.charAt(i) - '0') * ((1 << (17 - i)) % 11);
			right = "10X98765432".charAt(sum % 11) == card.charAt(17);
		}
		user.put("isfcmauth", right ? 1L : 3L);
	}

	/**
	 * Registering (QipaRegisterActivity; modelled on sdkbox-login): username (3 to 16 letters,
	 * digits or _), password (6 to 30) and passwordConfirm. A new user of users.json's form, kept in
	 * memory; 200 with data {access_token, userName, uid}; 201 the name is taken, 202 the passwords
	 * differ, 400 a name or password of the wrong form.
	 */
	static Object register(Request r) throws Exception {
		String name = r.param("username").trim();
		String password = r.param("password");
		if (!name.matches("[A-Za-z0-9_]{3,16}"))
			return StubServer.fail(400, "用户名应为3到16位字母、数字或下划线");
		if (password.length() < 6 || password.length() > 30)
			return StubServer.fail(400, "密码长度应为6到30");
		if (!password.equals(r.param("passwordConfirm")))
			return StubServer.fail(202, "两次输入的密码不一致");
		List<Map<String, Object>> users = AccountEndpoints.users();
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		synchronized (users) {
			long uid = 0;
			for (Map<String, Object> u : users) {
				if (name.equalsIgnoreCase(String.valueOf(u.get("username"))))
					return StubServer.fail(201, "用户名已存在");
				uid = Math.max(uid, number(u.get("uid")));
			}
			user.putAll(users.get(0));
			for (String k : new String[] { "signature", "professional", "school", "interest", "realname", "idcard",
					"mobile", "email" })
				user.put(k, "");
			user.put("uid", uid + 1);
			user.put("username", name);
			user.put("password", password);
			user.put("nickname", name);
			user.put("birth", "2000-01-01");
			user.put("head", "http://passport.gamebox.example/images/head_" + (uid + 1) + ".png");
			user.put("background", "http://passport.gamebox.example/images/bg_" + (uid + 1) + ".png");
			for (String k : new String[] { "isfcmauth", "points", "coupons", "signday", "vipgrade" })
				user.put(k, 0L);
			user.put("account", "0.00");
			user.put("god", false);
			user.put("games", new ArrayList<Object>());
			user.put("lastlogin", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date()));
			users.add(user);
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("access_token", "");
		data.put("userName", name);
		data.put("uid", String.valueOf(user.get("uid")));
		return StubServer.ok(data);
	}

	/**
	 * The person's account entries (AccountDetails, AccountDetailsClass): wallet.json's entries of
	 * the uid and the withdrawals made, newest first, pageNum and pageSize; 201 without a login.
	 */
	static Object account(Request r) throws Exception {
		Map<String, Object> user = AccountEndpoints.userByToken(r.param("token"));
		if (user == null)
			return StubServer.fail(201, "请先登录");
		List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> e : entries())
			if (String.valueOf(e.get("uid")).equals(String.valueOf(user.get("uid")))) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("memberid", String.valueOf(user.get("uid")));
				row.put("username", user.get("username"));
				row.put("trade_type", e.get("trade_type"));
				row.put("moneys", e.get("moneys"));
				row.put("add_time", e.get("add_time"));
				row.put("Income", String.valueOf(e.get("income")));
				mine.add(row);
			}
		mine.sort((a, b) -> String.valueOf(b.get("add_time")).compareTo(String.valueOf(a.get("add_time"))));
		return StubServer.ok(StubServer.page(mine, r.intParam("pageNum", 1), r.intParam("pageSize", 20)));
	}

	/**
	 * A withdrawal (QPPAccountActivity; modelled on /account): money, more than 0 and at most the
	 * balance, is taken off the account and listed as an entry; 200 with data {account: the new
	 * balance}; 400 for a wrong amount, 202 more than the balance, 201 without a login.
	 */
	static Object withdraw(Request r) throws Exception {
		Map<String, Object> user = AccountEndpoints.userByToken(r.param("token"));
		if (user == null)
			return StubServer.fail(201, "请先登录");
		java.math.BigDecimal money;
		try {
			money = new java.math.BigDecimal(r.param("money").trim()).setScale(2, java.math.RoundingMode.DOWN);
		} catch (NumberFormatException e) {
			return StubServer.fail(400, "请输入提现金额");
		}
		if (money.signum() <= 0)
			return StubServer.fail(400, "请输入提现金额");
		synchronized (user) {
			java.math.BigDecimal balance = new java.math.BigDecimal(String.valueOf(user.get("account")));
			if (money.compareTo(balance) > 0)
				return StubServer.fail(202, "余额不足");
			user.put("account", balance.subtract(money).setScale(2).toPlainString());
		}
		Map<String, Object> entry = new LinkedHashMap<String, Object>();
		entry.put("uid", user.get("uid"));
		entry.put("trade_type", "提现");
		entry.put("moneys", money.toPlainString());
		entry.put("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
		entry.put("income", 0L);
		synchronized (entries()) {
			entries().add(entry);
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("account", user.get("account"));
		return StubServer.ok(data);
	}

	/** The user whose bound phone is number, or null. */
	private static Map<String, Object> byMobile(String number) throws Exception {
		for (Map<String, Object> u : AccountEndpoints.users())
			if (!number.isEmpty() && number.equals(u.get("mobile")))
				return u;
		return null;
	}

	/** The days the user signed in; at first, users.json's signday days up to yesterday. */
	private static TreeSet<String> signed(Map<String, Object> user) {
		return SIGNED.computeIfAbsent(String.valueOf(user.get("uid")), uid -> {
			TreeSet<String> days = new TreeSet<String>();
			Calendar c = Calendar.getInstance();
			for (long i = number(user.get("signday")); i > 0; i--) {
				c.add(Calendar.DAY_OF_MONTH, -1);
				days.add(day(c));
			}
			return days;
		});
	}

	/** Days signed in a row, up to today (or yesterday when today is not signed yet). */
	private static int streak(TreeSet<String> days) {
		Calendar c = Calendar.getInstance();
		if (!days.contains(day(c)))
			c.add(Calendar.DAY_OF_MONTH, -1);
		int run = 0;
		for (; days.contains(day(c)); c.add(Calendar.DAY_OF_MONTH, -1))
			run++;
		return run;
	}

	private static String today() {
		return day(Calendar.getInstance());
	}

	private static String day(Calendar c) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(c.getTime());
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> profile(String part) throws Exception {
		return (Map<String, Object>) ((Map<String, Object>) StubServer.data("profile.json")).get(part);
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> entries() throws Exception {
		return (List<Map<String, Object>>) StubServer.data("wallet.json");
	}

	private static long number(Object o) {
		return o instanceof Number ? ((Number) o).longValue() : o == null ? 0 : Long.parseLong(String.valueOf(o));
	}
}
