package com.velsaria.server;

import com.velsaria.server.StubServer.Request;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The endpoints of the stand-in for the app's backend (which can't be had): each answer computed
 * from the data files in stubs/server/data and the request.
 */
final class Endpoints {

	private Endpoints() {
	}

	/** Registers every endpoint with {@link StubServer#route}. */
	static void register() {
		StubServer.route("passport.example", "/mbox/update", Endpoints::update);
		StubServer.route("app.gamebox.example", "/box-gameClick", Endpoints::gameClick);
		AccountEndpoints.register();
		GameEndpoints.register();
		UploadEndpoints.register();
		CircleEndpoints.register();
		DownloadEndpoints.register();
		GodEndpoints.register();
		OrderEndpoints.register();
		ClassEndpoints.register();
		GiftEndpoints.register();
		ShopEndpoints.register();
		StrategyEndpoints.register();
		MemberEndpoints.register();
		BoxAccountEndpoints.register();
		BoxEndpoints.register();
	}

	/**
	 * The version check at start (QiPaFlashActivity, parsed by JsonUtil.parseJsonToTitle), from
	 * releases.json and the app's version {@code apkver}: newversion and down_url of the newest
	 * release, minversion the newest release marked required, desc the notes of every release
	 * newer than apkver, newest first (empty when the app is up to date).
	 */
	static Object update(Request r) throws Exception {
		List<Map<String, Object>> releases = list(StubServer.data("releases.json"));
		String apkver = r.param("apkver");
		Map<String, Object> newest = null;
		Map<String, Object> required = null;
		for (Map<String, Object> rel : releases) {
			String v = (String) rel.get("version");
			if (newest == null || compareVersions(v, (String) newest.get("version")) > 0)
				newest = rel;
			if (Boolean.TRUE.equals(rel.get("required"))
					&& (required == null || compareVersions(v, (String) required.get("version")) > 0))
				required = rel;
		}
		if (newest == null)
			return StubServer.fail(404, "no release");
		List<Map<String, Object>> newer = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> rel : releases)
			if (compareVersions((String) rel.get("version"), apkver) > 0)
				newer.add(rel);
		newer.sort((a, b) -> compareVersions((String) b.get("version"), (String) a.get("version")));
		StringBuilder desc = new StringBuilder();
		for (Map<String, Object> rel : newer)
			desc.append(desc.length() > 0 ? "\n" : "").append(rel.get("version")).append(": ").append(rel.get("desc"));

		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("newversion", newest.get("version"));
		data.put("minversion", required != null ? required.get("version") : newest.get("version"));
		data.put("down_url", newest.get("down_url"));
		data.put("desc", desc.toString());
		return StubServer.ok(data);
	}

	/**
	 * A game's click being counted (VelsariaContext.setClickRate, tag and gameid): adds one to the
	 * game's clicks in games.json (in memory) and answers the new count.
	 */
	static Object gameClick(Request r) throws Exception {
		String id = r.param("gameid");
		for (Map<String, Object> game : list(StubServer.data("games.json"))) {
			if (String.valueOf(game.get("id")).equals(id)) {
				synchronized (game) {
					long clicks = ((Number) game.get("clicks")).longValue() + 1;
					game.put("clicks", clicks);
					Map<String, Object> data = new LinkedHashMap<String, Object>();
					data.put("gameid", game.get("id"));
					data.put("tag", r.param("tag"));
					data.put("clicks", clicks);
					return StubServer.ok(data);
				}
			}
		}
		return StubServer.fail(404, "no game " + id);
	}

	/** Compares dotted versions part by part as numbers ("1.10" > "1.9"); a missing or non-numeric part counts as 0. */
	static int compareVersions(String a, String b) {
		String[] x = a == null ? new String[0] : a.split("\\.");
		String[] y = b == null ? new String[0] : b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Long.compare(part(x, i), part(y, i));
			if (c != 0)
				return c;
		}
		return 0;
	}

	private static long part(String[] parts, int i) {
		try {
			return i < parts.length ? Long.parseLong(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> list(Object json) {
		return (List<Map<String, Object>>) json;
	}
}
