/*
 * Holds one post and its author's details as plain fields, all filled in one pass by getDynamic
 * from a circle-list JSON object. Counts are read as ints, while age, distance and the post time
 * stay the strings the server sends, so any formatting is left to whatever shows them.
 */
package com.torrera.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 动态: one post with its author, as a list row and the post screen show it. */
public class Dynamic implements Serializable {

	/**
	 * Pinned version for Java serialization; keep it when fields change compatibly, and change it
	 * only when old serialized forms must be rejected.
	 */
	private static final long serialVersionUID = 1L;

	/** 会员ID */
	private String uid;
	/** 用户名 */
	private String username;
	/** 昵称 */
	private String nicename;
	/** 用户头像 */
	private String head;
	/** 年龄 */
	private String age;
	/** 性别 */
	private String gender;
	/** 星座 */
	private String constellation;
	/** 距离 */
	private String distance;
	/** 动态id */
	private String dynamic_id;
	/** 图片集合 */
	private List<String> pictures;
	/** 动态文字内容 */
	private String contents;
	/** 动态发布时间 */
	private String lasttime;
	/** 动态评论数 */
	private int comment_nums;
	/** 动态点赞数 */
	private int like_nums;
	/** 动态打赏数 */
	private int reward_nums;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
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

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getDynamic_id() {
		return dynamic_id;
	}

	public void setDynamic_id(String dynamic_id) {
		this.dynamic_id = dynamic_id;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made through it change this post.
	 */
	public List<String> getPictures() {
		return pictures;
	}

	public void setPictures(List<String> pictures) {
		this.pictures = pictures;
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

	/**
	 * Reads one post of a circle list: memberid, username, nicename, head, age, gender,
	 * constellation, distance, circle_id, pics (an array of urls), contents, lasttime,
	 * comment_nums, like_nums, reward_nums.
	 */
	public static Dynamic getDynamic(JSONObject jo) throws JSONException {
		// The setters below run in key order; the first missing key or wrongly typed value throws
		// JSONException, and the half-filled object is dropped.
		Dynamic dynamic = new Dynamic();
		// The author's id comes from the key memberid, not uid.
		dynamic.setUid(jo.getString("memberid"));
		dynamic.setUsername(jo.getString("username"));
		dynamic.setNicename(jo.getString("nicename"));
		dynamic.setHead(jo.getString("head"));
		dynamic.setAge(jo.getString("age"));
		dynamic.setGender(jo.getString("gender"));
		dynamic.setConstellation(jo.getString("constellation"));
		dynamic.setDistance(jo.getString("distance"));
		// The post id is read from circle_id.
		dynamic.setDynamic_id(jo.getString("circle_id"));
		// Each post gets a new list, so posts never share a picture list; an empty pics array
		// gives an empty list, not null.
		List<String> pictures = new ArrayList<String>();
		JSONArray pics = jo.getJSONArray("pics");
		for (int i = 0; i < pics.length(); i++) {
			// Android's getString coerces each entry to text, so a number in the array is stored
			// as its string form.
			pictures.add(pics.getString(i));
		}
		dynamic.setPictures(pictures);
		dynamic.setContents(jo.getString("contents"));
		dynamic.setLasttime(jo.getString("lasttime"));
		// getInt also accepts numeric strings, so "12" is read as 12, while a non-numeric value
		// throws.
		dynamic.setComment_nums(jo.getInt("comment_nums"));
		dynamic.setLike_nums(jo.getInt("like_nums"));
		dynamic.setReward_nums(jo.getInt("reward_nums"));
		return dynamic;
	}
}
