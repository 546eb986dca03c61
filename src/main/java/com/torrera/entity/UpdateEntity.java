/*
 * Carries an app update notice, made up of the newest version, the minimum version, a download URL
 * and a description, built from a JSON object by getUpdateEntity, with plain getters and setters
 * for each value.
 */
package com.torrera.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateEntity implements Serializable {

	public static final String TAG = "com.velsaria.entity.UpdateEntity";
	private static final long serialVersionUID = -5137452260673492739L;

	private String newversion;
	private String minversion;
	private String down_url;
	private String desc;

	public String getNewversion() {
		return newversion;
	}

	public void setNewversion(String newversion) {
		this.newversion = newversion;
	}

	public String getMinversion() {
		return minversion;
	}

	public void setMinversion(String minversion) {
		this.minversion = minversion;
	}

	public String getDown_url() {
		return down_url;
	}

	public void setDown_url(String down_url) {
		this.down_url = down_url;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * All four keys are required: a missing one throws JSONException and no entity is returned,
	 * and the versions are stored as strings without being compared or checked.
	 */
	public static UpdateEntity getUpdateEntity(JSONObject jo)
			throws JSONException {

		UpdateEntity updateEntity = new UpdateEntity();
		updateEntity.setNewversion(jo.getString("newversion"));
		updateEntity.setMinversion(jo.getString("minversion"));
		updateEntity.setDown_url(jo.getString("down_url"));
		updateEntity.setDesc(jo.getString("desc"));
		return updateEntity;
	}

}
