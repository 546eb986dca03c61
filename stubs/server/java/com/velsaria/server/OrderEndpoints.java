package com.velsaria.server;

import com.velsaria.server.StubServer.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The order tab's endpoints of the stand-in server: the gods near a place (gods.json, x =
 * longitude, y = latitude), the signed-in person's orders (orders.json), the places to play at
 * near a point (bars.json) and the people one follows (follows.json, profiles from users.json).
 */
final class OrderEndpoints {

	/** How far from the point asked a god still counts as near, in metres. */
	static final double NEAR = 5000;

	private OrderEndpoints() {
	}

	static void register() {
		StubServer.route("passport.gamebox.example", "/play/nearGod", OrderEndpoints::nearGod);
		StubServer.route("passport.example", "/play/getorder", OrderEndpoints::orders);
		StubServer.route("passport.example", "/play/getorderinfo", OrderEndpoints::order);
		StubServer.route("passport.service.example", "/index/getbar", OrderEndpoints::bars);
		StubServer.route("passport.app.example", "/mmember/followers", OrderEndpoints::followers);
	}

	/**
	 * The gods within {@value #NEAR} m of the point x (longitude), y (latitude)
	 * (PlaceOrderFragment, NearGod): nearest first, {uid, x, y, head, nicename, distance}, paged by
	 * pageNum and pageSize; an empty list where no god is near.
	 */
	static Object nearGod(Request r) throws Exception {
		double x = Double.parseDouble(r.param("x").isEmpty() ? "0" : r.param("x"));
		double y = Double.parseDouble(r.param("y").isEmpty() ? "0" : r.param("y"));
		List<Map<String, Object>> near = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> god : GodEndpoints.gods()) {
			double d = metres(x, y, num(god.get("x")), num(god.get("y")));
			if (d > NEAR)
				continue;
			Map<String, Object> user = AccountEndpoints.userByUid(god.get("uid"));
			Map<String, Object> g = new LinkedHashMap<String, Object>();
			g.put("uid", String.valueOf(god.get("uid")));
			g.put("x", String.valueOf(god.get("x")));
			g.put("y", String.valueOf(god.get("y")));
			g.put("head", user.get("head"));
			g.put("nicename", user.get("nickname"));
			g.put("distance", distance(d));
			g.put("metres", d);
			near.add(g);
		}
		Collections.sort(near, Comparator.comparing((Map<String, Object> g) -> (Double) g.get("metres")));
		for (Map<String, Object> g : near)
			g.remove("metres");
		return StubServer.ok(StubServer.page(near, r.intParam("pageNum", 1), r.intParam("pageSize", 20)));
	}

	/**
	 * The signed-in person's orders (OrderActivity, OrderCenter), newest first, paged by pageNum
	 * and pageSize (15 when absent): the god's uid and head, the game's icon, the skill's unit and
	 * prices = price x nums; 201 without a login.
	 */
	static Object orders(Request r) throws Exception {
		Map<String, Object> user = AccountEndpoints.userByToken(r.param("token"));
		if (user == null)
			return StubServer.fail(201, "请先登录");
		List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : list("orders.json"))
			if (String.valueOf(o.get("uid")).equals(String.valueOf(user.get("uid"))))
				mine.add(o);
		Collections.sort(mine, Comparator.comparing((Map<String, Object> o) -> String.valueOf(o.get("start_time"))).reversed());
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : StubServer.page(mine, r.intParam("pageNum", 1), r.intParam("pageSize", 15)))
			out.add(entry(o));
		return StubServer.ok(out);
	}

	/**
	 * One of the signed-in person's orders by its id (OrderDetailsActivity), as getorder lists it;
	 * 201 without a login, 202 for an id that is not one of the person's orders.
	 */
	static Object order(Request r) throws Exception {
		Map<String, Object> user = AccountEndpoints.userByToken(r.param("token"));
		if (user == null)
			return StubServer.fail(201, "请先登录");
		for (Map<String, Object> o : list("orders.json"))
			if (String.valueOf(o.get("order_id")).equals(r.param("id"))
					&& String.valueOf(o.get("uid")).equals(String.valueOf(user.get("uid"))))
				return StubServer.ok(entry(o));
		return StubServer.fail(202, "订单不存在");
	}

	/** An order as the person sees it (OrderCenter). */
	private static Map<String, Object> entry(Map<String, Object> o) throws Exception {
		Map<String, Object> skill = null;
		for (Map<String, Object> s : GodEndpoints.skills(GodEndpoints.god(o.get("god"))))
			if (String.valueOf(s.get("id")).equals(String.valueOf(o.get("skill"))))
				skill = s;
		Map<String, Object> e = new LinkedHashMap<String, Object>();
		e.put("order_id", o.get("order_id"));
		e.put("order_sn", o.get("order_sn"));
		e.put("uid", String.valueOf(o.get("god")));
		e.put("head", AccountEndpoints.userByUid(o.get("god")).get("head"));
		e.put("game_ico", GodEndpoints.project(skill.get("gameid")).get("ico"));
		e.put("start_time", o.get("start_time"));
		e.put("nums", o.get("nums"));
		e.put("unit", skill.get("unit"));
		e.put("prices", String.valueOf((long) num(skill.get("price")) * (long) num(o.get("nums"))));
		e.put("status", o.get("status"));
		e.put("comment_status", o.get("comment_status"));
		e.put("star", o.get("star"));
		e.put("refuse_status", o.get("refuse_status"));
		return e;
	}

	/**
	 * The places to play at in city cityid (PayChooseAddress, WangBa), nearest to x (longitude),
	 * y (latitude) first: data keyed by the place's id, {name, address, distance, isrecom}.
	 */
	static Object bars(Request r) throws Exception {
		double x = Double.parseDouble(r.param("x").isEmpty() ? "0" : r.param("x"));
		double y = Double.parseDouble(r.param("y").isEmpty() ? "0" : r.param("y"));
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> b : list("bars.json"))
			if (String.valueOf(b.get("cityid")).equals(r.param("cityid")))
				found.add(b);
		Collections.sort(found, Comparator.comparing((Map<String, Object> b) -> metres(x, y, num(b.get("x")), num(b.get("y")))));
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		for (Map<String, Object> b : found) {
			Map<String, Object> e = new LinkedHashMap<String, Object>();
			e.put("name", b.get("name"));
			e.put("address", b.get("address"));
			e.put("distance", distance(metres(x, y, num(b.get("x")), num(b.get("y")))));
			e.put("isrecom", b.get("isrecom"));
			data.put(String.valueOf(b.get("id")), e);
		}
		return StubServer.ok(data);
	}

	/**
	 * The people the signed-in person follows (AddressBookActivity, Friend): followed_data, each
	 * with isfriends "1" when they follow back, and new_firends, those who follow the person
	 * without being followed back (follows.json); 201 without a login.
	 */
	static Object followers(Request r) throws Exception {
		Map<String, Object> user = AccountEndpoints.userByToken(r.param("token"));
		if (user == null)
			return StubServer.fail(201, "请先登录");
		String uid = String.valueOf(user.get("uid"));
		List<Map<String, Object>> followed = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> fresh = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> u : AccountEndpoints.users()) {
			String other = String.valueOf(u.get("uid"));
			boolean iFollow = follows(uid, other), followsMe = follows(other, uid);
			if (!iFollow && !followsMe)
				continue;
			Map<String, Object> f = GodEndpoints.profile(u);
			f.put("age", String.valueOf(f.get("age")));
			List<Object> icons = new ArrayList<Object>();
			Map<String, Object> god = GodEndpoints.god(other);
			if (god != null)
				for (Map<String, Object> s : GodEndpoints.skills(god))
					icons.add(GodEndpoints.project(s.get("gameid")).get("ico"));
			f.put("game_ico_list", icons);
			f.put("isfriends", iFollow && followsMe ? "1" : "0");
			(iFollow ? followed : fresh).add(f);
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("followed_data", followed);
		data.put("new_firends", fresh);
		return StubServer.ok(data);
	}

	/** Whether a follows b (follows.json). */
	static boolean follows(String a, String b) throws Exception {
		for (Map<String, Object> f : list("follows.json"))
			if (String.valueOf(f.get("uid")).equals(a))
				for (Object o : (List<?>) f.get("follows"))
					if (String.valueOf(o).equals(b))
						return true;
		return false;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> list(String file) throws Exception {
		return (List<Map<String, Object>>) StubServer.data(file);
	}

	/** Great-circle distance in metres between two points given as longitude, latitude. */
	static double metres(double lng1, double lat1, double lng2, double lat2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** A distance as the app shows it: "850m", "1.2km". */
	static String distance(double metres) {
		return metres < 1000 ? Math.round(metres) + "m" : String.format(java.util.Locale.ROOT, "%.1fkm", metres / 1000);
	}

	private static double num(Object o) {
		return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(String.valueOf(o));
	}
}
