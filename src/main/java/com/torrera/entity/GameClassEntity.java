/*
 * Plain holder for one game category record, filled from a JSONObject by getEntity.
 */
package com.torrera.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏分类信息的Entity
 * 
 */
public class GameClassEntity implements Serializable {
	/**
	 * Pinned so previously serialized instances stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 4117025202571147305L;
	public static final String TAG = GameClassEntity.class.getName();
	private String id;
	private String cateid;
	private String heardPath;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCateid() {
		return cateid;
	}

	public void setCateid(String cateid) {
		this.cateid = cateid;
	}

	public String getHeardPath() {
		return heardPath;
	}

	public void setHeardPath(String heardPath) {
		this.heardPath = heardPath;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Maps the keys id, cateid, heardPath and name one to one. The "heardPath" lookup is
	 * case-sensitive, and any missing key throws JSONException before an entity is returned.
	 */
	public static GameClassEntity getEntity(JSONObject jo) throws JSONException {
		GameClassEntity gameClassEntity = new GameClassEntity();
		gameClassEntity.setId(jo.getString("id"));
		gameClassEntity.setCateid(jo.getString("cateid"));
		gameClassEntity.setHeardPath(jo.getString("heardPath"));
		gameClassEntity.setName(jo.getString("name"));
		return gameClassEntity;
	}
}
