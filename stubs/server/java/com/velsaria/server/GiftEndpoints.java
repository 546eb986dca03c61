package com.velsaria.server;

import com.velsaria.server.StubServer.Request;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The earlier version's gift bags (GiftModuleActivity, GiftBagActivity, GameBagSearchActivity,
 * QiPaGiftActivity): the bags of gifts.json and the codes taken, as {@link GameEndpoints} keeps
 * them for the current version (one store: a code taken on either host is taken on both).
 */
final class GiftEndpoints {

	private GiftEndpoints() {
	}

	static void register() {
		StubServer.route("passport.gamebox.example", "/mgame/giftlist", GameEndpoints::giftlist);
		StubServer.route("passport.gamebox.example", "/mgame/getusecard", GameEndpoints::getusecard);
		StubServer.route("passport.gamebox.example", "/mgame/gift", GameEndpoints::gift);
		StubServer.route("mcms.gamebox.example", "/m_api/api.gifts.php", GiftEndpoints::gifts);
		StubServer.route("app.giftbox.example", "/box-/fuwu.html", GiftEndpoints::bagGames);
		StubServer.route("app.giftbox.example", "/box-/giftBagModuleDate.html", GiftEndpoints::moduleDates);
	}

	/**
	 * Every bag (QiPaGiftActivity; JsonUtil.parseJsonToGift): its game, total codes and those
	 * nobody took yet (remain), the validity split at "至" into begintime and cutofftime.
	 */
	static Object gifts(Request r) throws Exception {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> bag : GameEndpoints.bags()) {
			Map<String, Object> game = GameEndpoints.game(bag.get("gameid"));
			if (game == null)
				continue;
			String[] period = String.valueOf(bag.get("periodvalidity")).split("至");
			Map<String, Object> e = new LinkedHashMap<String, Object>();
			e.put("id", String.valueOf(bag.get("bagid")));
			e.put("gameid", String.valueOf(game.get("id")));
			e.put("gamename", game.get("name"));
			e.put("iconurl", game.get("icon"));
			e.put("version", game.get("version"));
			e.put("star", String.valueOf(game.get("appstar")));
			e.put("giftname", bag.get("bagname"));
			e.put("total", String.valueOf(((List<?>) bag.get("codes")).size()));
			e.put("remain", String.valueOf(GameEndpoints.remaining(bag)));
			e.put("begintime", period[0]);
			e.put("cutofftime", period[period.length - 1]);
			e.put("gifttype", String.valueOf(bag.get("bagname")).replace(String.valueOf(game.get("name")), ""));
			e.put("giftcontent", bag.get("bagcontent"));
			e.put("giftdesc", game.get("name") + " " + game.get("version") + " 及以上版本可用");
			e.put("level", "0");
			out.add(e);
		}
		return StubServer.ok(out);
	}

	/**
	 * The games that have bags, for the bag search's suggestions (GameBagSearchActivity;
	 * ServiceGiftBagModule.JSONToObjct 9): data [{name, id}], in the order of giftlist.
	 */
	static Object bagGames(Request r) throws Exception {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<?, ?> g : allModuleDates()) {
			Map<String, Object> e = new LinkedHashMap<String, Object>();
			e.put("name", g.get("gamename"));
			e.put("id", g.get("gameid"));
			out.add(e);
		}
		return StubServer.ok(out);
	}

	/**
	 * The games with bags as giftlist gives them (GameBagSearchActivity; JSONToObjct 0): page
	 * pageNum of 15, or with gameId just that game.
	 */
	static Object moduleDates(Request r) throws Exception {
		if (r.param("gameId").isEmpty())
			return GameEndpoints.giftlist(r);
		List<Object> out = new ArrayList<Object>();
		for (Map<?, ?> g : allModuleDates())
			if (r.param("gameId").equals(g.get("gameid")))
				out.add(g);
		return StubServer.ok(out);
	}

	private static List<Map<?, ?>> allModuleDates() throws Exception {
		Map<String, String> all = new LinkedHashMap<String, String>();
		all.put("pageSize", String.valueOf(Integer.MAX_VALUE));
		List<Map<?, ?>> out = new ArrayList<Map<?, ?>>();
		for (Object g : (List<?>) ((Map<?, ?>) GameEndpoints.giftlist(new Request("", "", "GET", all))).get("data"))
			out.add((Map<?, ?>) g);
		return out;
	}
}
