/*
 * Carries the outcome of one check-in attempt: a success flag, the day count, and the experience
 * and diamond rewards, all but the flag as strings.
 */
package com.velsaria.entity;

import java.io.Serializable;

public class CheckResult implements Serializable {

	/**
	 * A primitive, so isCheck reads false both on failure and when never set.
	 */
	private boolean check;//是否签到成功
	private String checkDay;//签到天数
	private String checkExperience;//经验
	private String checkMoney;//钻石
	
	public String getCheckMoney() {
		return checkMoney;
	}
	public void setCheckMoney(String checkMoney) {
		this.checkMoney = checkMoney;
	}
	public String getCheckExperience() {
		return checkExperience;
	}
	public void setCheckExperience(String checkExperience) {
		this.checkExperience = checkExperience;
	}
	
	public String getCheckDay() {
		return checkDay;
	}
	public void setCheckDay(String checkDay) {
		this.checkDay = checkDay;
	}
	public boolean isCheck() {
		return check;
	}
	public void setCheck(boolean check) {
		this.check = check;
	}

}
