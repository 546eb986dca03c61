/*
 * Holds one member as a nearby, search or member-list row shows them, filled by getInfo from one
 * JSON object. Every field is a string except the game icon list, which getInfo always sets to a
 * new list, possibly empty.
 */
package com.torrera.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** One member as the nearby, search and member-list replies give it. */
public class NearbyPeopleInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String uid;
	private String nicename;
	private String head;
	private String age;
	/** "1" is male; anything else is shown as female. */
	private String gender;
	private String distance;
	private String lasttime;
	private String signature;
	/**
	 * Icon URLs, in the order the game_ico_list array gives them; null until set.
	 */
	private List<String> game_ico_list;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNicename() {
		return nicename;
	}

	public void setNicename(String nicename) {
		this.nicename = nicename;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getLasttime() {
		return lasttime;
	}

	public void setLasttime(String lasttime) {
		this.lasttime = lasttime;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	/**
	 * Returns the stored list, not a copy.
	 */
	public List<String> getGame_ico_list() {
		return game_ico_list;
	}

	public void setGame_ico_list(List<String> game_ico_list) {
		this.game_ico_list = game_ico_list;
	}

	/**
	 * Builds a member from one JSON object. Every key is required; a missing one throws
	 * JSONException.
	 */
	public static NearbyPeopleInfo getInfo(JSONObject jo) throws JSONException {
		// Keys are read in order, and the first absent one aborts the build; age and distance stay
		// strings, so a numeric value arrives as its text.
		NearbyPeopleInfo info = new NearbyPeopleInfo();
		info.setUid(jo.getString("uid"));
		info.setNicename(jo.getString("nicename"));
		info.setHead(jo.getString("head"));
		info.setAge(jo.getString("age"));
		info.setGender(jo.getString("gender"));
		info.setDistance(jo.getString("distance"));
		info.setLasttime(jo.getString("lasttime"));
		info.setSignature(jo.getString("signature"));
		// getJSONArray throws if game_ico_list is missing or is not an array, so a member with no
		// games must still come with an empty array.
		JSONArray ja = jo.getJSONArray("game_ico_list");
		List<String> game_ico_list = new ArrayList<String>();
		for (int i = 0; i < ja.length(); i++) {
			game_ico_list.add(ja.getString(i));
		}
		info.setGame_ico_list(game_ico_list);
		return info;
	}
}
