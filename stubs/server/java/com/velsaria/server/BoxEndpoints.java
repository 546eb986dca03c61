package com.velsaria.server;

import com.velsaria.server.StubServer.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The earlier version's game box (com.velsaria.access): its game and app lists, a game looked up
 * by id, search with hot words, the game centre's open servers, and trial play. Games from
 * games.json (as {@link GameEndpoints#appBean} gives them), categories from categories.json,
 * trial-play tasks and the time each user has played a game from missions.json. Tasks taken and
 * rewards received are kept in memory, per user.
 */
final class BoxEndpoints {

	/** Games a page of jptj.txt holds. */
	private static final int LIST_PAGE = 10;
	/** Hot words handed out: the names of this many most downloaded games. */
	private static final int HOT_WORDS = 8;

	/** Tasks taken: "uid:mission id" (in memory only). */
	private static final List<String> TAKEN = new ArrayList<String>();
	/** Rewards received: "uid:mission id:step id" (in memory only). */
	private static final List<String> REWARDED = new ArrayList<String>();

	private BoxEndpoints() {
	}

	static void register() {
		StubServer.route("m.gamebox.example", "/jptj.txt", BoxEndpoints::jptj);
		StubServer.route("m.appstore.example", "/jptj.txt", BoxEndpoints::jptj);
		StubServer.route("app.gamebox.example", "/box-searchgamelist", BoxEndpoints::searchGameList);
		// the game centre's open servers (KfbFragment): the same list as the game tab's
		StubServer.route("passport.games.example", "/mgame/openinfo", GameEndpoints::openinfo);
		StubServer.route("m.gamebox.example", "/hotwords", BoxEndpoints::hotwords);
		StubServer.route("m.gamebox.example", "/searchapp", BoxEndpoints::searchapp);
		StubServer.route("app.gamebox.example", "/mission-getmission", BoxEndpoints::missions);
		StubServer.route("app.gamebox.example", "/mission-getusermission", BoxEndpoints::myMissions);
		StubServer.route("app.gamebox.example", "/mission-receivemission", BoxEndpoints::receive);
		StubServer.route("app.host.example", "/mission-getmissionreward", BoxEndpoints::reward);
	}

	/**
	 * A page of games (QiPaGameActivity ftype=2, QiPaAppActivity ftype=1, TypeListActivity typeid;
	 * JsonUtil.parseJsonToListData / parseJsonToTypeList). typeid keeps the games of one category
	 * (categories.json id); ftype 1 lists newest first (oritime), anything else most downloaded
	 * first. pno counts pages from 0, {@value #LIST_PAGE} games a page; the answer's pno is the
	 * next page to ask for. The screens read their banner from the same data
	 * (ServiceGiftBagModule.getAdvClass), so each game also carries advid (its id), type "1" (a
	 * game) and imgs (its screenshots). The first page also carries adv: its first three games as banner
	 * entries (picurl their first screenshot, imglist as {imgurl}).
	 */
	static Object jptj(Request r) throws Exception {
		String typeid = r.param("typeid");
		List<Map<String, Object>> games = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> g : GameEndpoints.games())
			if (typeid.isEmpty() || typeid.equals(categoryId(g)))
				games.add(g);
		if ("1".equals(r.param("ftype")))
			Collections.sort(games, Comparator.comparing((Map<String, Object> g) -> String.valueOf(g.get("oritime"))).reversed());
		else
			Collections.sort(games, Comparator.comparing((Map<String, Object> g) -> ((Number) g.get("downcount")).longValue()).reversed());
		int pno = Math.max(0, r.intParam("pno", 0));
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> g : StubServer.page(games, pno + 1, LIST_PAGE)) {
			Map<String, Object> a = GameEndpoints.appBean(g);
			a.put("advid", a.get("id"));
			a.put("type", "1");
			a.put("imgs", a.get("imglist"));
			data.add(a);
		}
		Map<String, Object> answer = StubServer.ok(data);
		answer.put("pno", pno + 1);
		if (pno == 0) {
			List<Map<String, Object>> adv = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> a : data.subList(0, Math.min(3, data.size()))) {
				Map<String, Object> e = new LinkedHashMap<String, Object>(a);
				List<Map<String, Object>> imgs = new ArrayList<Map<String, Object>>();
				for (Object url : (List<?>) a.get("imglist")) {
					Map<String, Object> img = new LinkedHashMap<String, Object>();
					img.put("imgurl", url);
					imgs.add(img);
				}
				e.put("imglist", imgs);
				e.put("picurl", imgs.isEmpty() ? a.get("iconurl") : imgs.get(0).get("imgurl"));
				adv.add(e);
			}
			answer.put("adv", adv);
		}
		return answer;
	}

	/**
	 * Games by id (QiPaAppInfoActivity, QiPaGameInformationActivity, QiPaShiWanContentActivity,
	 * GameStrategyContentActivity; JsonUtil.parseJsonToTuiJian): data {apps}. With gameid just
	 * that game (no apps when there is none); without, every game in games.json order, paged
	 * (pageNum from 1, pageSize 15 when absent).
	 */
	static Object searchGameList(Request r) throws Exception {
		List<Map<String, Object>> apps = new ArrayList<Map<String, Object>>();
		if (!r.param("gameid").isEmpty()) {
			Map<String, Object> g = GameEndpoints.game(r.param("gameid"));
			if (g != null)
				apps.add(GameEndpoints.appBean(g));
		} else {
			for (Map<String, Object> g : StubServer.page(GameEndpoints.games(), r.intParam("pageNum", 1), r.intParam("pageSize", 15)))
				apps.add(GameEndpoints.appBean(g));
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("apps", apps);
		return StubServer.ok(data);
	}

	/** Hot words (QiPaSearchActivity): data, the names of the {@value #HOT_WORDS} most downloaded games. */
	static Object hotwords(Request r) throws Exception {
		List<String> words = new ArrayList<String>();
		for (Map<String, Object> g : byDownloads(GameEndpoints.games()).subList(0, Math.min(HOT_WORDS, GameEndpoints.games().size())))
			words.add(String.valueOf(g.get("name")));
		return StubServer.ok(words);
	}

	/**
	 * Search (QiPaSearchActivity; JsonUtil.parseJsonToListData): data, the games whose name or
	 * type holds appname (case ignored), most downloaded first; none for an empty word.
	 */
	static Object searchapp(Request r) throws Exception {
		String word = r.param("appname").trim().toLowerCase(Locale.ROOT);
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		if (!word.isEmpty())
			for (Map<String, Object> g : byDownloads(GameEndpoints.games()))
				if (String.valueOf(g.get("name")).toLowerCase(Locale.ROOT).contains(word)
						|| String.valueOf(g.get("type")).toLowerCase(Locale.ROOT).contains(word))
					found.add(GameEndpoints.appBean(g));
		return StubServer.ok(found);
	}

	/**
	 * The trial-play tasks (QiPaShiWanActivity; ShiWan.createShiWan): code 1, data {pagNum, apps}
	 * with every task of missions.json and its steps (condition in minutes when mission_type is 1,
	 * else in days), paged (pageNum from 1, pageSize 15 when absent).
	 */
	static Object missions(Request r) throws Exception {
		int pageNum = r.intParam("pageNum", 1);
		List<Map<String, Object>> apps = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : StubServer.page(missionList(), pageNum, r.intParam("pageSize", 15)))
			apps.add(mission(m, null));
		return missionPage(pageNum, apps);
	}

	/**
	 * The tasks the token's person took (QiPaShiWanActivity, my tasks; ShiWan.createMyShiWan),
	 * in the order taken: code 1, data {pagNum, apps}, each with gametime the minutes or days
	 * they played its game (missions.json "played"), a step's state 1 once that reaches its
	 * condition, ustate 1 once every step is reached; code 3 when the token belongs to no login.
	 */
	static Object myMissions(Request r) throws Exception {
		Map<String, Object> user = AccountEndpoints.userByToken(r.param("token"));
		if (user == null)
			return StubServer.fail(3, "请重新登陆");
		List<Map<String, Object>> apps = new ArrayList<Map<String, Object>>();
		synchronized (TAKEN) {
			for (String t : TAKEN)
				if (t.startsWith(user.get("uid") + ":"))
					apps.add(mission(missionById(t.substring(t.indexOf(':') + 1)), user));
		}
		int pageNum = r.intParam("pageNum", 1);
		return missionPage(pageNum, StubServer.page(apps, pageNum, r.intParam("pageSize", 15)));
	}

	/**
	 * Taking task mid (QiPaShiWanContentActivity): code 1 taken, 2 already taken by this person,
	 * 3 the token belongs to no login, 4 no such task.
	 */
	static Object receive(Request r) throws Exception {
		Map<String, Object> user = AccountEndpoints.userByToken(r.param("token"));
		if (user == null)
			return StubServer.fail(3, "请重新登陆");
		Map<String, Object> m = missionById(r.param("mid"));
		if (m == null)
			return StubServer.fail(4, "任务领取失败");
		String key = user.get("uid") + ":" + m.get("id");
		synchronized (TAKEN) {
			if (TAKEN.contains(key))
				return StubServer.fail(2, "任务已领取");
			TAKEN.add(key);
		}
		return StubServer.fail(1, "领取任务成功");
	}

	/**
	 * A step's reward (ShiWanContentAdapter): mid the task, m_mid the step. code 1 with data
	 * [{app: [{true, integral, flat_t}]}]: true (and the step's exp and plat_money) when the
	 * token's person took the task, played its game up to the step's condition and has not had
	 * this reward yet, which is then kept as received; false otherwise.
	 */
	static Object reward(Request r) throws Exception {
		Map<String, Object> user = AccountEndpoints.userByToken(r.param("token"));
		Map<String, Object> m = missionById(r.param("mid"));
		Map<String, Object> step = null;
		if (m != null)
			for (Object s : (List<?>) m.get("condition"))
				if (String.valueOf(((Map<?, ?>) s).get("m_id")).equals(r.param("m_mid")))
					step = cast(s);
		boolean granted = false;
		if (user != null && step != null) {
			String key = user.get("uid") + ":" + m.get("id");
			synchronized (TAKEN) {
				if (TAKEN.contains(key) && played(user, m) >= ((Number) step.get("condition")).intValue()
						&& !REWARDED.contains(key + ":" + step.get("m_id"))) {
					REWARDED.add(key + ":" + step.get("m_id"));
					granted = true;
				}
			}
		}
		Map<String, Object> app = new LinkedHashMap<String, Object>();
		app.put("true", granted);
		app.put("integral", granted ? String.valueOf(step.get("exp")) : "0");
		app.put("flat_t", granted ? String.valueOf(step.get("plat_money")) : "0");
		List<Object> apps = new ArrayList<Object>();
		apps.add(app);
		Map<String, Object> holder = new LinkedHashMap<String, Object>();
		holder.put("app", apps);
		List<Object> data = new ArrayList<Object>();
		data.add(holder);
		Map<String, Object> answer = StubServer.fail(1, "ok");
		answer.put("data", data);
		return answer;
	}

	/** A task as ShiWan reads it: the list's keys, or, for a person, the keys of their own tasks. */
	private static Map<String, Object> mission(Map<String, Object> m, Map<String, Object> user) throws Exception {
		Map<String, Object> game = GameEndpoints.game(m.get("gameid"));
		Map<String, Object> e = new LinkedHashMap<String, Object>();
		e.put("id", m.get("id"));
		e.put("gameid", m.get("gameid"));
		e.put(user == null ? "game_type" : "game_typ", 1);
		e.put("title", m.get("title"));
		e.put("content", m.get("content"));
		e.put("star_time", m.get("star_time"));
		e.put(user == null ? "end_time" : "end_tim", m.get("end_time"));
		e.put("pics", game != null ? game.get("icon") : "");
		e.put("isrelease", "1");
		e.put("mission_type", m.get("mission_type"));
		e.put("ps", m.get("ps"));
		int played = user == null ? 0 : played(user, m);
		boolean all = true;
		List<Map<String, Object>> steps = new ArrayList<Map<String, Object>>();
		for (Object o : (List<?>) m.get("condition")) {
			Map<String, Object> s = new LinkedHashMap<String, Object>(cast(o));
			if (user != null) {
				boolean reached = played >= ((Number) s.get("condition")).intValue();
				s.put("state", reached ? 1 : 0);
				all &= reached;
			}
			steps.add(s);
		}
		e.put("condition", steps);
		if (user != null) {
			Map<String, Object> p = playedRecord(user, m);
			e.put("logindate", p != null ? "最近" + p.get("days") + "天登录" : "");
			e.put("loginday", p != null ? p.get("days") : 0);
			e.put("gametime", played);
			e.put("ustate", all ? 1 : 0);
		}
		return e;
	}

	private static Map<String, Object> missionPage(int pageNum, List<Map<String, Object>> apps) {
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("pagNum", String.valueOf(pageNum));
		data.put("apps", apps);
		Map<String, Object> answer = StubServer.fail(1, "ok");
		answer.put("data", data);
		return answer;
	}

	/** Minutes (mission_type 1) or days the person played the task's game, 0 when never. */
	private static int played(Map<String, Object> user, Map<String, Object> m) throws Exception {
		Map<String, Object> p = playedRecord(user, m);
		if (p == null)
			return 0;
		return ((Number) p.get(((Number) m.get("mission_type")).intValue() == 1 ? "minutes" : "days")).intValue();
	}

	private static Map<String, Object> playedRecord(Map<String, Object> user, Map<String, Object> m) throws Exception {
		for (Object o : (List<?>) missionData().get("played")) {
			Map<String, Object> p = cast(o);
			if (String.valueOf(p.get("uid")).equals(String.valueOf(user.get("uid")))
					&& String.valueOf(p.get("gameid")).equals(String.valueOf(m.get("gameid"))))
				return p;
		}
		return null;
	}

	private static Map<String, Object> missionData() throws Exception {
		return cast(StubServer.data("missions.json"));
	}

	private static List<Map<String, Object>> missionList() throws Exception {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Object o : (List<?>) missionData().get("missions"))
			list.add(cast(o));
		return list;
	}

	private static Map<String, Object> missionById(String id) throws Exception {
		for (Map<String, Object> m : missionList())
			if (String.valueOf(m.get("id")).equals(id))
				return m;
		return null;
	}

	/** The id (categories.json) of the game's category, or "". */
	private static String categoryId(Map<String, Object> g) throws Exception {
		for (Object o : (List<?>) StubServer.data("categories.json")) {
			Map<String, Object> c = cast(o);
			if (String.valueOf(g.get("type")).equals(c.get("name")))
				return String.valueOf(c.get("id"));
		}
		return "";
	}

	private static List<Map<String, Object>> byDownloads(List<Map<String, Object>> games) {
		List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>(games);
		Collections.sort(sorted, Comparator.comparing((Map<String, Object> g) -> ((Number) g.get("downcount")).longValue()).reversed());
		return sorted;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> cast(Object o) {
		return (Map<String, Object>) o;
	}
}
