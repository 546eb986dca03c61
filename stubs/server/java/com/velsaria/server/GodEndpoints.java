package com.velsaria.server;

import com.velsaria.server.StubServer.Html;
import com.velsaria.server.StubServer.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The swim gods (game companions) of the stand-in server: the god lists, a god's skills and
 * profile, and applying to be a god. Data: gods.json (per god uid of users.json: joined date,
 * recommended, place x = longitude, y = latitude, and skills {id, gameid, level (1-based in the
 * project's levels), price, unit, orders, online, content, pic}), godgames.json (the agreement and
 * the projects one can apply for: id (a game id of games.json or a leisure id), type "1" game or
 * "2" leisure, name, ico, levels) and users.json for the gods' profiles. Agreements signed and
 * applications posted are kept in memory.
 */
final class GodEndpoints {

	/** Where the agreement is served (a modelled address: the code takes it from getWanlist). */
	static final String AGREEMENT_PAGE = "http://passport.app.example/mmember/agreement";

	/** uids that signed the agreement. */
	private static final Set<String> AGREED = ConcurrentHashMap.newKeySet();
	/** uid + "/" + project id -> the application {pic, level, content, status}. */
	private static final Map<String, Map<String, Object>> APPLIED = new ConcurrentHashMap<String, Map<String, Object>>();

	private GodEndpoints() {
	}

	static void register() {
		StubServer.route("passport.example", "/play", GodEndpoints::list);
		StubServer.route("passport.playhub.example", "/play", GodEndpoints::list);
		StubServer.route("passport.gamebox.example", "/play/getgodskill", GodEndpoints::skills);
		StubServer.route("passport.playhub.example", "/play/getbymemberinfo", GodEndpoints::memberInfo);
		StubServer.route("passport.appstore.example", "/play/getmemberinfolist", GodEndpoints::memberInfoList);
		StubServer.route("passport.app.example", "/mmember/getWanlist", GodEndpoints::wanList);
		StubServer.route("passport.app.example", "/mmember/agreement", GodEndpoints::agreement);
		StubServer.route("passport.app.example", "/mmember/postagreement", GodEndpoints::agree);
		StubServer.route("passport.gamebox.example", "/mmember/postgod", GodEndpoints::postGod);
		StubServer.route("passport.gamebox.example", "/mmember/postagaingod", GodEndpoints::postGod);
		StubServer.route("passport.gamebox.example", "/mmember/getWanGame", GodEndpoints::wanGame);
	}

	/**
	 * A page of gods (YouShenReMenFragment type 1, YouShenTuiJianFragment type 2,
	 * YouShenXinRenFragment type 3; YouShenDataBean): one entry per skill of each god. Type 1 hot:
	 * most orders first; type 2 recommended: only the gods marked recommend, highest level first;
	 * type 3 new: newest god first. pageNum (from 1) and pageSize (20 when absent); empty past the end.
	 */
	static Object list(Request r) throws Exception {
		int type = r.intParam("type", 1);
		List<Object[]> entries = new ArrayList<Object[]>();
		for (Map<String, Object> god : gods())
			if (type != 2 || Boolean.TRUE.equals(god.get("recommend")))
				for (Map<String, Object> skill : skills(god))
					entries.add(new Object[] { god, skill });
		Comparator<Object[]> order = type == 1 ? Comparator.comparing((Object[] e) -> num(((Map<?, ?>) e[1]).get("orders"))).reversed()
				: type == 2 ? Comparator.comparing((Object[] e) -> num(((Map<?, ?>) e[1]).get("level"))).reversed()
				: Comparator.comparing((Object[] e) -> String.valueOf(((Map<?, ?>) e[0]).get("joined"))).reversed();
		Collections.sort(entries, order);
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Object[] e : StubServer.page(entries, r.intParam("pageNum", 1), r.intParam("pageSize", 20))) {
			@SuppressWarnings("unchecked")
			Map<String, Object> god = (Map<String, Object>) e[0], skill = (Map<String, Object>) e[1];
			Map<String, Object> bean = profile(AccountEndpoints.userByUid(god.get("uid")));
			Map<String, Object> project = project(skill.get("gameid"));
			bean.put("isauth", bean.remove("isfcmauth"));
			bean.put("game_name", project.get("name"));
			bean.put("game_pic", skill.get("pic"));
			bean.put("game_level", levelName(project, skill.get("level")));
			bean.put("game_prices", skill.get("price"));
			bean.put("unit", skill.get("unit"));
			bean.put("order_nums", skill.get("orders"));
			out.add(bean);
		}
		return StubServer.ok(out);
	}

	/**
	 * A god's skills (JiNengFragment, DataBean): godid the skill's id, name the game's, level,
	 * pic, game_prices, unit, order_nums, online. 203 when the uid is no god.
	 */
	static Object skills(Request r) throws Exception {
		Map<String, Object> god = god(r.param("uid"));
		if (god == null)
			return StubServer.fail(203, "还没有技能");
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> skill : skills(god)) {
			Map<String, Object> project = project(skill.get("gameid"));
			Map<String, Object> s = new LinkedHashMap<String, Object>();
			s.put("godid", skill.get("id"));
			s.put("name", project.get("name"));
			s.put("level", levelName(project, skill.get("level")));
			s.put("pic", skill.get("pic"));
			s.put("game_prices", skill.get("price"));
			s.put("unit", skill.get("unit"));
			s.put("order_nums", skill.get("orders"));
			s.put("online", skill.get("online"));
			out.add(s);
		}
		return StubServer.ok(out);
	}

	/** A member's profile (YouShenDetailActivity, ZiLiaoFragment; PersonalYouShen) by uid; 404 for no such user. */
	static Object memberInfo(Request r) throws Exception {
		Map<String, Object> user = AccountEndpoints.userByUid(r.param("uid"));
		return user == null ? StubServer.fail(404, "没有这个用户") : StubServer.ok(profile(user));
	}

	/**
	 * Several members (SelectGodActivity, NearbyPeopleInfo) by uids joined with "|", in that
	 * order, unknown uids left out; game_ico_list the icons of the god's skills.
	 */
	static Object memberInfoList(Request r) throws Exception {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (String uid : r.param("uids").split("\\|")) {
			Map<String, Object> user = AccountEndpoints.userByUid(uid);
			if (user == null)
				continue;
			Map<String, Object> p = profile(user);
			List<Object> icons = new ArrayList<Object>();
			Map<String, Object> god = god(uid);
			if (god != null)
				for (Map<String, Object> skill : skills(god))
					icons.add(project(skill.get("gameid")).get("ico"));
			p.put("game_ico_list", icons);
			out.add(p);
		}
		return StubServer.ok(out);
	}

	/**
	 * The projects one can apply for (ApplyActivity) for the token's user: data {isagree,
	 * agree_url, and per project id {type, name, ico, level (names), status, failmsg}}. status: that
	 * of the user's application (1 in review, 4 change in review), else 2 for a skill the god
	 * has, else 0. isagree 1 once the user signed or is a god. 201 without a login.
	 */
	static Object wanList(Request r) throws Exception {
		Map<String, Object> user = AccountEndpoints.userByToken(r.param("token"));
		if (user == null)
			return StubServer.fail(201, "请先登录");
		String uid = String.valueOf(user.get("uid"));
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("isagree", AGREED.contains(uid) || god(uid) != null ? 1 : 0);
		data.put("agree_url", AGREEMENT_PAGE);
		for (Map<String, Object> project : projects()) {
			Map<String, Object> p = new LinkedHashMap<String, Object>();
			p.put("type", project.get("type"));
			p.put("name", project.get("name"));
			p.put("ico", project.get("ico"));
			p.put("level", project.get("levels"));
			p.put("status", status(uid, project.get("id")));
			p.put("failmsg", "");
			data.put(String.valueOf(project.get("id")), p);
		}
		return StubServer.ok(data);
	}

	/** The agreement's page (ApplyAgreementActivity's WebView, at getWanlist's agree_url): the text of godgames.json. */
	static Object agreement(Request r) throws Exception {
		return new Html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>游神协议</title></head><body><p>"
				+ godGames().get("agreement") + "</p></body></html>");
	}

	/** Signing the agreement (ApplyAgreementActivity): kept for the token's user; 201 without a login. */
	static Object agree(Request r) throws Exception {
		Map<String, Object> user = AccountEndpoints.userByToken(r.param("token"));
		if (user == null)
			return StubServer.fail(201, "请先登录");
		AGREED.add(String.valueOf(user.get("uid")));
		return StubServer.ok(new LinkedHashMap<String, Object>());
	}

	/**
	 * An application (ApplySwimGodActivity, /postgod: a project in status 0; ApplySuccessfulActivity,
	 * /postagaingod: a skill in status 2): gameid, pic (an uploaded picture), level (1-based in the
	 * project's levels), content. Kept with status 1 (/postgod) or 4 (/postagaingod). 201 without a
	 * login; 202 without the agreement; 400 for a missing picture, level or content, 409 in the
	 * wrong status.
	 */
	static Object postGod(Request r) throws Exception {
		Map<String, Object> user = AccountEndpoints.userByToken(r.param("token"));
		if (user == null)
			return StubServer.fail(201, "请先登录");
		String uid = String.valueOf(user.get("uid"));
		boolean again = r.path.endsWith("/postagaingod");
		Map<String, Object> project = project(r.param("gameid"));
		if (project == null)
			return StubServer.fail(404, "没有这个项目");
		if (!again && !AGREED.contains(uid) && god(uid) == null)
			return StubServer.fail(202, "请先同意游神协议");
		if (status(uid, project.get("id")) != (again ? 2 : 0))
			return StubServer.fail(409, again ? "该资质不能修改" : "已经提交过申请");
		int level = r.intParam("level", 0);
		if (r.param("pic").trim().isEmpty())
			return StubServer.fail(400, "请上传资质截图");
		if (level < 1 || level > ((List<?>) project.get("levels")).size())
			return StubServer.fail(400, "请选择段位");
		if (r.param("content").trim().isEmpty())
			return StubServer.fail(400, "请填写技能说明");
		Map<String, Object> application = new LinkedHashMap<String, Object>();
		application.put("pic", r.param("pic"));
		application.put("level", level);
		application.put("content", r.param("content"));
		application.put("status", again ? 4 : 1);
		APPLIED.put(uid + "/" + project.get("id"), application);
		return StubServer.ok(application);
	}

	/**
	 * The token's user's qualification for a project (ApplySuccessfulActivity): game_pic,
	 * game_level (1-based), game_content of the last application, else of the god's skill. 201
	 * without a login; 404 when there is neither.
	 */
	static Object wanGame(Request r) throws Exception {
		Map<String, Object> user = AccountEndpoints.userByToken(r.param("token"));
		if (user == null)
			return StubServer.fail(201, "请先登录");
		String uid = String.valueOf(user.get("uid"));
		Map<String, Object> from = APPLIED.get(uid + "/" + r.param("gameid"));
		if (from == null)
			from = skill(uid, r.param("gameid"));
		if (from == null)
			return StubServer.fail(404, "还没有申请");
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("game_pic", from.get("pic"));
		data.put("game_level", String.valueOf(from.get("level")));
		data.put("game_content", from.get("content"));
		return StubServer.ok(data);
	}

	/** A person's profile as PersonalYouShen and NearbyPeopleInfo read it (distance unknown: no place is sent). */
	static Map<String, Object> profile(Map<String, Object> u) {
		String[] ymd = String.valueOf(u.get("birth")).split("-");
		Map<String, Object> p = new LinkedHashMap<String, Object>();
		p.put("uid", String.valueOf(u.get("uid")));
		p.put("username", u.get("username"));
		p.put("nicename", u.get("nickname"));
		p.put("head", u.get("head"));
		p.put("background", u.get("background"));
		p.put("age", AccountEndpoints.age(ymd));
		p.put("gender", String.valueOf(u.get("gender")));
		p.put("constellation", AccountEndpoints.constellation(Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2])));
		p.put("isfcmauth", u.get("isfcmauth"));
		p.put("distance", "");
		p.put("lasttime", AccountEndpoints.lastLogin(u));
		p.put("signature", u.get("signature"));
		p.put("professional", u.get("professional"));
		p.put("school", u.get("school"));
		p.put("interest", u.get("interest"));
		return p;
	}

	/** The gods (gods.json). */
	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> gods() throws Exception {
		return (List<Map<String, Object>>) StubServer.data("gods.json");
	}

	/** The god with this uid, or null. */
	static Map<String, Object> god(Object uid) throws Exception {
		for (Map<String, Object> g : gods())
			if (String.valueOf(g.get("uid")).equals(String.valueOf(uid)))
				return g;
		return null;
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> skills(Map<String, Object> god) {
		return (List<Map<String, Object>>) god.get("skills");
	}

	/** The god's skill in this project, or null. */
	static Map<String, Object> skill(Object uid, Object projectId) throws Exception {
		Map<String, Object> god = god(uid);
		if (god != null)
			for (Map<String, Object> s : skills(god))
				if (String.valueOf(s.get("gameid")).equals(String.valueOf(projectId)))
					return s;
		return null;
	}

	/** The project (godgames.json) with this id, or null. */
	static Map<String, Object> project(Object id) throws Exception {
		for (Map<String, Object> p : projects())
			if (String.valueOf(p.get("id")).equals(String.valueOf(id)))
				return p;
		return null;
	}

	/** The name of a 1-based level of a project. */
	static String levelName(Map<String, Object> project, Object level) {
		return String.valueOf(((List<?>) project.get("levels")).get((int) num(level) - 1));
	}

	private static int status(String uid, Object projectId) throws Exception {
		Map<String, Object> a = APPLIED.get(uid + "/" + projectId);
		return a != null ? (Integer) a.get("status") : skill(uid, projectId) != null ? 2 : 0;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> projects() throws Exception {
		return (List<Map<String, Object>>) godGames().get("projects");
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> godGames() throws Exception {
		return (Map<String, Object>) StubServer.data("godgames.json");
	}

	private static long num(Object o) {
		return o instanceof Number ? ((Number) o).longValue() : Long.parseLong(String.valueOf(o).trim());
	}
}
