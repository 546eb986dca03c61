package com.velsaria.entity;

/** One strategy search hint: a strategy (name, nameId) and its game (gameName, gameId). */
public class GameStrategySearchFWClass {

	private String gameName;// 游戏名称
	private String gameId;// 游戏id
	private String name;// 攻略名称
	private String nameId;// 攻略id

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNameId() {
		return nameId;
	}

	public void setNameId(String nameId) {
		this.nameId = nameId;
	}
}
