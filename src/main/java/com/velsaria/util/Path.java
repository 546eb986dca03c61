/*
 * Builds the points-shop index addresses by appending a remark number to one base address.
 */
package com.velsaria.util;

/**
 * 积分商城的请求地址
 */
public class Path {

	/**
	 * The int appended to this string in the constants below becomes its decimal text.
	 */
	private static final String SHOP_INDEX = "http://app.points-shop.example/shop-index?remark=";

	/**
	 * 热门兑换：积分商城首页的第一个页卡(remark=1)
	 */
	public static final String PS_RE_MEN_DUI_HUAN_PATH = SHOP_INDEX + 1;

	/**
	 * 全部奖品：积分商城首页的第二个页卡(remark=0)
	 */
	public static final String PS_QUAN_BU_JIANG_PIN_PATH = SHOP_INDEX + 0;
}
