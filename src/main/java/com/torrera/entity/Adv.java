/*
 * Advertisement record parsed from JSON by get_adv; its images list feeds getImg, which chooses
 * one picture by screen width from Phone.width.
 */
package com.torrera.entity;

import com.torrera.http.XHLog;
import com.torrera.util.Phone;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Adv implements Serializable {
	private static final long serialVersionUID = -3676251913897875937L;
	private String advid;
	private String name;
	private String type;
	private String url;
	private List<String> imgs;

	public String getAdvid() {
		return advid;
	}

	public void setAdvid(String advid) {
		this.advid = advid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public List<String> getImgs() {
		return imgs;
	}

	public void setImgs(List<String> imgs) {
		this.imgs = imgs;
	}

	/**
	 * Logs the width, then returns null unless at least four images exist, and otherwise picks by
	 * width: up to 550 gives index 0, up to 650 index 1, up to 750 index 2, and anything wider
	 * index 3, so a width of 720 yields imgs.get(2).
	 */
	public static String getImg(List<String> imgs) {
		XHLog.e("Phone.width", "" + Phone.width);
		if (imgs == null || imgs.size() < 4)
			return null;
		if (Phone.width <= 550)
			// 低分辨率
			return imgs.get(0);
		else if (Phone.width <= 650)
			// 普通分辨率
			return imgs.get(1);
		else if (Phone.width <= 750)
			// 较高分辨率
			return imgs.get(2);
		// 高分辨率
		return imgs.get(3);
	}

	public static Adv get_adv(JSONObject jo) throws JSONException {
		Adv adv = new Adv();
		adv.setAdvid(jo.getString("advid"));
		adv.setName(jo.getString("name"));
		adv.setType(jo.getString("type"));
		adv.setUrl(jo.getString("url"));
		// Images are copied in array order, which getImg relies on to map an index to a width
		// band; a missing imgs key throws JSONException.
		JSONArray imgArray = jo.getJSONArray("imgs");
		List<String> imgs = new ArrayList<String>();
		for (int i = 0; i < imgArray.length(); i++) {
			imgs.add(imgArray.getString(i));
		}
		adv.setImgs(imgs);
		return adv;
	}
}
