/*
 * Describes one received gift pack. Name, id and serial number come from the constructor. Game id,
 * haedPath, game name and validity stay null until their setters are called. Every field has a
 * getter and a setter.
 */
package com.velsaria.entity;

public class GiftBagReceivedContentClass {
	
	
	private String gameId;	
	
	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getHaedPath() {
		return haedPath;
	}

	public void setHaedPath(String haedPath) {
		this.haedPath = haedPath;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getValidity() {
		return validity;
	}

	public void setValidity(String validity) {
		this.validity = validity;
	}

	private String haedPath;//路径
	private String gameName;//游戏名称
	private String validity;//礼包有效性

	public GiftBagReceivedContentClass(String bagName,
			String bagId, String bagNo) {
		super();
		this.bagName = bagName;
		this.bagId = bagId;
		this.bagNo = bagNo;
	}

	public String getBagName() {
		return bagName;
	}

	public void setBagName(String bagName) {
		this.bagName = bagName;
	}

	public String getBagId() {
		return bagId;
	}

	public void setBagId(String bagId) {
		this.bagId = bagId;
	}

	public String getBagNo() {
		return bagNo;
	}

	public void setBagNo(String bagNo) {
		this.bagNo = bagNo;
	}

	private String bagName;//获得的礼包名称

	private String bagId;//获得的礼包唯一标志符

	/**
	 * Kept as a string, so leading zeros or letters in the number are preserved.
	 */
	private String bagNo;//获得的礼包序列号
	


}
