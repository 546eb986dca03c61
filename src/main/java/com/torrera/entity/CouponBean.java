/*
 * Serializable coupon record filled from a JSON object by getCouponBean, with seven string fields
 * and four integer fields. Each field has a plain getter and setter, and the factory sets all
 * eleven in one pass.
 */
package com.torrera.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class CouponBean implements Serializable {
	private static final long serialVersionUID = 5549546039783315625L;
	/**
	 * Tag equal to the class's fully qualified name; it is taken from the class itself, so it
	 * follows a rename.
	 */
	public static final String TAG = CouponBean.class.getName();
	/**
	 * 优惠券简介
	 */
	private String couponid_name;
	/**
	 * 优惠券内容
	 */
	private String content;
	/**
	 * 优惠券ID
	 */
	private String couponid;
	/**
	 * 有效范围
	 */
	private String range;
	/**
	 * 有效期
	 */
	private String expiry;
	/**
	 * 金额数量（代金卷的金额数量）
	 */
	private int money;
	/**
	 * Read from the cat_ico key as a string, alongside game_ico.
	 */
	private String cat_ico;
	/**
	 * 游戏图标
	 */
	private String game_ico;
	/**
	 * 满多少元可用
	 */
	private int condition;
	/**
	 * 用户所拥有的优惠券id
	 */
	private int user_coupon_id;
	/**
	 * 优惠券类别
	 */
	private int coupon_type;

	/**
	 * 优惠券类别
	 */
	public int getCoupon_type() {
		return coupon_type;
	}

	/**
	 * 优惠券类别
	 */
	public void setCoupon_type(int coupon_type) {
		this.coupon_type = coupon_type;
	}

	/**
	 * 用户所拥有的优惠券id
	 */
	public int getUser_coupon_id() {
		return user_coupon_id;
	}

	/**
	 * 用户所拥有的优惠券id
	 */
	public void setUser_coupon_id(int user_coupon_id) {
		this.user_coupon_id = user_coupon_id;
	}

	/**
	 * 优惠券简介
	 */
	public String getCouponid_name() {
		return couponid_name;
	}

	/**
	 * 优惠券简介
	 */
	public void setCouponid_name(String couponid_name) {
		this.couponid_name = couponid_name;
	}

	/**
	 * 优惠券内容
	 */
	public String getContent() {
		return content;
	}

	/**
	 * 优惠券内容
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * 优惠券ID
	 */
	public String getCouponid() {
		return couponid;
	}

	/**
	 * 优惠券ID
	 */
	public void setCouponid(String couponid) {
		this.couponid = couponid;
	}

	/**
	 * 有效范围
	 */
	public String getRange() {
		return range;
	}

	/**
	 * 有效范围
	 */
	public void setRange(String range) {
		this.range = range;
	}

	/**
	 * 有效期
	 */
	public String getExpiry() {
		return expiry;
	}

	/**
	 * 有效期
	 */
	public void setExpiry(String expiry) {
		this.expiry = expiry;
	}

	/**
	 * 金额数量（代金卷的金额数量）
	 */
	public int getMoney() {
		return money;
	}

	/**
	 * 金额数量（代金卷的金额数量）
	 */
	public void setMoney(int money) {
		this.money = money;
	}

	public String getCat_ico() {
		return cat_ico;
	}

	public void setCat_ico(String cat_ico) {
		this.cat_ico = cat_ico;
	}

	/**
	 * 游戏图标
	 */
	public String getGame_ico() {
		return game_ico;
	}

	/**
	 * 游戏图标
	 */
	public void setGame_ico(String game_ico) {
		this.game_ico = game_ico;
	}

	/**
	 * 满多少元可用
	 */
	public int getCondition() {
		return condition;
	}

	/**
	 * 满多少元可用
	 */
	public void setCondition(int condition) {
		this.condition = condition;
	}

	/**
	 * Reads all eleven keys in order and throws on the first one missing, so no partly filled
	 * coupon is returned. couponid stays a string while user_coupon_id is an int, so the two ids
	 * are not interchangeable for callers.
	 */
	public static CouponBean getCouponBean(JSONObject jo) throws Exception {
		CouponBean couponBean = new CouponBean();
		couponBean.setCouponid_name(jo.getString("couponid_name"));
		couponBean.setContent(jo.getString("content"));
		couponBean.setCouponid(jo.getString("couponid"));
		couponBean.setRange(jo.getString("range"));
		couponBean.setExpiry(jo.getString("expiry"));
		// money, condition, user_coupon_id and coupon_type all go through getInt, which truncates
		// a fractional number (9.5 becomes 9) and throws JSONException on text that is not
		// numeric.
		couponBean.setMoney(jo.getInt("money"));
		couponBean.setCat_ico(jo.getString("cat_ico"));
		couponBean.setGame_ico(jo.getString("game_ico"));
		couponBean.setCondition(jo.getInt("condition"));
		couponBean.setUser_coupon_id(jo.getInt("user_coupon_id"));
		couponBean.setCoupon_type(jo.getInt("coupon_type"));
		return couponBean;
	}
}
