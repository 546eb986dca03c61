package com.torrera.entity;

import java.io.Serializable;

/**
 * A saved login: one account of the accounts kept by {@link com.torrera.util.Save} and
 * {@link com.torrera.util.SaveUser}. Its fields start empty, never null, so they can be written
 * to the save file as they are.
 */
public class UserAccount implements Serializable {
	private static final long serialVersionUID = 1L;
	/** Intent extra key of a changed account in the "qpp.app.save.change" broadcast. */
	public static final String TAG = UserAccount.class.getName();
	/** Intent extra key of the id of a deleted account in the "qpp.app.save.change" broadcast. */
	public static final String DELETE = TAG + ".DELETE";

	private String id = "";
	private String name = "";
	private String pass = "";
	/** 头像地址 */
	private String url = "";
	private String token = "";
	private boolean is_login = false;
	/** 是否抢单，"true" 或 "false" */
	private String isGrabSingle = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public boolean isIs_login() {
		return is_login;
	}

	public void setIs_login(boolean is_login) {
		this.is_login = is_login;
	}

	public String getIsGrabSingle() {
		return isGrabSingle;
	}

	public void setIsGrabSingle(String isGrabSingle) {
		this.isGrabSingle = isGrabSingle;
	}
}
