package com.velsaria.entity;

/** A stored account: its user name and its encrypted token. */
public class SimpleUser {

	private String userName;
	private String token;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
