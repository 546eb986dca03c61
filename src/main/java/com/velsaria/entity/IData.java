/*
 * Holds one user's account, profile and sign-in values exactly as they were set, with no parsing
 * or checks. Every field is a String, so numeric values such as points, checkDay and checkPoints
 * need conversion by the caller. All fields are null until their setters run, and the class does
 * not implement Serializable.
 */
package com.velsaria.entity;

/** The user part of a login or register answer; every value stays the server's text (check is "true" or "false"). */
public class IData {

	/**
	 * uid and userId are separate fields set independently; nothing here keeps them equal.
	 */
	private String uid;
	private String userId;
	private String userName;
	private String niceName;
	private String realName;
	/**
	 * The token is stored as given, with no encoding or expiry handling in this class.
	 */
	private String token;
	private String password;
	private String mobile;
	private String email;
	private String sex;
	private String cardId;//身份证号
	private String head;
	private String imageUrl;
	/**
	 * points is text, such as "120". Integer.parseInt is needed before any sum, and it throws on
	 * null or on text that is not digits.
	 */
	private String points;
	private String gradeVip;//VIP等级
	/**
	 * Compare this as text, e.g. "true".equals(getCheck()), which also gives false when check is
	 * null.
	 */
	private String check;//今日是否已签到
	private String checkDay;//签到天数
	private String checkPoints;//签到所得积分
	/**
	 * The times stay as text; nothing here parses or orders them.
	 */
	private String createdTime;
	private String lastLoginTime;
	private String activeTime;//最近活动时间, not in any answer JsonUtil decodes, so null unless set
	private String collectiongame;
	private String popularizeId;
	private String gameId;

	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getNiceName() {
		return niceName;
	}
	public void setNiceName(String niceName) {
		this.niceName = niceName;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getCardId() {
		return cardId;
	}
	public void setCardId(String cardId) {
		this.cardId = cardId;
	}
	public String getHead() {
		return head;
	}
	public void setHead(String head) {
		this.head = head;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getPoints() {
		return points;
	}
	public void setPoints(String points) {
		this.points = points;
	}
	public String getGradeVip() {
		return gradeVip;
	}
	public void setGradeVip(String gradeVip) {
		this.gradeVip = gradeVip;
	}
	public String getCheck() {
		return check;
	}
	public void setCheck(String check) {
		this.check = check;
	}
	public String getCheckDay() {
		return checkDay;
	}
	public void setCheckDay(String checkDay) {
		this.checkDay = checkDay;
	}
	public String getCheckPoints() {
		return checkPoints;
	}
	public void setCheckPoints(String checkPoints) {
		this.checkPoints = checkPoints;
	}
	public String getCreatedTime() {
		return createdTime;
	}
	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}
	public String getLastLoginTime() {
		return lastLoginTime;
	}
	public void setLastLoginTime(String lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}
	public String getActiveTime() {
		return activeTime;
	}
	public void setActiveTime(String activeTime) {
		this.activeTime = activeTime;
	}
	public String getCollectiongame() {
		return collectiongame;
	}
	public void setCollectiongame(String collectiongame) {
		this.collectiongame = collectiongame;
	}
	public String getPopularizeId() {
		return popularizeId;
	}
	public void setPopularizeId(String popularizeId) {
		this.popularizeId = popularizeId;
	}
	/**
	 * gameId is set on its own; nothing links it to uid or userId.
	 */
	public String getGameId() {
		return gameId;
	}
	public void setGameId(String gameId) {
		this.gameId = gameId;
	}
}
