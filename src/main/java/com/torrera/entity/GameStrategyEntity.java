/*
 * Holds one game strategy article together with optional game details and an AppBean.
 * getGameStrategy fills only the article part from a JSONObject. Game name, type, type id, both
 * head paths, pageNum and appInfo keep their defaults (null or 0) until a caller sets them.
 */
package com.torrera.entity;

import com.velsaria.downlode.AppBean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏攻略的 Entity
 * 
 */
public class GameStrategyEntity implements Serializable {

	private static final long serialVersionUID = -1690517187194622340L;
	private String gameStrategyContent;
	public String getGameStrategyContent() {
		return gameStrategyContent;
	}
	public void setGameStrategyContent(String gameStrategyContent) {
		this.gameStrategyContent = gameStrategyContent;
	}
	private String gameStrategyTime;
	private String gameStrategydizhi;


	public String getGameStrategyTime() {
		return gameStrategyTime;
	}
	public void setGameStrategyTime(String gameStrategyTime) {
		this.gameStrategyTime = gameStrategyTime;
	}
	public String getGameStrategydizhi() {
		return gameStrategydizhi;
	}
	public void setGameStrategydizhi(String gameStrategydizhi) {
		this.gameStrategydizhi = gameStrategydizhi;
	}
	private String gameStrategyGameName;
	private String gameStrategyGameId;
	private String gameStrategyGameType;
	private String gameStrategyGameTypeId;
	private String gameStrategyGameHeadPath;
	public String getGameStrategyGameName() {
		return gameStrategyGameName;
	}
	public void setGameStrategyGameName(String gameStrategyGameName) {
		this.gameStrategyGameName = gameStrategyGameName;
	}
	public String getGameStrategyGameId() {
		return gameStrategyGameId;
	}
	public void setGameStrategyGameId(String gameStrategyGameId) {
		this.gameStrategyGameId = gameStrategyGameId;
	}
	public String getGameStrategyGameType() {
		return gameStrategyGameType;
	}
	public void setGameStrategyGameType(String gameStrategyGameType) {
		this.gameStrategyGameType = gameStrategyGameType;
	}
	public String getGameStrategyGameTypeId() {
		return gameStrategyGameTypeId;
	}
	public void setGameStrategyGameTypeId(String gameStrategyGameTypeId) {
		this.gameStrategyGameTypeId = gameStrategyGameTypeId;
	}
	public String getGameStrategyGameHeadPath() {
		return gameStrategyGameHeadPath;
	}
	public void setGameStrategyGameHeadPath(String gameStrategyGameHeadPath) {
		this.gameStrategyGameHeadPath = gameStrategyGameHeadPath;
	}
	public static final String TAG = "com.velsaria.entity.GameStrategy";
    /**
     * Starts at 0, and getGameStrategy does not touch it.
     */
    private int pageNum;
	public int getPageNum() {
		return pageNum;
	}
	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}
	/**
	 * Null until setAppInfo is called. As a non-transient field it is written along with the
	 * entity during Java serialization, so a non-null value must itself be serializable then.
	 */
	private AppBean appInfo = null;

	public AppBean getAppInfo() {
		return appInfo;
	}

	public void setAppInfo(AppBean appInfo) {
		this.appInfo = appInfo;
	}
	/**
	 * 游戏攻略的名字
	 */
	private  String gameStrategyName;
	/**
	 * 游戏攻略的ID
	 */
	private  String gameStrategyId;

	public String getGameStrategyName() {
		return gameStrategyName;
	}
	public void setGameStrategyName(String gameStrategyName) {
		this.gameStrategyName = gameStrategyName;
	}
	public String getGameStrategyId() {
		return gameStrategyId;
	}
	public void setGameStrategyId(String gameStrategyId) {
		this.gameStrategyId = gameStrategyId;
	}
	public String getGameStrategyHeadPath() {
		return gameStrategyHeadPath;
	}
	public void setGameStrategyHeadPath(String gameStrategyHeadPath) {
		this.gameStrategyHeadPath = gameStrategyHeadPath;
	}

	private  String gameStrategyHeadPath;


	/**
	 * JSON keys differ from field names: "id" to id, "title" to name, "description" to content,
	 * "gameid" to game id, "url" to dizhi, and "inputtime" to time. Every key is required. A
	 * missing one throws JSONException and no entity is built. The remaining fields are left for
	 * setters.
	 */
	public static GameStrategyEntity getGameStrategy(JSONObject typeData)
			throws JSONException {
		GameStrategyEntity gsc = new GameStrategyEntity();
		gsc.setGameStrategyId(typeData.getString("id"));
		gsc.setGameStrategyName(typeData.getString("title"));
		gsc.setGameStrategyContent(typeData.getString("description"));
		gsc.setGameStrategyGameId(typeData.getString("gameid"));
		gsc.setGameStrategydizhi(typeData.getString("url"));
		gsc.setGameStrategyTime(typeData.getString("inputtime"));
		return gsc;
	}
}
