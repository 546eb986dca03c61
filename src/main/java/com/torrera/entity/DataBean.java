/*
 * Serializable record parsed from JSON by getDataBean: integer godid, order_nums and online, and
 * string name, level, pic, game_prices and unit.
 */
package com.torrera.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DataBean implements Serializable {
	/**
	 * A hard-coded copy of the class's qualified name; it stays equal to it only while the class
	 * keeps this name and package.
	 */
	public static final String TAG = "com.torrera.entity.DataBean";
	private static final long serialVersionUID = 601026945505521208L;
	private int godid;
	private String name;
	private String level;
	private String pic;
	private String game_prices;
	private String unit;
	private int order_nums;
	private int online;

	public int getGodid() {
		return godid;
	}

	public void setGodid(int godid) {
		this.godid = godid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLevel() {
		return level;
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

	public int getOnline() {
		return online;
	}

	public void setOnline(int online) {
		this.online = online;
	}

	/**
	 * Reads the eight keys named as the fields; a missing key, or text where godid, order_nums or
	 * online expect a number, throws JSONException before any object is returned. game_prices is
	 * kept as a string, so any arithmetic on it needs parsing by the caller.
	 */
	public static DataBean getDataBean(JSONObject jo) throws JSONException {
		DataBean dataBean = new DataBean();
		dataBean.setGodid(jo.getInt("godid"));
		dataBean.setName(jo.getString("name"));
		dataBean.setLevel(jo.getString("level"));
		dataBean.setPic(jo.getString("pic"));
		dataBean.setGame_prices(jo.getString("game_prices"));
		dataBean.setUnit(jo.getString("unit"));
		dataBean.setOrder_nums(jo.getInt("order_nums"));
		dataBean.setOnline(jo.getInt("online"));
		return dataBean;
	}
}
