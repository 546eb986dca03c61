package com.velsaria.server;

import com.velsaria.server.StubServer.Html;
import com.velsaria.server.StubServer.Request;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The earlier version's account screens: the game box's user info (QiPaUpdateUser, LoginApi),
 * which also takes a new nickname, and the first-recharge page (QiPaFirstRecharge).
 */
final class BoxAccountEndpoints {

	private BoxAccountEndpoints() {
	}

	static void register() {
		StubServer.route("app.gamebox.example", "/member-getUserinfo", BoxAccountEndpoints::userinfo);
		StubServer.route("recharge.gamebox.example", "/", BoxAccountEndpoints::recharge);
	}

	/**
	 * The token's person (JsonUtil.decode reads data {token, username, uid}); with niceName
	 * (QiPaUpdateUser) that becomes their nickname in users.json (in memory), as the member info
	 * shows it afterwards. -2 when the token belongs to no login; 201 (no data) for an empty name.
	 */
	static Object userinfo(Request r) throws Exception {
		Map<String, Object> user = AccountEndpoints.userByToken(r.param("token"));
		if (user == null)
			return StubServer.fail(-2, "未登录或登录已过期");
		if (r.params.containsKey("niceName")) {
			String name = r.param("niceName").trim();
			if (name.isEmpty())
				return StubServer.fail(201, "昵称不能为空");
			user.put("nickname", name);
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("token", r.param("token"));
		data.put("username", user.get("username"));
		data.put("uid", user.get("uid"));
		data.put("nickname", user.get("nickname"));
		data.put("niceName", user.get("nickname"));
		return StubServer.ok(data);
	}

	/** The first-recharge offers of recharge.json as a page (QiPaFirstRecharge's WebView). */
	static Object recharge(Request r) throws Exception {
		Map<?, ?> page = (Map<?, ?>) StubServer.data("recharge.json");
		StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
				.append(page.get("title")).append("</title></head><body><h2>").append(page.get("title")).append("</h2><ul>");
		for (Object o : (List<?>) page.get("offers")) {
			Map<?, ?> offer = (Map<?, ?>) o;
			sb.append("<li>首充").append(offer.get("amount")).append("元：赠送").append(offer.get("bonus"))
					.append("积分，另得").append(offer.get("gift")).append("</li>");
		}
		return new Html(sb.append("</ul><p>").append(page.get("note")).append("</p></body></html>").toString());
	}
}
