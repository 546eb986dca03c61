/*
 * Record parsed from a JSON object by get_check: a boolean flag, newDay and checkDay strings,
 * userMoney and userExperience strings, and the listCheckDay strings.
 */
package com.torrera.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Check implements Serializable {

	private static final long serialVersionUID = 7952512946322069549L;
	private boolean check;
	private String newDay;
	private String checkDay;
	private String userMoney;
	private String userExperience;
	private List<String> listCheckDay;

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

	/**
	 * Every key must be present or a JSONException is thrown; getBoolean also accepts the strings
	 * "true" and "false".
	 */
	public static Check get_check(JSONObject jo) throws JSONException {
		Check check = new Check();
		check.setCheck(jo.getBoolean("check"));
		check.setNewDay(jo.getString("newDay"));
		check.setCheckDay(jo.getString("checkDay"));
		check.setUserMoney(jo.getString("userMoney"));
		check.setUserExperience(jo.getString("userExperience"));
		// listCheckDay is read as a raw value, so any non-array value, such as a string or a JSON
		// null, yields an empty list instead of an error; only a JSONArray's items are copied, in
		// order.
		Object object = jo.get("listCheckDay");
		List<String> list = new ArrayList<String>();
		if (object instanceof JSONArray) {
			JSONArray jsonArray = (JSONArray) object;
			for (int i = 0; i < jsonArray.length(); i++)
				list.add(jsonArray.getString(i));
		}
		check.setListCheckDay(list);
		return check;
	}
}
