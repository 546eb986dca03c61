/*
 * Records a game with received gift packs: image path, name and id. All are set once in the
 * constructor, and with no setters the values cannot change afterwards.
 */
package com.velsaria.entity;

public class GiftBagReceivedClass {

	public GiftBagReceivedClass(String headPortraitPath,
			String gameName, String gameNameId) {
		super();
		this.headPortraitPath = headPortraitPath;
		this.gameName = gameName;

		this.gameNameId = gameNameId;
	}
	public String getHeadPortraitPath() {
		return headPortraitPath;
	}

	public String getGameName() {
		return gameName;
	}

	

	public String getGameNameId() {
		return gameNameId;
	}

	private String headPortraitPath;  //游戏图片路径
	private String gameName;//游戏名称	
	
	
	private String gameNameId;//游戏id
}
