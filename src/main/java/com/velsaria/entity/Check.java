/*
 * Holds a user's daily check-in state as plain fields with accessors: whether today is done, the
 * day count, the next and available dates, and the user's money and points.
 */
package com.velsaria.entity;

import java.io.Serializable;
import java.util.List;

public class Check implements Serializable {

	private boolean check;//今日是否签到
	/**
	 * Day count, money and points are kept as strings, so any arithmetic needs parsing by the
	 * caller.
	 */
	private String checkDay;//已以签到天数
	private String newDay;//新的可签到日期
	private List<String> listCheckDay;//可以签到的日期
	private String userMoney;//用户的钱
	private String userExperience;//用户的积分
	public boolean isCheck() {
		return check;
	}
	public void setCheck(boolean check) {
		this.check = check;
	}
	public String getCheckDay() {
		return checkDay;
	}
	public void setCheckDay(String checkDay) {
		this.checkDay = checkDay;
	}
	public String getUserMoney() {
		return userMoney;
	}
	public void setUserMoney(String userMoney) {
		this.userMoney = userMoney;
	}
	public String getUserExperience() {
		return userExperience;
	}
	public void setUserExperience(String userExperience) {
		this.userExperience = userExperience;
	}
	
	public List<String> getListCheckDay() {
		return listCheckDay;
	}
	public void setListCheckDay(List<String> listCheckDay) {
		this.listCheckDay = listCheckDay;
	}
	public String getNewDay() {
		return newDay;
	}
	public void setNewDay(String newDay) {
		this.newDay = newDay;
	}
	
	
}
