/*
 * Plain holder for one gift bag entry, filled from a JSONObject by getMyGiftBag. Unlike the other
 * entities here, it implements neither Serializable nor Parcelable.
 */
package com.torrera.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGiftBag {
	private String bagName;
	private String bagId;
	private String bagNo;
	private String haedPath;
	private String gameName;
	private String validity;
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

	/**
	 * Reads six required keys, matched by lowercase name, such as "bagno" to bagNo and "haedpath"
	 * to haedPath. A missing key throws JSONException. gameId is not among them and stays null
	 * until setGameId is called.
	 */
	public static MyGiftBag getMyGiftBag(JSONObject typeData)
			throws JSONException {
		MyGiftBag gbrcc = new MyGiftBag();
		gbrcc.setBagName(typeData.getString("bagname"));
		gbrcc.setBagId(typeData.getString("bagid"));
		gbrcc.setBagNo(typeData.getString("bagno"));
		gbrcc.setHaedPath(typeData.getString("haedpath"));
		gbrcc.setGameName(typeData.getString("gamename"));
		gbrcc.setValidity(typeData.getString("validity"));
		return gbrcc;
	}
}
