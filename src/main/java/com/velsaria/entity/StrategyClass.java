package com.velsaria.entity;

/** One game of the strategy list, with the page count the server gave for that list. */
public class StrategyClass {

	private String gameName;// 游戏名称
	private String gameId;// 游戏id
	private String gameType;// 游戏类型
	private String gameHeadPath;// 游戏图标路径
	private String pageNum;// 分页页数

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getGameType() {
		return gameType;
	}

	public void setGameType(String gameType) {
		this.gameType = gameType;
	}

	public String getGameHeadPath() {
		return gameHeadPath;
	}

	public void setGameHeadPath(String gameHeadPath) {
		this.gameHeadPath = gameHeadPath;
	}

	public String getPageNum() {
		return pageNum;
	}

	public void setPageNum(String pageNum) {
		this.pageNum = pageNum;
	}
}
