/*
 * Models one game guide entry for display and search. It holds the guide's id, title, header
 * image, content, time and link, and the game it belongs to with that game's type, type id and
 * image. It also holds an attached app record and a page number for paged loading. The class only
 * stores values through setters and getters and implements Serializable with a fixed id.
 */
package com.velsaria.entity;

import com.velsaria.downlode.AppBean;

import java.io.Serializable;

/**
 * 游戏攻略
 * 
 *
 */
public class GameStrategyClass implements Serializable {

	/**
	 * Starts as null and holds an AppBean passed in from elsewhere, so callers must check for null
	 * before using it.
	 */
	private AppBean appInfo = null;// 游戏应用，下载过传进来的

	/**
	 * Page index for loading more results a page at a time. It is an int, so it reads 0 until set.
	 */
	private int pageNum;// 游戏中心“更多”分页加载页数

	/**
	 * Keeping this id fixed lets serialized instances be read back after compatible changes to the
	 * class. Changing it breaks that.
	 */
	private static final long serialVersionUID = -7060210544600464482L;
	
	
	private String gameStrategyId;//攻略id
	private String gameStrategyName;//攻略名称
	private String gameStrategyHeadPath;//攻略头图路径
	private String gameStrategyContent;//攻略内容
	/**
	 * Kept as a plain string, so any sorting or formatting by date is up to the caller.
	 */
	private String gameStrategyTime;//攻略添加时间
	private String gameStrategydizhi;//攻略链接地址
	private String gameStrategyGameName;//游戏名称
	private String gameStrategyGameId;//游戏id
	private String gameStrategyGameType;//游戏类型（搜索条件之一）
	private String gameStrategyGameTypeId;//游戏类型（搜索条件之一）
	private String gameStrategyGameHeadPath;//游戏路径
	
	public void setGameStrategyName(String gameStrategyName) {
		this.gameStrategyName = gameStrategyName;
	}
	public void setGameStrategyId(String gameStrategyId) {
		this.gameStrategyId = gameStrategyId;
	}
	public void setGameStrategyHeadPath(String gameStrategyHeadPath) {
		this.gameStrategyHeadPath = gameStrategyHeadPath;
	}
	public void setGameStrategyContent(String gameStrategyContent) {
		this.gameStrategyContent = gameStrategyContent;
	}
	public void setGameStrategyTime(String gameStrategyTime) {
		this.gameStrategyTime = gameStrategyTime;
	}
	public void setGameStrategydizhi(String gameStrategydizhi) {
		this.gameStrategydizhi = gameStrategydizhi;
	}
	
	public void setGameStrategyGameName(String gameStrategyGameName) {
		this.gameStrategyGameName = gameStrategyGameName;
	}
	public void setGameStrategyGameId(String gameStrategyGameId) {
		this.gameStrategyGameId = gameStrategyGameId;
	}
	public void setGameStrategyGameType(String gameStrategyGameType) {
		this.gameStrategyGameType = gameStrategyGameType;
	}
	public void setGameStrategyGameTypeId(String gameStrategyGameTypeId) {
		this.gameStrategyGameTypeId = gameStrategyGameTypeId;
	}
	public void setGameStrategyGameHeadPath(String gameStrategyGameHeadPath) {
		this.gameStrategyGameHeadPath = gameStrategyGameHeadPath;
	}
	public AppBean getAppInfo() {
		return appInfo;
	}

	public void setAppInfo(AppBean appInfo) {
		this.appInfo = appInfo;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public String getGameStrategyGameHeadPath() {
		return gameStrategyGameHeadPath;
	}

	public String getGameStrategyGameName() {
		return gameStrategyGameName;
	}

	public String getGameStrategyGameId() {

		return gameStrategyGameId;
	}

	public String getGameStrategyGameType() {
		return gameStrategyGameType;
	}

	public String getGameStrategyGameTypeId() {
		return gameStrategyGameTypeId;
	}

	public String getGameStrategyId() {
		return gameStrategyId;
	}

	public String getGameStrategyName() {
		return gameStrategyName;
	}

	public String getGameStrategyHeadPath() {
		return gameStrategyHeadPath;
	}

	public String getGameStrategyContent() {
		return gameStrategyContent;
	}

	public String getGameStrategyTime() {
		return gameStrategyTime;
	}

	public String getGameStrategydizhi() {
		return gameStrategydizhi;
	}

}
