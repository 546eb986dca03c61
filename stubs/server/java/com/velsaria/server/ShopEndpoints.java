package com.velsaria.server;

import com.velsaria.server.StubServer.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The earlier version's points shop (PointsSystemMainActivity and the screens it leads to): the
 * goods of shop.json, exchanged for the points of users.json (taken from the person's record in
 * memory), and the delivery addresses people save. Exchanges and addresses are kept in memory.
 * The shop answers code 1 for success, as its screens read it.
 */
final class ShopEndpoints {

	private static final String HOST = "app.pointsmall.example";

	/** Exchanges made: {uid, goods_id, number, card_no, orderid, address}, oldest first. */
	private static final List<Map<String, Object>> EXCHANGES = new ArrayList<Map<String, Object>>();
	/** Saved addresses: {uid, id, real_name, tel, region, address, code, default}, newest first. */
	private static final List<Map<String, Object>> ADDRESSES = new ArrayList<Map<String, Object>>();

	private ShopEndpoints() {
	}

	static void register() {
		StubServer.route("app.points-shop.example", "/shop-index", ShopEndpoints::index);
		StubServer.route(HOST, "/shop-charge", ShopEndpoints::charge);
		StubServer.route(HOST, "/shop-address", ShopEndpoints::address);
		StubServer.route(HOST, "/shop-setaddress", ShopEndpoints::setaddress);
		StubServer.route(HOST, "/shop-mygoods", ShopEndpoints::mygoods);
		StubServer.route("ads.pointsmall.example", "/shop/help.html", ShopEndpoints::page);
		StubServer.route("ads.pointsmall.example", "/shop/charge.html", ShopEndpoints::page);
	}

	/**
	 * The shop's help pages (PointsSystemDuiHuanBangZhuActivity help.html,
	 * PointsSystemZhuanQuJiFenActivity charge.html): the page of shop-pages.json the file names.
	 */
	static Object page(Request r) throws Exception {
		String name = r.path.replaceFirst(".*/", "").replace(".html", "");
		Map<?, ?> page = (Map<?, ?>) ((Map<?, ?>) StubServer.data("shop-pages.json")).get(name);
		StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
				.append(page.get("title")).append("</title></head><body><h2>").append(page.get("title")).append("</h2>");
		for (Object p : (List<?>) page.get("paras"))
			sb.append("<p>").append(p).append("</p>");
		return new StubServer.Html(sb.append("</body></html>").toString());
	}

	/**
	 * The goods (PointsSystemMainActivity, PointsSystemReMenDuiHuanActivity,
	 * PointsSystemQuanBuJiangPinActivity; JiFenDuiHuanClass.creatJiFenDuiHuanClass): remark 1 the
	 * hot ones, any other remark all; data {apps}, number what is left in stock.
	 */
	static Object index(Request r) throws Exception {
		List<Map<String, Object>> apps = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> g : goods())
			if (!"1".equals(r.param("remark")) || ((Number) g.get("hot")).intValue() == 1)
				apps.add(goodsEntry(g));
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("apps", apps);
		return shop(1, "ok", data);
	}

	/**
	 * An exchange (PointsSystemContentActivity, PointsSystemPhoneCardActivity,
	 * PointsSystemShiWuActivity): number (1 when absent) of goods_id for the token's person. Code 2
	 * not signed in; 4 no such goods or number; 7 goods to be sent without one of the person's
	 * addresses (addressid); 6 not that many left; 5 the person's points do not cover price x
	 * number. Else the points are taken and data is {orderid, allprice, allnumber, info}: info
	 * the card numbers of a game card ([{card_no}]), the card's picture for a phone card, [] for
	 * goods sent.
	 */
	static Object charge(Request r) throws Exception {
		Map<String, Object> user = AccountEndpoints.userByToken(r.param("token"));
		if (user == null)
			return shop(2, "请重新登陆", null);
		Map<String, Object> g = goods(r.param("goods_id"));
		int number = r.intParam("number", 1);
		if (g == null || number < 1)
			return shop(4, "兑换失败", null);
		int type = ((Number) g.get("type")).intValue();
		Map<String, Object> address = type == 2 ? addressOf(user, r.param("addressid")) : null;
		if (type == 2 && address == null)
			return shop(7, "请填写地址", null);
		synchronized (EXCHANGES) {
			if (left(g) < number)
				return shop(6, "库存不足", null);
			int price = ((Number) g.get("price")).intValue() * number;
			synchronized (user) {
				int points = ((Number) user.get("points")).intValue();
				if (points < price)
					return shop(5, "余额不足", null);
				user.put("points", points - price);
			}
			String orderid = "P" + (100000 + EXCHANGES.size() + 1);
			List<Object> cards = new ArrayList<Object>();
			for (int i = 0; i < number; i++) {
				Map<String, Object> e = new LinkedHashMap<String, Object>();
				e.put("uid", String.valueOf(user.get("uid")));
				e.put("goods_id", String.valueOf(g.get("goods_id")));
				e.put("orderid", orderid);
				e.put("card_no", type == 1 ? nextCard(g) : type == 3 ? orderid + "-" + (i + 1) : "");
				e.put("address", address);
				EXCHANGES.add(e);
				Map<String, Object> card = new LinkedHashMap<String, Object>();
				card.put("card_no", e.get("card_no"));
				cards.add(card);
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("orderid", orderid);
			data.put("allprice", price);
			data.put("allnumber", number);
			data.put("info", type == 1 ? cards : type == 3 ? cardPicture(orderid) : new ArrayList<Object>());
			return shop(1, "ok", data);
		}
	}

	/** The token's person's addresses (PointsSystemShiWuActivity), the last saved first; code 2 not signed in. */
	static Object address(Request r) throws Exception {
		Map<String, Object> user = AccountEndpoints.userByToken(r.param("token"));
		if (user == null)
			return shop(2, "请重新登陆", null);
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		synchronized (ADDRESSES) {
			for (Map<String, Object> a : ADDRESSES)
				if (a.get("uid").equals(String.valueOf(user.get("uid"))))
					out.add(addressEntry(a));
		}
		return shop(1, "ok", out);
	}

	/**
	 * Saving an address (PointsSystemAdress): real_name, tel, region, address, code, default. With
	 * addressid one of the person's addresses is changed (code 4), else a new one is added (code 1);
	 * either way it becomes the first. Code 2 not signed in, 3 a field missing or addressid not theirs.
	 */
	static Object setaddress(Request r) throws Exception {
		Map<String, Object> user = AccountEndpoints.userByToken(r.param("token"));
		if (user == null)
			return shop(2, "请重新登陆", null);
		for (String field : new String[] { "real_name", "tel", "region", "address", "code" })
			if (r.param(field).trim().isEmpty())
				return shop(3, "添加失败", null);
		synchronized (ADDRESSES) {
			Map<String, Object> a = null;
			if (!r.param("addressid").isEmpty()) {
				a = addressOf(user, r.param("addressid"));
				if (a == null)
					return shop(3, "添加失败", null);
				ADDRESSES.remove(a);
			} else {
				a = new LinkedHashMap<String, Object>();
				a.put("uid", String.valueOf(user.get("uid")));
				a.put("id", String.valueOf(ADDRESSES.size() + 1));
			}
			for (String field : new String[] { "real_name", "tel", "region", "address", "code", "default" })
				a.put(field, r.param(field).trim());
			ADDRESSES.add(0, a);
			return shop(r.param("addressid").isEmpty() ? 1 : 4, "ok", addressEntry(a));
		}
	}

	/**
	 * The token's person's exchanges, newest first (MyPointsList;
	 * JiFenDuiHuanClass.creatMyJiFenDuiHuanClass): data {apps}, each the goods with its card
	 * number, the card's picture (goods_pic) and the address it goes to; code 2 not signed in.
	 */
	static Object mygoods(Request r) throws Exception {
		Map<String, Object> user = AccountEndpoints.userByToken(r.param("token"));
		if (user == null)
			return shop(2, "请重新登陆", null);
		List<Map<String, Object>> apps = new ArrayList<Map<String, Object>>();
		synchronized (EXCHANGES) {
			for (Map<String, Object> e : EXCHANGES) {
				if (!e.get("uid").equals(String.valueOf(user.get("uid"))))
					continue;
				Map<String, Object> g = goods(e.get("goods_id"));
				Map<String, Object> entry = goodsEntry(g);
				entry.put("card_no", e.get("card_no"));
				entry.put("goods_pic", cardPicture(e.get("orderid")));
				entry.put("number", "1");
				entry.put("pic", picture(g));
				Map<?, ?> a = (Map<?, ?>) e.get("address");
				for (String field : new String[] { "id", "real_name", "tel", "region", "address", "code", "default" })
					entry.put(field, a == null ? (field.equals("default") ? "0" : "") : a.get(field));
				apps.add(entry);
			}
		}
		Collections.reverse(apps);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("apps", apps);
		return shop(1, "ok", data);
	}

	/** The goods as JiFenDuiHuanClass.creatJiFenDuiHuanClass reads them. */
	private static Map<String, Object> goodsEntry(Map<String, Object> g) {
		Map<String, Object> e = new LinkedHashMap<String, Object>();
		for (String field : new String[] { "goods_id", "goods_name", "content", "direction", "endtime", "kefu", "ps", "price", "type" })
			e.put(field, String.valueOf(g.get(field)));
		e.put("remark", String.valueOf(g.get("hot")));
		e.put("number", String.valueOf(left(g)));
		List<Object> pics = new ArrayList<Object>();
		Map<String, Object> pic = new LinkedHashMap<String, Object>();
		pic.put("img", picture(g));
		pics.add(pic);
		e.put("pic", pics);
		return e;
	}

	private static Map<String, Object> addressEntry(Map<String, Object> a) {
		Map<String, Object> e = new LinkedHashMap<String, Object>(a);
		e.remove("uid");
		return e;
	}

	private static Map<String, Object> addressOf(Map<String, Object> user, String id) {
		synchronized (ADDRESSES) {
			for (Map<String, Object> a : ADDRESSES)
				if (a.get("id").equals(id) && a.get("uid").equals(String.valueOf(user.get("uid"))))
					return a;
		}
		return null;
	}

	/** How many are left: a game card's numbers nobody took, else the stock less those exchanged. */
	private static int left(Map<String, Object> g) {
		int taken = 0;
		synchronized (EXCHANGES) {
			for (Map<String, Object> e : EXCHANGES)
				if (e.get("goods_id").equals(String.valueOf(g.get("goods_id"))))
					taken++;
		}
		Object cards = g.get("cards");
		return (cards != null ? ((List<?>) cards).size() : ((Number) g.get("stock")).intValue()) - taken;
	}

	/** A game card's first number nobody took (the caller checked that one is left). */
	private static String nextCard(Map<String, Object> g) {
		for (Object card : (List<?>) g.get("cards")) {
			boolean taken = false;
			for (Map<String, Object> e : EXCHANGES)
				taken |= card.equals(e.get("card_no"));
			if (!taken)
				return String.valueOf(card);
		}
		throw new IllegalStateException("no card left");
	}

	private static String picture(Map<String, Object> g) {
		return "http://" + HOST + "/images/goods_" + g.get("goods_id") + ".png";
	}

	private static String cardPicture(Object orderid) {
		return "http://" + HOST + "/images/card_" + orderid + ".png";
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> goods() throws Exception {
		return (List<Map<String, Object>>) StubServer.data("shop.json");
	}

	private static Map<String, Object> goods(Object id) throws Exception {
		for (Map<String, Object> g : goods())
			if (String.valueOf(g.get("goods_id")).equals(String.valueOf(id)))
				return g;
		return null;
	}

	/** The shop's answer: {code, msg, data}. */
	private static Map<String, Object> shop(int code, String msg, Object data) {
		Map<String, Object> m = StubServer.fail(code, msg);
		if (data != null)
			m.put("data", data);
		return m;
	}
}
