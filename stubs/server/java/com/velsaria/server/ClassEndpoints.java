package com.velsaria.server;

import com.velsaria.server.StubServer.Request;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The earlier version's game classes on gamebox.example (GameClassMainActivity,
 * GameClassNTypeActivity, GameClassSearchActivity): the categories of categories.json and the
 * games of games.json, as {@link GameEndpoints} serves them to the current version.
 */
final class ClassEndpoints {

	private ClassEndpoints() {
	}

	static void register() {
		StubServer.route("gamebox.example", "/mgame/getcate", ClassEndpoints::getcate);
		StubServer.route("gamebox.example", "/mgame/list", GameEndpoints::list);
		StubServer.route("gamebox.example", "/mgame/search", ClassEndpoints::search);
	}

	/**
	 * The categories of one group (GameClassMainActivity; ServiceGiftBagModule.getGameType):
	 * those of categories.json whose cateid is the request's ("1" online, "2" single-player), each
	 * {heardPath, id, name, cateid}.
	 */
	static Object getcate(Request r) throws Exception {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Object o : (List<?>) StubServer.data("categories.json")) {
			Map<?, ?> c = (Map<?, ?>) o;
			if (!String.valueOf(c.get("cateid")).equals(r.param("cateid")))
				continue;
			Map<String, Object> e = new LinkedHashMap<String, Object>();
			e.put("heardPath", c.get("icon"));
			e.put("id", String.valueOf(c.get("id")));
			e.put("name", c.get("name"));
			e.put("cateid", String.valueOf(c.get("cateid")));
			out.add(e);
		}
		return StubServer.ok(out);
	}

	/**
	 * Game search (GameClassSearchActivity, JsonUtil.getGameClass): the games whose name or type
	 * holds the keyword, case ignored, in the order of games.json; 400 without a keyword.
	 */
	static Object search(Request r) throws Exception {
		String word = r.param("keyword").trim().toLowerCase(Locale.ROOT);
		if (word.isEmpty())
			return StubServer.fail(400, "请输入你要查找的内容");
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> g : GameEndpoints.games())
			if (String.valueOf(g.get("name")).toLowerCase(Locale.ROOT).contains(word)
					|| String.valueOf(g.get("type")).toLowerCase(Locale.ROOT).contains(word))
				out.add(GameEndpoints.appBean(g));
		return StubServer.ok(out);
	}
}
