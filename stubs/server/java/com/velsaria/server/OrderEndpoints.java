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
