/*
 * Describes one exchange gift pack as fields with plain accessors and no logic. It holds the
 * pack's name, its diamond cost and the diamonds available, whether it can be exchanged, the
 * remaining stock, an orderid and a list of pack numbers. It implements Serializable with a fixed
 * serialVersionUID.
 */
package com.velsaria.entity;

import java.io.Serializable;
import java.util.List;

public class DuiHuanClass implements Serializable{
	/**
	 * name(string):礼包名称
	 * 
	 * needFlat（string):需要消耗的钻石
	 * 
	 * consumptionFlat（string):具备消耗的钻石
	 * 
	 * pointsSystemExchangeNo（list）:礼包编号：orderid（string)
	 * 
	 * pointsSystemExchangeTrueOrFalse(boolean):可兑换或者不可兑换
	 * 
	 * pointsSystemExchangeNum(string):商品剩余量
	 */

	private String orderid;
	private String name;
	/**
	 * Cost and balance are strings, so deciding whether a pack is affordable needs parsing and
	 * comparison by the caller.
	 */
	private String needFlat;
	private String consumptionFlat;
	/**
	 * Fixed so Java serialization does not derive a new id when the class changes. Changing this
	 * number makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1545646L;


	private boolean pointsSystemExchangeTrueOrFalse;
	private String pointsSystemExchangeNum;
	private List<String> pointsSystemExchangeNo;
	
	
	
	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getNeedFlat() {
		return needFlat;
	}

	public void setNeedFlat(String needFlat) {
		this.needFlat = needFlat;
	}

	public String getConsumptionFlat() {
		return consumptionFlat;
	}

	public void setConsumptionFlat(String consumptionFlat) {
		this.consumptionFlat = consumptionFlat;
	}

	public boolean isPointsSystemExchangeTrueOrFalse() {
		return pointsSystemExchangeTrueOrFalse;
	}

	public void setPointsSystemExchangeTrueOrFalse(
			boolean pointsSystemExchangeTrueOrFalse) {
		this.pointsSystemExchangeTrueOrFalse = pointsSystemExchangeTrueOrFalse;
	}

	public String getPointsSystemExchangeNum() {
		return pointsSystemExchangeNum;
	}

	public void setPointsSystemExchangeNum(String pointsSystemExchangeNum) {
		this.pointsSystemExchangeNum = pointsSystemExchangeNum;
	}

	public List<String> getPointsSystemExchangeNo() {
		return pointsSystemExchangeNo;
	}

	public void setPointsSystemExchangeNo(List<String> pointsSystemExchangeNo) {
		this.pointsSystemExchangeNo = pointsSystemExchangeNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
