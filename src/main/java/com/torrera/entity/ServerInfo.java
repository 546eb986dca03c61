/*
 * Holds one server-opening entry for a game together with the game's own download record, an
 * AppBean, both filled from a single JSON object by the static getServerInfo. The parser reads the
 * gameid, name and downurl keys twice, once for the entry and once for the AppBean, so the two
 * copies start equal but are separate fields afterwards. The parser never touches hasgift or
 * listName, so a parsed entry has hasgift false and listName null until a caller sets them.
 */
package com.torrera.entity;

import android.annotation.SuppressLint;

import com.velsaria.R;
import com.velsaria.downlode.AppBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerInfo implements Serializable {

	private static final long serialVersionUID = -7879285837313744959L;
	private String id;
	private String gamepartion;
	public String getGamepartion() {
		return gamepartion;
	}

	public void setGamepartion(String gamepartion) {
		this.gamepartion = gamepartion;
	}

	private String gameid;
	private String opendate;
	private String opentime;
	private String gamename;
	private String downurl;
	private List<String> listName;
	private boolean hasgift;// 初始为false，领取礼包
	private AppBean appBean;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGameid() {
		return gameid;
	}

	public void setGameid(String gameid) {
		this.gameid = gameid;
	}

	public String getOpendate() {
		return opendate;
	}

	public void setOpendate(String opendate) {
		this.opendate = opendate;
	}

	public String getOpentime() {
		return opentime;
	}

	public void setOpentime(String opentime) {
		this.opentime = opentime;
	}

	public String getGamename() {
		return gamename;
	}

	public void setGamename(String gamename) {
		this.gamename = gamename;
	}

	public String getDownurl() {
		return downurl;
	}

	public void setDownurl(String downurl) {
		this.downurl = downurl;
	}

	public boolean isHasgift() {
		return hasgift;
	}

	public void setHasgift(boolean hasgift) {
		this.hasgift = hasgift;
	}

	public List<String> getListName() {
		return listName;
	}

	public void setListName(List<String> listName) {
		this.listName = listName;
	}

	public AppBean getAppBean() {
		return appBean;
	}

	public void setAppBean(AppBean appBean) {
		this.appBean = appBean;
	}

	/**
	 * Builds a server entry and its game from one JSON item.
	 * 
	 * @param jsonData
	 * @return
	 * @throws JSONException
	 */
	@SuppressLint("UseValueOf")
	public static ServerInfo getServerInfo(JSONObject jsonData)
			throws JSONException {
		// Every key is read with a strict getter, so a missing key throws JSONException and no
		// partly filled entry is returned.
		ServerInfo server = new ServerInfo();
		server.setId(jsonData.getString("id"));
		server.setGameid(jsonData.getString("gameid"));
		server.setOpendate(jsonData.getString("opendate"));
		server.setOpentime(jsonData.getString("opentime"));
		String gameName = jsonData.getString("name");
		server.setGamename(gameName);
		server.setDownurl(jsonData.getString("downurl"));
		String gamePartion = jsonData.getString("gamepartion");
		// gamepartion is stored only on the entry, not on the AppBean.
		server.setGamepartion(gamePartion);

		// 游戏
		AppBean app = new AppBean();
		app.setGameId(jsonData.getString("gameid"));
		app.setName(jsonData.getString("name"));
		app.setTime(jsonData.getString("oritime"));
		app.setType(jsonData.getString("stypename"));
		app.setVersionName(jsonData.getString("version"));
		// apksize is read as text and parsed as a decimal int; text that is not an integer throws
		// NumberFormatException, which is unchecked and not a JSONException.
		app.setSize(new Integer(jsonData.getString("apksize")));
		int downNum = jsonData.getInt("downcount");
		app.setDownNum(downNum);
		app.setMemo(jsonData.getString("appdesc"));
		app.setHeadPath(jsonData.getString("iconurl"));
		int star = jsonData.getInt("appstar");
		// Replaces the rating number with a drawable resource id: 0 to 4 pick star0 to star4, and
		// any other value, such as 7 or -1, falls to star5.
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
		app.setStar(star);
		app.setPage(jsonData.getString("packagename"));
		app.setMd5Code(jsonData.getString("md5code"));
		app.setDownUrl(jsonData.getString("downurl"));
		// An empty imglist yields an empty, non-null list, and the images keep their array order.
		JSONArray imglist = jsonData.getJSONArray("imglist");
		List<String> imgs = new ArrayList<String>();
		for (int j = 0; j < imglist.length(); j++) {
			imgs.add(imglist.getString(j));
		}
		app.setImgs(imgs);
		server.setAppBean(app);
		return server;
	}
}
