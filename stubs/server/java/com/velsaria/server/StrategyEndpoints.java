package com.velsaria.server;

import com.velsaria.server.StubServer.Request;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The earlier version's strategies (GameStrategyActivity, GameStrategyContent1Activity,
 * GameStrategySearchActivity): the guides of guides.json as {@link GameEndpoints#getways} pages
 * them for the current version, wrapped as this code reads them.
 */
final class StrategyEndpoints {

	private StrategyEndpoints() {
	}

	static void register() {
		StubServer.route("app.gamebox.example", "/box-getGameways", StrategyEndpoints::gameways);
		StubServer.route("app.gamebox.example", "/box-/gameStrategyJSON.html", StrategyEndpoints::strategyJson);
		StubServer.route("app.gamebox.example", "/box-/gameStrategyfuwu.html", StrategyEndpoints::names);
	}

	/**
	 * A page of guides, of one game when gameid is given (GameStrategyActivity tag 11,
	 * GameStrategyContent1Activity tag 21; ServiceGiftBagModule.getGameStrategyClass): data
	 * {pagNum: how many pages there are, apps: page pageNum (pageSize 15 when absent), newest first}.
	 */
	static Object gameways(Request r) throws Exception {
		int size = r.intParam("pageSize", 15);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("pagNum", Math.max(1, (guides(r.param("gameid")).size() + size - 1) / size));
		data.put("apps", ((Map<?, ?>) GameEndpoints.getways(r)).get("data"));
		return StubServer.ok(data);
	}

	/**
	 * The strategy search's results (GameStrategySearchActivity; JSONToObjct 8), as
	 * {@link #gameways}: tag 22 the guides of gameId (all of them without it, paged), tag 23 the
	 * one guide nameID.
	 */
	static Object strategyJson(Request r) throws Exception {
		Map<String, String> params = new LinkedHashMap<String, String>(r.params);
		params.put("gameid", r.param("gameId"));
		if ("23".equals(r.param("tag"))) {
			List<Object> one = new ArrayList<Object>();
			for (Map<?, ?> g : guides(""))
				if (g.get("id").equals(r.param("nameID")))
					one.add(g);
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("pagNum", 1);
			data.put("apps", one);
			return StubServer.ok(data);
		}
		return gameways(new Request(r.host, r.path, r.method, params));
	}

	/**
	 * The names the strategy search suggests (GameStrategySearchActivity; JSONToObjct 11): one
	 * {gameName, gameId, name, nameId} per guide, its game and its title, newest first.
	 */
	static Object names(Request r) throws Exception {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<?, ?> g : guides("")) {
			Map<String, Object> game = GameEndpoints.game(g.get("gameid"));
			Map<String, Object> e = new LinkedHashMap<String, Object>();
			e.put("gameName", game != null ? game.get("name") : "");
			e.put("gameId", g.get("gameid"));
			e.put("name", g.get("title"));
			e.put("nameId", g.get("id"));
			out.add(e);
		}
		return StubServer.ok(out);
	}

	/** All guides (of one game when gameid is not empty), newest first, as getways gives them. */
	private static List<Map<?, ?>> guides(String gameid) throws Exception {
		Map<String, String> all = new LinkedHashMap<String, String>();
		all.put("gameid", gameid);
		all.put("pageSize", String.valueOf(Integer.MAX_VALUE));
		List<Map<?, ?>> out = new ArrayList<Map<?, ?>>();
		for (Object g : (List<?>) ((Map<?, ?>) GameEndpoints.getways(new Request("", "", "GET", all))).get("data"))
			out.add((Map<?, ?>) g);
		return out;
	}
}
