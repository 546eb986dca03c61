/*
 * Record parsed from JSON by getDynamicInfo that combines a poster's profile (member id, names,
 * head, age, gender, constellation) with one entry's circle_id, text, pictures, time, counts,
 * distance, like_status and game icon list. Unlike the other records here, it does not implement
 * Serializable, so it cannot be written with Java object serialization. The factory builds a fresh
 * instance and fills every field in one pass. The getters hand out the stored references, so the
 * lists returned by getPics and getGame_ico_list are the object's own.
 */
package com.torrera.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <memberid,username,nicename,head,constellation,age,gender, circle_id,
 * contents,lasttime,comment_nums,like_nums,reward_nums,pics>
 */
public class EssenceDynamicInfo {
	/**
	 * 会员ID
	 */
	private String memberid;
	/**
	 * 用户名
	 */
	private String username;
	/**
	 * 昵称
	 */
	private String nicename;
	/**
	 * 用户头像
	 */
	private String head;
	/**
	 * 年龄
	 */
	private int age;
	/**
	 * 性别
	 */
	private String gender;
	/**
	 * 星座
	 */
	private String constellation;
	/**
	 * 动态id
	 */
	private String circle_id;
	/**
	 * 图片集合
	 */
	private List<String> pics;
	/**
	 * 动态文字内容
	 */
	private String contents;
	/**
	 * 动态发布时间
	 */
	private String lasttime;
	/**
	 * 动态评论数
	 */
	private int comment_nums;
	/**
	 * 动态点赞数
	 */
	private int like_nums;
	/**
	 * 动态打赏数
	 */
	private int reward_nums;

	/**
	 * Distance kept as the server's string from the distance key; no unit or parsing is applied
	 * here.
	 */
	private String distance;

	/**
	 * Integer read from like_status; this class assigns no meaning to its values.
	 */
	private int like_status;

	/**
	 * Strings from the game_ico_list array, in server order; this is null on a fresh object until
	 * set.
	 */
	private List<String> game_ico_list;

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public int getLike_status() {
		return like_status;
	}

	public void setLike_status(int like_status) {
		this.like_status = like_status;
	}

	public List<String> getGame_ico_list() {
		return game_ico_list;
	}

	public void setGame_ico_list(List<String> game_ico_list) {
		this.game_ico_list = game_ico_list;
	}

	/**
	 * 会员ID
	 */
	public String getMemberid() {
		return memberid;
	}

	/**
	 * 会员ID
	 */
	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}

	/**
	 * 用户名
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * 用户名
	 */
	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * 昵称
	 */
	public String getNicename() {
		return nicename;
	}

	/**
	 * 昵称
	 */
	public void setNicename(String nicename) {
		this.nicename = nicename;
	}

	/**
	 * 用户头像
	 */
	public String getHead() {
		return head;
	}

	/**
	 * 用户头像
	 */
	public void setHead(String head) {
		this.head = head;
	}

	/**
	 * 年龄
	 */
	public int getAge() {
		return age;
	}

	/**
	 * 年龄
	 */
	public void setAge(int age) {
		this.age = age;
	}

	/**
	 * 性别
	 */
	public String getGender() {
		return gender;
	}

	/**
	 * 性别
	 */
	public void setGender(String gender) {
		this.gender = gender;
	}

	/**
	 * 星座
	 */
	public String getConstellation() {
		return constellation;
	}

	/**
	 * 星座
	 */
	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	/**
	 * 动态id
	 */
	public String getCircle_id() {
		return circle_id;
	}

	/**
	 * 动态id
	 */
	public void setCircle_id(String circle_id) {
		this.circle_id = circle_id;
	}

	/**
	 * 动态文字内容
	 */
	public String getContents() {
		return contents;
	}

	/**
	 * 动态文字内容
	 */
	public void setContents(String contents) {
		this.contents = contents;
	}

	/**
	 * 动态发布时间
	 */
	public String getLasttime() {
		return lasttime;
	}

	/**
	 * 动态发布时间
	 */
	public void setLasttime(String lasttime) {
		this.lasttime = lasttime;
	}

	/**
	 * 动态评论数
	 */
	public int getComment_nums() {
		return comment_nums;
	}

	/**
	 * 动态评论数
	 */
	public void setComment_nums(int comment_nums) {
		this.comment_nums = comment_nums;
	}

	/**
	 * 动态点赞数
	 */
	public int getLike_nums() {
		return like_nums;
	}

	/**
	 * 动态点赞数
	 */
	public void setLike_nums(int like_nums) {
		this.like_nums = like_nums;
	}

	/**
	 * 动态打赏数
	 */
	public int getReward_nums() {
		return reward_nums;
	}

	/**
	 * 动态打赏数
	 */
	public void setReward_nums(int reward_nums) {
		this.reward_nums = reward_nums;
	}

	/**
	 * 图片集合
	 */
	public List<String> getPics() {
		return pics;
	}

	/**
	 * 图片集合
	 */
	public void setPics(List<String> pics) {
		this.pics = pics;
	}

	/**
	 * Reads every key in a fixed order and throws JSONException on the first missing or wrongly
	 * typed one, so no partly filled object escapes.
	 */
	public static EssenceDynamicInfo getDynamicInfo(JSONObject jo)
			throws JSONException {
		EssenceDynamicInfo dynamicInfo = new EssenceDynamicInfo();
		dynamicInfo.setMemberid(jo.getString("memberid"));
		dynamicInfo.setUsername(jo.getString("username"));
		dynamicInfo.setNicename(jo.getString("nicename"));
		dynamicInfo.setHead(jo.getString("head"));
		dynamicInfo.setConstellation(jo.getString("constellation"));
		// age goes through getInt, so a fractional value such as 23.7 becomes 23, and non-numeric
		// text throws.
		dynamicInfo.setAge(jo.getInt("age"));
		dynamicInfo.setGender(jo.getString("gender"));
		dynamicInfo.setCircle_id(jo.getString("circle_id"));
		List<String> pics = new ArrayList<String>();
		// pics must be an array; its items are copied in order into a new list, and an empty array
		// yields an empty list rather than null.
		JSONArray picJSONArray = jo.getJSONArray("pics");
		for (int i = 0; i < picJSONArray.length(); i++) {
			pics.add(picJSONArray.getString(i));
		}
		dynamicInfo.setPics(pics);
		dynamicInfo.setContents(jo.getString("contents"));
		dynamicInfo.setDistance(jo.getString("distance"));
		dynamicInfo.setLasttime(jo.getString("lasttime"));
		// The three counts are plain ints taken as sent; no check keeps them non-negative.
		dynamicInfo.setComment_nums(jo.getInt("comment_nums"));
		dynamicInfo.setLike_nums(jo.getInt("like_nums"));
		dynamicInfo.setReward_nums(jo.getInt("reward_nums"));
		dynamicInfo.setLike_status(jo.getInt("like_status"));
		List<String> game_ico_lists = new ArrayList<String>();
		// game_ico_list is handled like pics and must also be present as an array, even if empty,
		// or the whole parse fails.
		JSONArray game_ico_list = jo.getJSONArray("game_ico_list");
		for (int i = 0; i < game_ico_list.length(); i++) {
			game_ico_lists.add(game_ico_list.getString(i));
		}
		dynamicInfo.setGame_ico_list(game_ico_lists);
		return dynamicInfo;
	}
}
