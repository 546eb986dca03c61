/*
 * Holds five string fields for one game, read from a JSONObject by getGiftBagModuleDate.
 */
package com.torrera.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftBagModuleDate implements Serializable {
	/**
	 * Pinned so serialized instances stay compatible when the class changes compatibly.
	 */
	private static final long serialVersionUID = 100000L;
	private String headPortraitPath;
	private String gameName;
	private String gameType;
	private String giftTypeNum;
	private String gameId;

	public String getHeadPortraitPath() {
		return headPortraitPath;
	}

	public void setHeadPortraitPath(String headPortraitPath) {
		this.headPortraitPath = headPortraitPath;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getGameType() {
		return gameType;
	}

	public void setGameType(String gameType) {
		this.gameType = gameType;
	}

	public String getGiftTypeNum() {
		return giftTypeNum;
	}

	public void setGiftTypeNum(String giftTypeNum) {
		this.giftTypeNum = giftTypeNum;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	/**
	 * JSON keys are all lowercase while the fields are camelCase, for example "headportraitpath"
	 * to headPortraitPath and "gifttypenum" to giftTypeNum. Every key is required, and a missing
	 * one throws JSONException. giftTypeNum stays a string, so code needing a number must parse
	 * it.
	 */
	public static GiftBagModuleDate getGiftBagModuleDate(JSONObject typeData)
			throws JSONException {
		GiftBagModuleDate gbmd = new GiftBagModuleDate();
		gbmd.setHeadPortraitPath(typeData.getString("headportraitpath"));
		gbmd.setGameName(typeData.getString("gamename"));
		gbmd.setGameType(typeData.getString("gametype"));
		gbmd.setGiftTypeNum(typeData.getString("gifttypenum"));
		gbmd.setGameId(typeData.getString("gameid"));
		return gbmd;
	}
}
