package com.velsaria.server;

import com.velsaria.server.StubServer.Html;
import com.velsaria.server.StubServer.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The game tab's endpoints of the stand-in server: banner, game lists, categories, open servers,
 * guides (and their pages), one game's details, gift bags and taking their codes, and search.
 * Data: games.json, categories.json (a game's "type" is its category's name), ads.json,
 * servers.json, guides.json, gifts.json and, for gods and the signed-in person, users.json
 * ({@link AccountEndpoints}). Codes taken are kept in memory.
 */
final class GameEndpoints {

	/** Where a guide's page is served: {@value}?id=&lt;guide id&gt;. */
	static final String GUIDE_PAGE = "http://m.gamebox.example/guide";

	/** Widths of the four banner pictures, smallest screen first (Adv.getImg picks one). */
	private static final int[] BANNER_WIDTHS = { 480, 600, 720, 1080 };

	/** Codes handed out: {uid, bagid, code}, oldest first (in memory only). */
	private static final List<Map<String, Object>> TAKEN = new ArrayList<Map<String, Object>>();

	private GameEndpoints() {
	}

	static void register() {
		StubServer.route("passport.gamebox.example", "/mbox/adspic", GameEndpoints::adspic);
		StubServer.route("passport.gamebox.example", "/mgame/list", GameEndpoints::list);
		StubServer.route("passport.gamebox.example", "/index/getcategame", GameEndpoints::categories);
		StubServer.route("passport.gamebox.example", "/mgame/openinfo", GameEndpoints::openinfo);
		StubServer.route("games.example", "/mgame/openinfo", GameEndpoints::openinfo);
		StubServer.route("passport.gamebox.example", "/mgame/getways", GameEndpoints::getways);
		StubServer.route("games.example", "/mgame/getways", GameEndpoints::getways);
		StubServer.route("m.gamebox.example", "/guide", GameEndpoints::guidePage);
		StubServer.route("games.example", "/mgame/gameinfo", GameEndpoints::gameinfo);
		StubServer.route("games.example", "/mgame/gift", GameEndpoints::gift);
		StubServer.route("passport.example", "/mgame/giftlist", GameEndpoints::giftlist);
		StubServer.route("passport.example", "/mgame/getusecard", GameEndpoints::getusecard);
		StubServer.route("passport.appstore.example", "/so/index", GameEndpoints::search);
		for (String desk : new String[] { "main", "partner-b", "partner-c", "partner-d", "partner-e" })
			StubServer.route("support.gamebox.example", "/kefu/" + desk + "/", GameEndpoints::supportPage);
	}

	/** The customer-service page (QiPaServicesActivity): the desk of support.json that the path names. */
	static Object supportPage(Request r) throws Exception {
		for (Map<String, Object> desk : list(StubServer.data("support.json")))
			if (r.path.equals("/kefu/" + desk.get("page") + "/"))
				return new Html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(desk.get("name"))
						+ "</title></head><body><h2>" + escape(desk.get("name")) + "</h2><p>电话：" + escape(desk.get("phone"))
						+ "</p><p>QQ：" + escape(desk.get("qq")) + "</p><p>服务时间：" + escape(desk.get("hours")) + "</p></body></html>");
		return StubServer.fail(404, "no desk");
	}

	/**
	 * The banner (SelectGame, read by Adv.get_adv): one entry per ad of ads.json. An ad naming a
	 * game is type "1" with advid the game's id and name its name; one with a url is type "2".
	 * imgs: the ad's picture in the four widths.
	 */
	static Object adspic(Request r) throws Exception {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> ad : list(StubServer.data("ads.json"))) {
			Map<String, Object> a = new LinkedHashMap<String, Object>();
			Map<String, Object> game = ad.containsKey("gameid") ? game(ad.get("gameid")) : null;
			if (game != null) {
				a.put("advid", String.valueOf(game.get("id")));
				a.put("name", game.get("name"));
				a.put("type", "1");
				a.put("url", "");
			} else {
				a.put("advid", String.valueOf(ad.get("id")));
				a.put("name", ad.get("name"));
				a.put("type", "2");
				a.put("url", ad.get("url"));
			}
			List<String> imgs = new ArrayList<String>();
			for (int w : BANNER_WIDTHS)
				imgs.add("http://passport.gamebox.example/images/" + ad.get("img") + "_" + w + ".png");
			a.put("imgs", imgs);
			out.add(a);
		}
		return StubServer.ok(out);
	}

	/**
	 * A page of games (SelectGame, RangGame, NewGame, Strategy; AppBean.getAppBean): typeid
	 * keeps one category, cateid one group of categories ("1" online, "2" single-player); order 2
	 * is newest first (oritime), any other order most downloaded first; pageNum (from 1) and
	 * pageSize (20 when absent).
	 */
	static Object list(Request r) throws Exception {
		String typeid = r.param("typeid");
		String cateid = r.param("cateid");
		List<Map<String, Object>> games = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> g : games()) {
			Map<String, Object> cat = category(String.valueOf(g.get("type")));
			if (!typeid.isEmpty() && (cat == null || !typeid.equals(String.valueOf(cat.get("id")))))
				continue;
			if (!cateid.isEmpty() && (cat == null || !cateid.equals(String.valueOf(cat.get("cateid")))))
				continue;
			games.add(g);
		}
		if (r.intParam("order", 0) == 2)
			Collections.sort(games, Comparator.comparing((Map<String, Object> g) -> String.valueOf(g.get("oritime"))).reversed());
		else
			Collections.sort(games, Comparator.comparing((Map<String, Object> g) -> number(g.get("downcount"))).reversed());
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> g : StubServer.page(games, r.intParam("pageNum", 1), r.intParam("pageSize", 20)))
			out.add(appBean(g));
		return StubServer.ok(out);
	}

	/**
	 * The categories (GameClass, GameClassEntity.getEntity): data {cate_one: the online ones,
	 * cate_two: the single-player ones}, each {id, cateid, heardPath, name}.
	 */
	static Object categories(Request r) throws Exception {
		List<Map<String, Object>> one = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> two = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : list(StubServer.data("categories.json"))) {
			Map<String, Object> e = new LinkedHashMap<String, Object>();
			e.put("id", String.valueOf(c.get("id")));
			e.put("cateid", String.valueOf(c.get("cateid")));
			e.put("heardPath", c.get("icon"));
			e.put("name", c.get("name"));
			("1".equals(e.get("cateid")) ? one : two).add(e);
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("cate_one", one);
		data.put("cate_two", two);
		return StubServer.ok(data);
	}

	/**
	 * Open servers (OpenTable, GameOpenTable; ServerInfo.getServerInfo): those of servers.json,
	 * of one game when gameid is given, earliest first, paged (pageNum, pageSize 20 when absent).
	 * opendate is today moved by the server's "day" (-1 yesterday, 1 tomorrow); each entry also
	 * carries its game as AppBean.getAppBean reads it, with id the server's id.
	 */
	static Object openinfo(Request r) throws Exception {
		String gameid = r.param("gameid");
		List<Map<String, Object>> servers = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> s : list(StubServer.data("servers.json")))
			if (gameid.isEmpty() || gameid.equals(String.valueOf(s.get("gameid"))))
				servers.add(s);
		Collections.sort(servers, Comparator.comparing((Map<String, Object> s) -> number(s.get("day")))
				.thenComparing(s -> String.valueOf(s.get("time"))).thenComparing(s -> number(s.get("id"))));
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> s : StubServer.page(servers, r.intParam("pageNum", 1), r.intParam("pageSize", 20))) {
			Map<String, Object> game = game(s.get("gameid"));
			if (game == null)
				continue;
			Map<String, Object> e = appBean(game);
			e.put("id", String.valueOf(s.get("id")));
			e.put("gameid", String.valueOf(game.get("id")));
			e.put("opendate", day(((Number) s.get("day")).intValue()));
			e.put("opentime", s.get("time"));
			e.put("gamepartion", s.get("partition"));
			out.add(e);
		}
		return StubServer.ok(out);
	}

	/**
	 * Guides (Strategy, GameStrategy; GameStrategyEntity.getGameStrategy): those of guides.json,
	 * of one game when gameid is given, newest first, paged (pageNum, pageSize 15 when absent);
	 * url is the guide's page on this server.
	 */
	static Object getways(Request r) throws Exception {
		String gameid = r.param("gameid");
		List<Map<String, Object>> guides = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> g : guides())
			if (gameid.isEmpty() || gameid.equals(String.valueOf(g.get("gameid"))))
				guides.add(g);
		sortNewestFirst(guides);
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> g : StubServer.page(guides, r.intParam("pageNum", 1), r.intParam("pageSize", 15)))
			out.add(guide(g));
		return StubServer.ok(out);
	}

	/** A guide's page (GameStrategyContent's WebView): title, game, date and text of guide id. */
	static Object guidePage(Request r) throws Exception {
		Map<String, Object> guide = null;
		for (Map<String, Object> g : guides())
			if (String.valueOf(g.get("id")).equals(r.param("id")))
				guide = g;
		if (guide == null)
			return new Html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>攻略</title></head>"
					+ "<body><p>没有这篇攻略</p></body></html>");
		Map<String, Object> game = game(guide.get("gameid"));
		StringBuilder sb = new StringBuilder();
		sb.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
				.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>")
				.append(escape(guide.get("title"))).append("</title></head><body><h2>")
				.append(escape(guide.get("title"))).append("</h2><p>")
				.append(escape(game != null ? game.get("name") : "")).append(" · ")
				.append(escape(guide.get("inputtime"))).append("</p>");
		for (Object p : (List<?>) guide.get("content"))
			sb.append("<p>").append(escape(p)).append("</p>");
		sb.append("</body></html>");
		return new Html(sb.toString());
	}

	/** One game's details (GameInfo; AppBean.getAppBean): gameid's game with its screenshots. */
	static Object gameinfo(Request r) throws Exception {
		Map<String, Object> game = game(r.param("gameid"));
		if (game == null)
			return StubServer.fail(404, "没有这个游戏");
		return StubServer.ok(appBean(game));
	}

	/**
	 * A game's gift bags (GameGiftBag; GiftBagEntity.getBagList): those of gifts.json for gameid,
	 * each with bagnum the number of its codes not yet taken and bagurl the game's icon.
	 */
	static Object gift(Request r) throws Exception {
		Map<String, Object> game = game(r.param("gameid"));
		if (game == null)
			return StubServer.fail(404, "没有这个游戏");
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> bag : bags()) {
			if (!String.valueOf(bag.get("gameid")).equals(String.valueOf(game.get("id"))))
				continue;
			Map<String, Object> e = new LinkedHashMap<String, Object>();
			e.put("bagid", String.valueOf(bag.get("bagid")));
			e.put("bagname", bag.get("bagname"));
			e.put("bagnum", String.valueOf(remaining(bag)));
			e.put("bagurl", game.get("icon"));
			e.put("bagcontent", bag.get("bagcontent"));
			e.put("periodvalidity", bag.get("periodvalidity"));
			out.add(e);
		}
		return StubServer.ok(out);
	}

	/**
	 * The games that have gift bags (GiftModuleActivity, all; GiftBagModuleDate): in the order of
	 * their first bag in gifts.json, each with gifttypenum its number of bags; paged (pageNum,
	 * pageSize 15 when absent).
	 */
	static Object giftlist(Request r) throws Exception {
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (Map<String, Object> bag : bags()) {
			String id = String.valueOf(bag.get("gameid"));
			counts.put(id, counts.containsKey(id) ? counts.get(id) + 1 : 1);
		}
		List<Map<String, Object>> games = new ArrayList<Map<String, Object>>();
		for (String id : counts.keySet()) {
			Map<String, Object> game = game(id);
			if (game == null)
				continue;
			Map<String, Object> e = new LinkedHashMap<String, Object>();
			e.put("headportraitpath", game.get("icon"));
			e.put("gamename", game.get("name"));
			e.put("gametype", game.get("type"));
			e.put("gifttypenum", String.valueOf(counts.get(id)));
			e.put("gameid", id);
			games.add(e);
		}
		return StubServer.ok(StubServer.page(games, r.intParam("pageNum", 1), r.intParam("pageSize", 15)));
	}

	/**
	 * Gift codes of the token's person (201 when the token belongs to no login). With bagid
	 * (GiftBagContextActivity): the code that person took of that bag, else the bag's next code
	 * nobody took, now theirs (data is the code; 203 when all are taken). Without
	 * (GiftModuleActivity, mine; MyGiftBag.getMyGiftBag): the codes they took, newest first,
	 * paged (pageNum, pageSize 15 when absent).
	 */
	static Object getusecard(Request r) throws Exception {
		Map<String, Object> user = AccountEndpoints.userByToken(r.param("token"));
		if (user == null)
			return StubServer.fail(201, "请先登录");
		String uid = String.valueOf(user.get("uid"));
		if (!r.param("bagid").isEmpty()) {
			Map<String, Object> bag = bag(r.param("bagid"));
			if (bag == null)
				return StubServer.fail(404, "没有这个礼包");
			synchronized (TAKEN) {
				for (Map<String, Object> t : TAKEN)
					if (t.get("uid").equals(uid) && t.get("bagid").equals(String.valueOf(bag.get("bagid"))))
						return StubServer.ok(t.get("code"));
				for (Object code : (List<?>) bag.get("codes")) {
					if (takenCode(String.valueOf(code)) != null)
						continue;
					Map<String, Object> t = new LinkedHashMap<String, Object>();
					t.put("uid", uid);
					t.put("bagid", String.valueOf(bag.get("bagid")));
					t.put("code", String.valueOf(code));
					TAKEN.add(t);
					return StubServer.ok(code);
				}
			}
			return StubServer.fail(203, "礼包已领完");
		}
		List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
		synchronized (TAKEN) {
			for (int i = TAKEN.size() - 1; i >= 0; i--) {
				Map<String, Object> t = TAKEN.get(i);
				if (!t.get("uid").equals(uid))
					continue;
				Map<String, Object> bag = bag(t.get("bagid"));
				Map<String, Object> game = game(bag.get("gameid"));
				Map<String, Object> e = new LinkedHashMap<String, Object>();
				e.put("bagname", bag.get("bagname"));
				e.put("bagid", String.valueOf(bag.get("bagid")));
				e.put("bagno", t.get("code"));
				e.put("haedpath", game != null ? game.get("icon") : "");
				e.put("gamename", game != null ? game.get("name") : "");
				e.put("validity", bag.get("periodvalidity"));
				mine.add(e);
			}
		}
		return StubServer.ok(StubServer.page(mine, r.intParam("pageNum", 1), r.intParam("pageSize", 15)));
	}

	/**
	 * Search (SearchActivity, SearchSecondActivity): data {game_data, gods, game_ways} for the
	 * keyword, case ignored. Games whose name or type holds it (most downloaded first); gods (the
	 * users of users.json marked god) whose nickname or one of whose games' names holds it; guides
	 * whose title or description or game's name holds it (newest first). type "1", "3" or "2"
	 * fills only the games, gods or guides; the other two stay empty.
	 */
	static Object search(Request r) throws Exception {
		String word = r.param("keyword").trim().toLowerCase(Locale.ROOT);
		if (word.isEmpty())
			return StubServer.fail(400, "请输入您所要搜索的内容");
		String type = r.param("type");
		List<Map<String, Object>> games = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> gods = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> ways = new ArrayList<Map<String, Object>>();
		if (type.isEmpty() || type.equals("1")) {
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> g : games())
				if (holds(g.get("name"), word) || holds(g.get("type"), word))
					found.add(g);
			Collections.sort(found, Comparator.comparing((Map<String, Object> g) -> number(g.get("downcount"))).reversed());
			for (Map<String, Object> g : found)
				games.add(appBean(g));
		}
		if (type.isEmpty() || type.equals("3")) {
			for (Map<String, Object> u : AccountEndpoints.users()) {
				if (!Boolean.TRUE.equals(u.get("god")))
					continue;
				boolean hit = holds(u.get("nickname"), word);
				List<String> icons = new ArrayList<String>();
				for (Object id : (List<?>) u.get("games")) {
					Map<String, Object> g = game(id);
					if (g == null)
						continue;
					icons.add(String.valueOf(g.get("icon")));
					hit |= holds(g.get("name"), word);
				}
				if (hit)
					gods.add(god(u, icons));
			}
		}
		if (type.isEmpty() || type.equals("2")) {
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> w : guides()) {
				Map<String, Object> g = game(w.get("gameid"));
				if (holds(w.get("title"), word) || holds(w.get("description"), word)
						|| (g != null && holds(g.get("name"), word)))
					found.add(w);
			}
			sortNewestFirst(found);
			for (Map<String, Object> w : found)
				ways.add(guide(w));
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("game_data", games);
		data.put("gods", gods);
		data.put("game_ways", ways);
		return StubServer.ok(data);
	}

	/** A game as AppBean.getAppBean reads it (stypename its type, apksize in bytes as text). */
	static Map<String, Object> appBean(Map<String, Object> g) {
		Map<String, Object> a = new LinkedHashMap<String, Object>();
		a.put("id", String.valueOf(g.get("id")));
		a.put("name", g.get("name"));
		a.put("oritime", g.get("oritime"));
		a.put("stypename", g.get("type"));
		a.put("version", g.get("version"));
		a.put("apksize", String.valueOf(g.get("apksize")));
		a.put("downcount", g.get("downcount"));
		a.put("appdesc", g.get("appdesc"));
		a.put("iconurl", g.get("icon"));
		a.put("appstar", g.get("appstar"));
		a.put("packagename", g.get("packagename"));
		a.put("md5code", g.get("md5code"));
		a.put("downurl", g.get("downurl"));
		a.put("imglist", g.get("imglist"));
		return a;
	}

	/** A guide as GameStrategyEntity.getGameStrategy reads it. */
	private static Map<String, Object> guide(Map<String, Object> w) {
		Map<String, Object> e = new LinkedHashMap<String, Object>();
		e.put("id", String.valueOf(w.get("id")));
		e.put("title", w.get("title"));
		e.put("description", w.get("description"));
		e.put("gameid", String.valueOf(w.get("gameid")));
		e.put("url", GUIDE_PAGE + "?id=" + w.get("id"));
		e.put("inputtime", w.get("inputtime"));
		return e;
	}

	/** A god as NearbyPeopleInfo.getInfo reads it; distance is unknown here (no place is sent). */
	private static Map<String, Object> god(Map<String, Object> u, List<String> icons) {
		Map<String, Object> e = new LinkedHashMap<String, Object>();
		e.put("uid", String.valueOf(u.get("uid")));
		e.put("nicename", u.get("nickname"));
		e.put("head", u.get("head"));
		e.put("age", String.valueOf(AccountEndpoints.age(String.valueOf(u.get("birth")).split("-"))));
		e.put("gender", String.valueOf(u.get("gender")));
		e.put("distance", "");
		e.put("lasttime", AccountEndpoints.lastLogin(u));
		e.put("signature", u.get("signature"));
		e.put("game_ico_list", icons);
		return e;
	}

	/** The games (games.json). */
	static List<Map<String, Object>> games() throws Exception {
		return list(StubServer.data("games.json"));
	}

	/** The game with this id, or null. */
	static Map<String, Object> game(Object id) throws Exception {
		for (Map<String, Object> g : games())
			if (String.valueOf(g.get("id")).equals(String.valueOf(id)))
				return g;
		return null;
	}

	private static Map<String, Object> category(String name) throws Exception {
		for (Map<String, Object> c : list(StubServer.data("categories.json")))
			if (name.equals(c.get("name")))
				return c;
		return null;
	}

	private static List<Map<String, Object>> guides() throws Exception {
		return list(StubServer.data("guides.json"));
	}

	static List<Map<String, Object>> bags() throws Exception {
		return list(StubServer.data("gifts.json"));
	}

	private static Map<String, Object> bag(Object id) throws Exception {
		for (Map<String, Object> b : bags())
			if (String.valueOf(b.get("bagid")).equals(String.valueOf(id)))
				return b;
		return null;
	}

	/** The taking of this code, or null. */
	private static Map<String, Object> takenCode(String code) {
		synchronized (TAKEN) {
			for (Map<String, Object> t : TAKEN)
				if (t.get("code").equals(code))
					return t;
		}
		return null;
	}

	/** How many of the bag's codes nobody has taken. */
	static int remaining(Map<String, Object> bag) {
		int n = 0;
		for (Object code : (List<?>) bag.get("codes"))
			if (takenCode(String.valueOf(code)) == null)
				n++;
		return n;
	}

	/** Sorts guides by inputtime, then id, newest first. */
	private static void sortNewestFirst(List<Map<String, Object>> guides) {
		Collections.sort(guides, Comparator.comparing((Map<String, Object> w) -> String.valueOf(w.get("inputtime")))
				.thenComparing(w -> number(w.get("id"))).reversed());
	}

	/** Today moved by days, "yyyy-MM-dd". */
	private static String day(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, days);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(c.getTime());
	}

	private static boolean holds(Object text, String lowerWord) {
		return text != null && String.valueOf(text).toLowerCase(Locale.ROOT).contains(lowerWord);
	}

	private static long number(Object o) {
		return o instanceof Number ? ((Number) o).longValue() : Long.parseLong(String.valueOf(o).trim());
	}

	private static String escape(Object text) {
		return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> list(Object json) {
		return (List<Map<String, Object>>) json;
	}
}
