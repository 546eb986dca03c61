/*
 * Serializable holder for one app's description: installed or archive metadata (label, icon,
 * package, version, apk path) plus download and game-listing fields, each behind a plain getter
 * and setter with no checks.
 */
package com.velsaria.util;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import java.io.Serializable;
import java.util.List;

public class AppInfo implements Serializable{
	/**
	 * Fixed explicitly so the serialization identifier is not recomputed from the class shape when
	 * fields change.
	 */
	private static final long serialVersionUID = -7060210544600464481L;
	private String appLabel;// 应用程序label
	/**
	 * Drawable and Intent are not Serializable, so serializing an instance succeeds only while
	 * appIcon and intent are null.
	 */
	private Drawable appIcon;// 应用程序图标
	private Intent intent;// 启动应用程序的intent
	private String pkgName;// 应用程序包名
	/**
	 * Left at 0, and versionName at null, when the version lookup for an installed app fails.
	 */
	private int versionCode;// 版本号
	private String versionName;//版本名称
	private String url;//网络链接
	/**
	 * Starts at -1 rather than 0, so an unset value can be told apart from an explicitly stored 0.
	 */
	private int anzhuangqingkuang = -1;
	/**
	 * The archive scan sets this to the absolute path of the .apk the entry was read from.
	 */
	private String apkPath;
	private String gameType;//游戏类型
	private String xiazaicishu;//下载次数
	private String apkDaXiao;//apk大小
	private String apkXiaZaiPath;//安装包路径
	private String gameNameId;//游戏名称id
	private String gameTypeId;//游戏类型id
	private String gameContent;//游戏内容
	private List<String> iVUrl;

	
	public List<String> getiVUrl() {
		return iVUrl;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show through getiVUrl.
	 */
	public void setiVUrl(List<String> iVUrl) {
		this.iVUrl = iVUrl;
	}

	public String getGameContent() {
		return gameContent;
	}

	public void setGameContent(String gameContent) {
		this.gameContent = gameContent;
	}

	public String getGameTypeId() {
		return gameTypeId;
	}

	public void setGameTypeId(String gameTypeId) {
		this.gameTypeId = gameTypeId;
	}

	public String getGameNameId() {
		return gameNameId;
	}

	public void setGameNameId(String gameNameId) {
		this.gameNameId = gameNameId;
	}

	public String getApkXiaZaiPath() {
		return apkXiaZaiPath;
	}

	public void setApkXiaZaiPath(String apkXiaZaiPath) {
		this.apkXiaZaiPath = apkXiaZaiPath;
	}

	public String getApkDaXiao() {
		return apkDaXiao;
	}

	public void setApkDaXiao(String apkDaXiao) {
		this.apkDaXiao = apkDaXiao;
	}

	public String getXiazaicishu() {
		return xiazaicishu;
	}

	public void setXiazaicishu(String xiazaicishu) {
		this.xiazaicishu = xiazaicishu;
	}

	public String getGameType() {
		return gameType;
	}

	public void setGameType(String gameType) {
		this.gameType = gameType;
	}

	public String getApkPath() {
		return apkPath;
	}

	public void setApkPath(String apkPath) {
		this.apkPath = apkPath;
	}

	public int getAnzhuangqingkuang() {
		return anzhuangqingkuang;
	}

	public void setAnzhuangqingkuang(int anzhuangqingkuang) {
		this.anzhuangqingkuang = anzhuangqingkuang;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getAppLabel() {
		return appLabel;
	}

	/**
	 * The argument becomes the label; the installed-app query passes the package manager's loaded
	 * label here.
	 */
	public void setAppLabel(String appName) {
		this.appLabel = appName;
	}

	public Drawable getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(Drawable appIcon) {
		this.appIcon = appIcon;
	}

	public Intent getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

}
