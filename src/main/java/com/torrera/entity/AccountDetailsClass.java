/*
 * Serializable record of one account entry, with every field held as a string and filled from a
 * JSON object by the static factory.
 */
package com.torrera.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountDetailsClass implements Serializable {
	private static final long serialVersionUID = 2802952174718759296L;

	private String memberid;
	private String username;
	private String trade_type;
	private String moneys;
	private String add_time;
	private String income;

	public String getMemberid() {
		return memberid;
	}

	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getTrade_type() {
		return trade_type;
	}

	public void setTrade_type(String trade_type) {
		this.trade_type = trade_type;
	}

	public String getMoneys() {
		return moneys;
	}

	public void setMoneys(String moneys) {
		this.moneys = moneys;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	/**
	 * Reads the six keys with getString; if any key is missing, a JSONException is thrown and no
	 * partial object is returned.
	 */
	public static AccountDetailsClass getAccountDetailsClass(JSONObject jo)
			throws JSONException {
		AccountDetailsClass detailsClass = new AccountDetailsClass();
		detailsClass.setMemberid(jo.getString("memberid"));
		detailsClass.setUsername(jo.getString("username"));
		detailsClass.setTrade_type(jo.getString("trade_type"));
		detailsClass.setMoneys(jo.getString("moneys"));
		detailsClass.setAdd_time(jo.getString("add_time"));
		// The JSON key here is "Income" with a capital I, unlike the lowercase field, so a
		// response using "income" would fail with a JSONException.
		detailsClass.setIncome(jo.getString("Income"));
		return detailsClass;
	}
}
