/*
 * Plain serializable holder for one user's login request and account details. Every field is a
 * String with a getter and setter. It has no logic, checks or defaults, so each field stays null
 * until something sets it, and the object carries exactly the text it was given.
 */
package com.velsaria.entity;

import java.io.Serializable;

/** A user of the earlier version: what the login sends and what the server tells about the user. */
public class UserInfo implements Serializable {

	/**
	 * Fixed at 1 so that serialized copies stay readable after compatible field changes; changing
	 * it makes objects serialized earlier fail to read back.
	 */
	private static final long serialVersionUID = 1L;

	private String userName;
	/**
	 * Kept exactly as set, with no checks or transformation, like every other field here.
	 */
	private String password;
	private String osType;
	private String phoneType;
	private String accountType;
	private String uid;
	/**
	 * The underscore stays in the accessor names too (getLogin_ip/setLogin_ip), unlike the
	 * camel-case fields around it.
	 */
	private String login_ip;//登录IP
	private String loginTime;
	private String sfz;//身份证号
	private String gender;
	private String realname;
	private String nickname;
	private String email;
	private String phone;
	/**
	 * status and msg are filled from whatever the caller sets; nothing in this class reads or
	 * interprets them.
	 */
	private String status;
	private String msg;

	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getOsType() {
		return osType;
	}
	public void setOsType(String osType) {
		this.osType = osType;
	}
	public String getPhoneType() {
		return phoneType;
	}
	public void setPhoneType(String phoneType) {
		this.phoneType = phoneType;
	}
	public String getAccountType() {
		return accountType;
	}
	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	/**
	 * The getter keeps the field's underscore name, so it does not follow the camel-case pattern
	 * of the other accessors.
	 */
	public String getLogin_ip() {
		return login_ip;
	}
	public void setLogin_ip(String login_ip) {
		this.login_ip = login_ip;
	}
	public String getLoginTime() {
		return loginTime;
	}
	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}
	public String getSfz() {
		return sfz;
	}
	public void setSfz(String sfz) {
		this.sfz = sfz;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
}
