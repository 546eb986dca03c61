/*
 * Record parsed from JSON by getDongTaiInfo, holding a circle_id, a picture list, the text, the
 * last time, and integer comment, like and reward counts plus like_status. It carries none of the
 * profile fields that EssenceDynamicInfo also parses.
 */
package com.torrera.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态
 * 
 */
public class DongTaiInfo implements Serializable {
	private static final long serialVersionUID = -5924698719850053871L;
	private String circle_id;
	/**
	 * Picture values in server order; this is null on a fresh object until set.
	 */
	private List<String> pics;
	private String contents;
	private String lasttime;
	private int comment_nums;
	private int like_nums;
	private int reward_nums;
	private int like_status;

	public String getCircle_id() {
		return circle_id;
	}

	public void setCircle_id(String circle_id) {
		this.circle_id = circle_id;
	}

	/**
	 * Returns the list itself, not a copy, so changes made by callers show in this object.
	 */
	public List<String> getPics() {
		return pics;
	}

	public void setPics(List<String> pics) {
		this.pics = pics;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public String getLasttime() {
		return lasttime;
	}

	public void setLasttime(String lasttime) {
		this.lasttime = lasttime;
	}

	public int getComment_nums() {
		return comment_nums;
	}

	public void setComment_nums(int comment_nums) {
		this.comment_nums = comment_nums;
	}

	public int getLike_nums() {
		return like_nums;
	}

	public void setLike_nums(int like_nums) {
		this.like_nums = like_nums;
	}

	public int getReward_nums() {
		return reward_nums;
	}

	public void setReward_nums(int reward_nums) {
		this.reward_nums = reward_nums;
	}

	public int getLike_status() {
		return like_status;
	}

	public void setLike_status(int like_status) {
		this.like_status = like_status;
	}

	/**
	 * pics must be a JSON array, otherwise a JSONException is thrown; its strings are copied in
	 * order, and an empty array gives an empty list. Any other missing key also throws, so only
	 * fully filled objects are returned.
	 */
	public static DongTaiInfo getDongTaiInfo(JSONObject jo) throws JSONException {
		DongTaiInfo dynamicInfo = new DongTaiInfo();
		dynamicInfo.setCircle_id(jo.getString("circle_id"));
		JSONArray images = jo.getJSONArray("pics");
		List<String> pics = new ArrayList<String>();
		for (int i = 0; i < images.length(); i++) {
			pics.add(images.getString(i));
		}
		dynamicInfo.setPics(pics);
		dynamicInfo.setContents(jo.getString("contents"));
		dynamicInfo.setLasttime(jo.getString("lasttime"));
		dynamicInfo.setComment_nums(jo.getInt("comment_nums"));
		dynamicInfo.setLike_nums(jo.getInt("like_nums"));
		dynamicInfo.setReward_nums(jo.getInt("reward_nums"));
		dynamicInfo.setLike_status(jo.getInt("like_status"));
		return dynamicInfo;
	}
}
