/*
 * Holds one row of a play list: a god's public profile joined with one game skill, its level and
 * price, and how many units the god has taken orders for. getYouShenDataBean fills every field
 * from one JSON entry in a single pass. Age, the real-name state and the order count are ints,
 * while the price stays a string, so any arithmetic on it needs a parse by the caller.
 */
package com.torrera.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/** One god (game companion) with one game skill and its price, as the play lists give it. */
public class YouShenDataBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String uid;
	private String username;
	private String nicename;
	private String head;
	/**
	 * Read from the same background key that PersonalYouShen uses for its header picture.
	 */
	private String background;
	private int age;
	/** "1" is male; anything else is shown as female. */
	private String gender;
	private String constellation;
	/** The real-name check's state, as PersonalYouShen's isfcmauth. */
	private int isauth;
	private String distance;
	private String lasttime;
	/**
	 * Name, icon URL and level of the one game this bean prices.
	 */
	private String game_name;
	private String game_pic;
	private String game_level;
	/** Price of one unit, e.g. "30" for 30 yuan. */
	private String game_prices;
	/** What one order counts, e.g. "小时" or "局". */
	private String unit;
	/** How many units this god has taken orders for. */
	private int order_nums;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNicename() {
		return nicename;
	}

	public void setNicename(String nicename) {
		this.nicename = nicename;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public int getIsauth() {
		return isauth;
	}

	public void setIsauth(int isauth) {
		this.isauth = isauth;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getLasttime() {
		return lasttime;
	}

	public void setLasttime(String lasttime) {
		this.lasttime = lasttime;
	}

	public String getGame_name() {
		return game_name;
	}

	public void setGame_name(String game_name) {
		this.game_name = game_name;
	}

	public String getGame_pic() {
		return game_pic;
	}

	public void setGame_pic(String game_pic) {
		this.game_pic = game_pic;
	}

	public String getGame_level() {
		return game_level;
	}

	public void setGame_level(String game_level) {
		this.game_level = game_level;
	}

	/**
	 * Returns the price text as received; parse it before any sum, e.g. "30" for 2 hours is 60.
	 */
	public String getGame_prices() {
		return game_prices;
	}

	public void setGame_prices(String game_prices) {
		this.game_prices = game_prices;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public int getOrder_nums() {
		return order_nums;
	}

	public void setOrder_nums(int order_nums) {
		this.order_nums = order_nums;
	}

	/**
	 * Builds a bean from one list entry. Every key is required; a missing one throws
	 * JSONException.
	 */
	public static YouShenDataBean getYouShenDataBean(JSONObject jo) throws JSONException {
		// Keys are read one by one in field order; a missing key or a non-numeric int field throws
		// JSONException at that point, so no half-built bean is returned.
		YouShenDataBean youShenDataBean = new YouShenDataBean();
		youShenDataBean.setUid(jo.getString("uid"));
		youShenDataBean.setUsername(jo.getString("username"));
		youShenDataBean.setNicename(jo.getString("nicename"));
		youShenDataBean.setHead(jo.getString("head"));
		youShenDataBean.setBackground(jo.getString("background"));
		// getInt, so a missing or non-numeric age fails the whole entry.
		youShenDataBean.setAge(jo.getInt("age"));
		youShenDataBean.setGender(jo.getString("gender"));
		youShenDataBean.setConstellation(jo.getString("constellation"));
		// The key here is isauth, while PersonalYouShen reads the same state from isfcmauth.
		youShenDataBean.setIsauth(jo.getInt("isauth"));
		youShenDataBean.setDistance(jo.getString("distance"));
		youShenDataBean.setLasttime(jo.getString("lasttime"));
		youShenDataBean.setGame_name(jo.getString("game_name"));
		youShenDataBean.setGame_pic(jo.getString("game_pic"));
		youShenDataBean.setGame_level(jo.getString("game_level"));
		// Read with getString, so a numeric price such as 30 is kept as the text "30".
		youShenDataBean.setGame_prices(jo.getString("game_prices"));
		youShenDataBean.setUnit(jo.getString("unit"));
		// Coerces numeric text too, so "5" gives 5.
		youShenDataBean.setOrder_nums(jo.getInt("order_nums"));
		return youShenDataBean;
	}
}
