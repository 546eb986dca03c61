/*
 * Describes one game for lists, details and downloads. getAppBean fills the listing fields from
 * one JSON object of the game list. It leaves the download fields (progress, savePath, state,
 * installed and local versions) and several others at their defaults for setters to change. The
 * class is Serializable, so a whole bean can travel as an Intent extra, as the list screens do
 * under "appbean".
 */
package com.velsaria.downlode;

import com.velsaria.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏（应用）信息：列表展示的资料与下载、安装的状态
 */
public class AppBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String adv;

	/**
	 * 广告图片地址
	 */
	private String advert;

	/**
	 * 下载次数
	 */
	private int downNum;

	/**
	 * Read from "downurl".
	 */
	private String downUrl;

	/**
	 * The server's "id", kept as a string.
	 */
	private String gameId;

	/**
	 * 图标地址
	 */
	private String headPath;

	/**
	 * 截图地址
	 */
	private List<String> imgs;

	/**
	 * 手机上已安装的版本
	 */
	private String installedVersionName;

	/**
	 * 本地安装包的版本
	 */
	private String localVersionName;

	/**
	 * Read from "md5code" and stored as given.
	 */
	private String md5Code;

	/**
	 * 简介
	 */
	private String memo;

	private String name;

	/**
	 * 包名
	 */
	private String page;

	/**
	 * 已下载的字节数
	 */
	private int progress;

	/**
	 * 安装包的保存路径
	 */
	private String savePath;

	/**
	 * 安装包大小（字节）
	 */
	private int size;

	/**
	 * 星级
	 */
	private int star;

	/**
	 * 下载、安装状态，由 DownloadGlobal 设置（0 未下载，4 可安装，6 可运行，7 可升级……）
	 */
	private int state;

	/**
	 * 是否攻略里的游戏
	 */
	private boolean strategy;

	/**
	 * Read from "oritime" and kept as the server's string.
	 */
	private String time;

	/**
	 * 类型名
	 */
	private String type;

	/**
	 * 列表中的行类型，1 为标题行
	 */
	private int type1;

	/**
	 * Not set by getAppBean.
	 */
	private String typeId;

	private String versionName;

	/**
	 * Not set by getAppBean, which fills only versionName from "version".
	 */
	private int versionNum;

	/**
	 * 由接口返回的一条游戏数据生成，星级换成对应的星星图片
	 */
	public static AppBean getAppBean(JSONObject jsonData) throws JSONException {
		// Each getString or getInt throws JSONException when its key is missing, so one absent key
		// fails the whole bean.
		AppBean app = new AppBean();
		app.setGameId(jsonData.getString("id"));
		app.setName(jsonData.getString("name"));
		app.setTime(jsonData.getString("oritime"));
		app.setType(jsonData.getString("stypename"));
		app.setVersionName(jsonData.getString("version"));
		// apksize arrives as a string and is parsed. A non-numeric value or one beyond int range
		// throws NumberFormatException rather than JSONException.
		app.setSize(new Integer(jsonData.getString("apksize")));
		app.setDownNum(jsonData.getInt("downcount"));
		app.setMemo(jsonData.getString("appdesc"));
		app.setHeadPath(jsonData.getString("iconurl"));
		int star = jsonData.getInt("appstar");
		// Ratings 0 to 4 pick their own star image, and any other value falls to star5. For
		// example, appstar 3 gives R.drawable.star3, while -1 or 7 gives R.drawable.star5.
		switch (star) {
		case 0:
			star = R.drawable.star0;
			break;
		case 1:
			star = R.drawable.star1;
			break;
		case 2:
			star = R.drawable.star2;
			break;
		case 3:
			star = R.drawable.star3;
			break;
		case 4:
			star = R.drawable.star4;
			break;
		default:
			star = R.drawable.star5;
			break;
		}
		// star now holds a drawable resource id, not the rating itself.
		app.setStar(star);
		app.setPage(jsonData.getString("packagename"));
		app.setMd5Code(jsonData.getString("md5code"));
		app.setDownUrl(jsonData.getString("downurl"));
		// imglist must be present, or getJSONArray throws. An empty array gives an empty list, and
		// each entry is copied into a new list as a string.
		JSONArray imglist = jsonData.getJSONArray("imglist");
		List<String> imgs = new ArrayList<String>();
		for (int i = 0; i < imglist.length(); i++) {
			imgs.add(imglist.getString(i));
		}
		app.setImgs(imgs);
		return app;
	}

	public String getAdv() {
		return adv;
	}

	public void setAdv(String adv) {
		this.adv = adv;
	}

	public String getAdvert() {
		return advert;
	}

	public void setAdvert(String advert) {
		this.advert = advert;
	}

	public int getDownNum() {
		return downNum;
	}

	public void setDownNum(int downNum) {
		this.downNum = downNum;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getHeadPath() {
		return headPath;
	}

	public void setHeadPath(String headPath) {
		this.headPath = headPath;
	}

	public List<String> getImgs() {
		return imgs;
	}

	public void setImgs(List<String> imgs) {
		this.imgs = imgs;
	}

	public String getInstalledVersionName() {
		return installedVersionName;
	}

	public void setInstalledVersionName(String installedVersionName) {
		this.installedVersionName = installedVersionName;
	}

	public String getLocalVersionName() {
		return localVersionName;
	}

	public void setLocalVersionName(String localVersionName) {
		this.localVersionName = localVersionName;
	}

	public String getMd5Code() {
		return md5Code;
	}

	public void setMd5Code(String md5Code) {
		this.md5Code = md5Code;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public boolean isStrategy() {
		return strategy;
	}

	public void setStrategy(boolean strategy) {
		this.strategy = strategy;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getType1() {
		return type1;
	}

	public void setType1(int type1) {
		this.type1 = type1;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getVersionNum() {
		return versionNum;
	}

	public void setVersionNum(int versionNum) {
		this.versionNum = versionNum;
	}
}
