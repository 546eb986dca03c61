package com.velsaria.server;

import com.velsaria.server.StubServer.Html;
import com.velsaria.server.StubServer.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The friends circle's endpoints of the stand-in server: the post lists (essence, nearby,
 * followed, a person's own, one author's), likes, writing a post, nearby people and the official
 * events with their pages. Data: posts.json (author uid from users.json, text, pictures, time,
 * place, likes, comments, rewards, essence), circle_people.json (where each person is), whom one
 * follows from follows.json (OrderEndpoints.follows), events.json, and users.json/games.json for
 * authors and their game icons. Likes
 * and new posts are kept in memory.
 */
final class CircleEndpoints {

	/** How far (km) the nearby list of posts reaches. */
	private static final double NEARBY_KM = 20;
	/** Where an event's page is served: {@value}&lt;id&gt;. */
	private static final String EVENT_PAGE = "/active/page/";

	/** Post id -> uids that liked it here (in memory only). */
	private static final Map<String, Set<String>> LIKES = new ConcurrentHashMap<String, Set<String>>();

	private CircleEndpoints() {
	}

	static void register() {
		StubServer.route("passport.app.example", "/circle", CircleEndpoints::circle);
		StubServer.route("passport.gamebox.example", "/circle", CircleEndpoints::circle);
		StubServer.route("passport.app.example", "/circle/like", CircleEndpoints::like);
		StubServer.route("passport.gamebox.example", "/circle/like", CircleEndpoints::like);
		StubServer.route("passport.gamebox.example", "/play/like", CircleEndpoints::like);
		StubServer.route("passport.app.example", "/circle/getbyidessence", CircleEndpoints::byAuthor);
		StubServer.route("passport.example", "/mmember/circle", CircleEndpoints::mine);
		StubServer.route("passport.app.example", "/circle/add", CircleEndpoints::add);
		StubServer.route("passport.service.example", "/mmember/nearby", CircleEndpoints::nearby);
		StubServer.route("passport.service.example", "/active/getactives", CircleEndpoints::events);
		try {
			for (Map<String, Object> e : list(StubServer.data("events.json")))
				StubServer.route("passport.service.example", EVENT_PAGE + e.get("id"), CircleEndpoints::eventPage);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A page of the circle (EssenceFragment type 1, NearbyFragment type 2, AttentionFragment type
	 * 3; pageNum, pageSize, token), read by EssenceDynamicInfo: type 1 the essence posts, newest
	 * first; type 2 the posts within 20 km of the signed-in person's place, nearest first; type 3
	 * the signed-in person's own posts and those of the people they follow, newest first. -2
	 * without a login where one is needed (types 2 and 3), 400 for another type.
	 */
	static Object circle(Request r) throws Exception {
		Map<String, Object> me = AccountEndpoints.userByToken(r.param("token"));
		String type = r.param("type");
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		double[] here = me == null ? null : place(me.get("uid"));
		if (type.equals("1")) {
			for (Map<String, Object> p : posts())
				if (Boolean.TRUE.equals(p.get("essence")))
					found.add(p);
		} else if (type.equals("2") || type.equals("3")) {
			if (me == null)
				return StubServer.fail(-2, "请先登录");
			for (Map<String, Object> p : posts()) {
				double km = km(here, p);
				if (type.equals("2") ? km >= 0 && km <= NEARBY_KM
						: same(p.get("uid"), me.get("uid"))
								|| OrderEndpoints.follows(String.valueOf(me.get("uid")), String.valueOf(p.get("uid"))))
					found.add(p);
			}
			if (type.equals("2"))
				found.sort(Comparator.comparingDouble(p -> km(here, p)));
		} else {
			return StubServer.fail(400, "type?");
		}
		return StubServer.ok(answer(found, r, me, here));
	}

	/**
	 * One author's posts (DongTaiFragment on a god's page: uid, pageNum, pageSize, token), newest
	 * first, like_status for the signed-in person; 404 for an unknown uid.
	 */
	static Object byAuthor(Request r) throws Exception {
		if (AccountEndpoints.userByUid(r.param("uid")) == null)
			return StubServer.fail(404, "没有这个用户");
		Map<String, Object> me = AccountEndpoints.userByToken(r.param("token"));
		return StubServer.ok(answer(byUid(r.param("uid")), r, me, me == null ? null : place(me.get("uid"))));
	}

	/**
	 * The signed-in person's own posts (DynamicActivity: token, x/y its position, pageNum,
	 * pageSize), read by Dynamic.getDynamic: newest first, distances from x/y, or from the
	 * person's place when x and y are 0; -2 without a login.
	 */
	static Object mine(Request r) throws Exception {
		Map<String, Object> me = AccountEndpoints.userByToken(r.param("token"));
		if (me == null)
			return StubServer.fail(-2, "请先登录");
		double x = number(r.param("x")), y = number(r.param("y"));
		double[] here = x != 0 || y != 0 ? new double[] { x, y } : place(me.get("uid"));
		return StubServer.ok(answer(byUid(String.valueOf(me.get("uid"))), r, me, here));
	}

	/**
	 * A like (AttentionFragment, EssenceAdapter, DongTaiFragment: /circle/like; DynamicAdapter,
	 * DynamicContent: /play/like; token and circle_id): 200 with data {circle_id, like_nums} and
	 * the like kept; 201 when this person already liked the post; 404 for an unknown post; -2
	 * without a login.
	 */
	static Object like(Request r) throws Exception {
		Map<String, Object> me = AccountEndpoints.userByToken(r.param("token"));
		if (me == null)
			return StubServer.fail(-2, "请先登录");
		String id = r.param("circle_id");
		Map<String, Object> post = null;
		for (Map<String, Object> p : posts())
			if (same(p.get("id"), id))
				post = p;
		if (post == null)
			return StubServer.fail(404, "动态不存在");
		Set<String> likers = LIKES.computeIfAbsent(id, k -> ConcurrentHashMap.newKeySet());
		if (!likers.add(String.valueOf(me.get("uid"))))
			return StubServer.fail(201, "您已经赞过了");
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("circle_id", id);
		data.put("like_nums", likes(post));
		return StubServer.ok(data);
	}

	/**
	 * Writing a post (ReleaseDynamic: token, contents): the post is kept, by the signed-in person,
	 * at their place and the current time, and answered as data {circle_id}; 400 for empty text; -2
	 * without a login.
	 */
	static Object add(Request r) throws Exception {
		Map<String, Object> me = AccountEndpoints.userByToken(r.param("token"));
		if (me == null)
			return StubServer.fail(-2, "请先登录");
		String text = r.param("contents").trim();
		if (text.isEmpty())
			return StubServer.fail(400, "请输入动态内容");
		double[] here = place(me.get("uid"));
		Map<String, Object> post = new LinkedHashMap<String, Object>();
		synchronized (CircleEndpoints.class) {
			long id = 0;
			for (Map<String, Object> p : posts())
				id = Math.max(id, ((Number) p.get("id")).longValue());
			post.put("id", id + 1);
			post.put("uid", me.get("uid"));
			post.put("contents", text);
			post.put("pics", new ArrayList<Object>());
			post.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date()));
			post.put("lng", here == null ? null : here[0]);
			post.put("lat", here == null ? null : here[1]);
			post.put("likes", 0L);
			post.put("comments", 0L);
			post.put("rewards", 0L);
			post.put("essence", false);
			list(StubServer.data("posts.json")).add(post);
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("circle_id", String.valueOf(post.get("id")));
		return StubServer.ok(data);
	}

	/**
	 * Nearby people (NearByPeople: token, pageNum, pageSize, gender 1 men or 2 women, time to sort
	 * by the last login instead), read by NearbyPeopleInfo: the other registered, not banned
	 * people with a known place, nearest first, with their distance from the signed-in person;
	 * -2 without a login.
	 */
	static Object nearby(Request r) throws Exception {
		Map<String, Object> me = AccountEndpoints.userByToken(r.param("token"));
		if (me == null)
			return StubServer.fail(-2, "请先登录");
		double[] here = place(me.get("uid"));
		List<Map<String, Object>> people = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> u : AccountEndpoints.users()) {
			double[] there = place(u.get("uid"));
			if (same(u.get("uid"), me.get("uid")) || Boolean.TRUE.equals(u.get("banned")) || there == null
					|| (!r.param("gender").isEmpty() && !same(u.get("gender"), r.param("gender"))))
				continue;
			Map<String, Object> p = new LinkedHashMap<String, Object>();
			p.put("uid", String.valueOf(u.get("uid")));
			p.put("nicename", u.get("nickname"));
			p.put("head", u.get("head"));
			p.put("age", String.valueOf(AccountEndpoints.age(String.valueOf(u.get("birth")).split("-"))));
			p.put("gender", String.valueOf(u.get("gender")));
			p.put("km", km(here, there));
			p.put("distance", distance(km(here, there)));
			p.put("lasttime", AccountEndpoints.lastLogin(u));
			p.put("signature", u.get("signature"));
			p.put("game_ico_list", icons(u));
			people.add(p);
		}
		Comparator<Map<String, Object>> order = r.param("time").isEmpty()
				? Comparator.comparingDouble(p -> (Double) p.get("km"))
				: Comparator.comparing((Map<String, Object> p) -> (String) p.get("lasttime")).reversed();
		people.sort(order);
		for (Map<String, Object> p : people)
			p.remove("km");
		return StubServer.ok(StubServer.page(people, r.intParam("pageNum", 1), r.intParam("pageSize", 20)));
	}

	/**
	 * The official events (OfficialActivity): those of events.json not yet over, latest start
	 * first, as {type, title, image, link}; link is the event's page, "" for type 3 (no page).
	 */
	static Object events(Request r) throws Exception {
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> e : list(StubServer.data("events.json"))) {
			if (String.valueOf(e.get("end")).compareTo(today) < 0)
				continue;
			Map<String, Object> a = new LinkedHashMap<String, Object>();
			a.put("type", String.valueOf(e.get("type")));
			a.put("title", e.get("title"));
			a.put("image", e.get("image"));
			a.put("link", same(e.get("type"), 3) ? "" : "http://" + r.host + EVENT_PAGE + e.get("id"));
			a.put("start", e.get("start"));
			out.add(a);
		}
		out.sort(Comparator.comparing((Map<String, Object> a) -> (String) a.get("start")).reversed());
		return StubServer.ok(out);
	}

	/** An event's page (WebViewActivity from OfficialActivity, with token): its title, text and dates, greeting the signed-in person. */
	static Object eventPage(Request r) throws Exception {
		for (Map<String, Object> e : list(StubServer.data("events.json")))
			if (r.path.equals(EVENT_PAGE + e.get("id"))) {
				Map<String, Object> me = AccountEndpoints.userByToken(r.param("token"));
				return new Html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + e.get("title")
						+ "</title></head><body><h2>" + e.get("title") + "</h2><p>" + e.get("desc") + "</p><p>"
						+ e.get("start") + " 至 " + e.get("end") + "</p>"
						+ (me == null ? "" : "<p>" + me.get("nickname") + "，欢迎参加</p>") + "</body></html>");
			}
		return StubServer.fail(404, "no event");
	}

	/** The posts, the newest first (by time, then id). */
	private static List<Map<String, Object>> posts() throws Exception {
		List<Map<String, Object>> all;
		synchronized (CircleEndpoints.class) {
			all = new ArrayList<Map<String, Object>>(list(StubServer.data("posts.json")));
		}
		all.sort(Comparator.comparing((Map<String, Object> p) -> (String) p.get("time"))
				.thenComparingLong(p -> ((Number) p.get("id")).longValue()).reversed());
		return all;
	}

	private static List<Map<String, Object>> byUid(String uid) throws Exception {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : posts())
			if (same(p.get("uid"), uid))
				found.add(p);
		return found;
	}

	/** The request's page of posts in the shape EssenceDynamicInfo, Dynamic and DongTaiInfo read. */
	private static List<Map<String, Object>> answer(List<Map<String, Object>> posts, Request r,
			Map<String, Object> me, double[] here) throws Exception {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : StubServer.page(posts, r.intParam("pageNum", 1), r.intParam("pageSize", 20))) {
			Map<String, Object> u = AccountEndpoints.userByUid(p.get("uid"));
			String[] birth = String.valueOf(u.get("birth")).split("-");
			Set<String> likers = LIKES.get(String.valueOf(p.get("id")));
			Map<String, Object> a = new LinkedHashMap<String, Object>();
			a.put("memberid", String.valueOf(u.get("uid")));
			a.put("username", u.get("username"));
			a.put("nicename", u.get("nickname"));
			a.put("head", u.get("head"));
			a.put("constellation", AccountEndpoints.constellation(Integer.parseInt(birth[1]), Integer.parseInt(birth[2])));
			a.put("age", AccountEndpoints.age(birth));
			a.put("gender", String.valueOf(u.get("gender")));
			a.put("circle_id", String.valueOf(p.get("id")));
			a.put("pics", p.get("pics"));
			a.put("contents", p.get("contents"));
			a.put("distance", distance(km(here, p)));
			a.put("lasttime", p.get("time"));
			a.put("comment_nums", p.get("comments"));
			a.put("like_nums", likes(p));
			a.put("reward_nums", p.get("rewards"));
			a.put("like_status", me != null && likers != null && likers.contains(String.valueOf(me.get("uid"))) ? 1 : 0);
			a.put("game_ico_list", icons(u));
			out.add(a);
		}
		return out;
	}

	private static long likes(Map<String, Object> post) {
		Set<String> likers = LIKES.get(String.valueOf(post.get("id")));
		return ((Number) post.get("likes")).longValue() + (likers == null ? 0 : likers.size());
	}

	/** The icons of the games a user plays (users.json games, games.json icon). */
	private static List<Object> icons(Map<String, Object> user) throws Exception {
		List<Object> icons = new ArrayList<Object>();
		for (Object id : (List<?>) user.get("games")) {
			Map<String, Object> game = GameEndpoints.game(id);
			if (game != null)
				icons.add(game.get("icon"));
		}
		return icons;
	}

	/** Where a person is {lng, lat} (circle_people.json), or null. */
	private static double[] place(Object uid) throws Exception {
		for (Map<String, Object> p : list(StubServer.data("circle_people.json")))
			if (same(p.get("uid"), uid))
				return new double[] { ((Number) p.get("lng")).doubleValue(), ((Number) p.get("lat")).doubleValue() };
		return null;
	}

	/** Km from here to a post's place; -1 when either is unknown. */
	private static double km(double[] here, Map<String, Object> post) {
		if (post.get("lng") == null)
			return -1;
		return km(here, new double[] { ((Number) post.get("lng")).doubleValue(), ((Number) post.get("lat")).doubleValue() });
	}

	/** Great-circle km between two {lng, lat}; -1 when either is unknown. */
	private static double km(double[] a, double[] b) {
		if (a == null || b == null)
			return -1;
		return OrderEndpoints.metres(a[0], a[1], b[0], b[1]) / 1000;
	}

	/** A distance as the lists show it ("3.2km"); "" when unknown. */
	private static String distance(double km) {
		return km < 0 ? "" : String.format(Locale.ROOT, "%.1fkm", km);
	}

	private static double number(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static boolean same(Object a, Object b) {
		return String.valueOf(a).equals(String.valueOf(b));
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> list(Object json) {
		return (List<Map<String, Object>>) json;
	}
}
