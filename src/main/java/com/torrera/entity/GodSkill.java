/*
 * Holds one skill record keyed by godid, with its price and the coupons attached to it.
 * getGodSkill reads the scalar fields from a JSONObject. It then parses coupon_list through
 * Couponlist.getcoupon and groups the coupons into map by game_id. pricesCoupon is not filled by
 * the parser and stays null until setPricesCoupon. Because HashMap, ArrayList and Couponlist are
 * all serializable, a serialized GodSkill carries its coupons.
 */
package com.torrera.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大神技能Entity
 */
public class GodSkill implements Serializable{

	private static final long serialVersionUID = 5308558424650844486L;
	private String godid;
	private String name;
	private String level;
	private String pic;
	private String order_nums;
	private String unit;
	/**
	 * 技能价格
	 */
	private String game_prices;

	/**
	 * Read with getInt, unlike the string fields, so a value that cannot be read as an int makes
	 * getGodSkill throw.
	 */
	private int online;

	//优惠券列表  <游戏id, 游戏id 相同的所有优惠券>
	private Map<String, List<Couponlist>> map;
	private Map<String, String> pricesCoupon;

	public Map<String, List<Couponlist>> getMap() {
		return map;
	}

	public void setMap(Map<String, List<Couponlist>> map) {
		this.map = map;
	}

	public String getLevel() {
		return level;
	}

	public Map<String, String> getPricesCoupon() {
		return pricesCoupon;
	}

	public void setPricesCoupon(Map<String, String> pricesCoupon) {
		this.pricesCoupon = pricesCoupon;
	}


	public void setLevel(String level) {
		this.level = level;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public String getOrder_nums() {
		return order_nums;
	}
	public void setOrder_nums(String order_nums) {
		this.order_nums = order_nums;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getGodid() {
		return godid;
	}
	public void setGodid(String godid) {
		this.godid = godid;
	}

	public int getOnline() {
		return online;
	}
	public void setOnline(int online) {
		this.online = online;
	}
	public String getGame_prices() {
		return game_prices;
	}
	public void setGame_prices(String game_prices) {
		this.game_prices = game_prices;
	}

	/**
	 * String fields are copied as given. Coupons are grouped only after all scalar fields, so a
	 * bad scalar throws before coupon_list is read.
	 */
	public static GodSkill getGodSkill(JSONObject jo) throws JSONException {
		GodSkill godSkill = new GodSkill();
		godSkill.setGodid(jo.getString("godid"));
		godSkill.setName(jo.getString("name"));
		godSkill.setLevel(jo.getString("level"));
		godSkill.setPic(jo.getString("pic"));
		godSkill.setGame_prices(jo.getString("game_prices"));
		godSkill.setUnit(jo.getString("unit"));
		godSkill.setOrder_nums(jo.getString("order_nums"));
		godSkill.setOnline(jo.getInt("online"));
		// Built fresh for each call. An empty coupon_list leaves it empty rather than null, while
		// a missing coupon_list throws JSONException.
		Map<String, List<Couponlist>> map = new HashMap<String, List<Couponlist>>();

		JSONArray jArray = jo.getJSONArray("coupon_list");

		for (int n = 0; n < jArray.length(); n++) {
			Couponlist couponlist = Couponlist.getcoupon(jArray
					.getJSONObject(n));
			// The int game_id becomes the map key as text, for example 12 becomes "12", so lookups
			// must use the string form. Coupons with the same id share one list in array order.
			// For example, game ids 12, 7, 12 give "12" mapped to [first, third] and "7" mapped to
			// [second].
			String id = couponlist.getGame_id() + "";
			if(map.containsKey(id))
			{
				map.get(id).add(couponlist);
			}
			else {
				List<Couponlist> couponlists = new ArrayList<Couponlist>();
				couponlists.add(couponlist);
				map.put(id, couponlists);
			}
		}

		godSkill.setMap(map);

		return godSkill;
	}

	/**
	 * Static so it can be built and serialized without a GodSkill instance. getcoupon creates one
	 * from each coupon_list element.
	 */
	public static class Couponlist implements Serializable {

		private static final long serialVersionUID = 4686983542340984567L;
		private String couponid_name;

		private String content;
		private String couponid;
		private String range;
		private String expiry;
		/**
		 * money and condition are plain ints as read from JSON, with no unit or scale applied
		 * here.
		 */
		private int  money;
		private int coupon_type;
		private String cat_ico;
		private String game_ico;
		private int condition;
		private int user_coupon_id;
		private int game_id;

		public String getCouponid_name() {
			return couponid_name;
		}

		public void setCouponid_name(String couponid_name) {
			this.couponid_name = couponid_name;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getCouponid() {
			return couponid;
		}

		public void setCouponid(String couponid) {
			this.couponid = couponid;
		}

		public String getRange() {
			return range;
		}

		public void setRange(String range) {
			this.range = range;
		}

		public String getExpiry() {
			return expiry;
		}

		public void setExpiry(String expiry) {
			this.expiry = expiry;
		}

		public int getMoney() {
			return money;
		}

		public void setMoney(int money) {
			this.money = money;
		}

		public int getCoupon_type() {
			return coupon_type;
		}

		public void setCoupon_type(int coupon_type) {
			this.coupon_type = coupon_type;
		}

		public String getCat_ico() {
			return cat_ico;
		}

		public void setCat_ico(String cat_ico) {
			this.cat_ico = cat_ico;
		}

		public String getGame_ico() {
			return game_ico;
		}

		public void setGame_ico(String game_ico) {
			this.game_ico = game_ico;
		}

		public int getCondition() {
			return condition;
		}

		public void setCondition(int condition) {
			this.condition = condition;
		}
		public int getGame_id() {
			return game_id;
		}

		public void setGame_id(int game_id) {
			this.game_id = game_id;
		}

		public int getUser_coupon_id() {
			return user_coupon_id;
		}

		public void setUser_coupon_id(int user_coupon_id) {
			this.user_coupon_id = user_coupon_id;
		}

		/**
		 * All twelve keys are required. The string ones are read via getString, and money,
		 * condition, user_coupon_id, coupon_type and game_id via getInt. A missing key or a value
		 * getInt cannot convert throws JSONException, which also aborts the whole getGodSkill
		 * call.
		 */
		public static Couponlist getcoupon(JSONObject jo) throws JSONException {
			Couponlist coupondata = new Couponlist();
			coupondata.setCouponid_name(jo.getString("couponid_name"));
			coupondata.setContent(jo.getString("content"));
			coupondata.setCouponid(jo.getString("couponid"));
			coupondata.setRange(jo.getString("range"));
			coupondata.setExpiry(jo.getString("expiry"));
			coupondata.setMoney(jo.getInt("money"));
			coupondata.setCat_ico(jo.getString("cat_ico"));
			coupondata.setGame_ico(jo.getString("game_ico"));
			coupondata.setCondition(jo.getInt("condition"));
			coupondata.setUser_coupon_id(jo.getInt("user_coupon_id"));
			coupondata.setCoupon_type(jo.getInt("coupon_type"));
			coupondata.setGame_id(jo.getInt("game_id"));
			return coupondata;
		}


	}
}
