/*
 * Plain data for one app list row, set and read only through getters and setters. The time and
 * size come in as ready display text and the icon as a ready Drawable. Every field stays null
 * until its setter runs.
 */
package com.velsaria.entity;

import android.graphics.drawable.Drawable;

/**
 * 手机上的一个应用或一个安装包：名称、包名、图标、安装时间、大小
 */
public class AppInfo {

	private String appName;

	private String packageName;

	/**
	 * The icon object is held directly, so each AppInfo keeps its image in memory for as long as
	 * the object lives.
	 */
	private Drawable drawable;// 图标

	private String appTime;// 安装时间

	private String appSize;// 大小，如 "12.34 MB"

	/**
	 * 列表中的分类栏标题：名称的首字母（大写），不是字母的为 "#"
	 */
	private String untalTitle;

	private String dirpath;// 安装包（apk）的路径

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

	public String getAppTime() {
		return appTime;
	}

	public void setAppTime(String appTime) {
		this.appTime = appTime;
	}

	public String getAppSize() {
		return appSize;
	}

	public void setAppSize(String appSize) {
		this.appSize = appSize;
	}

	public String getUntalTitle() {
		return untalTitle;
	}

	public void setUntalTitle(String untalTitle) {
		this.untalTitle = untalTitle;
	}

	public String getDirpath() {
		return dirpath;
	}

	public void setDirpath(String dirpath) {
		this.dirpath = dirpath;
	}
}
