package com.velsaria.util;

import android.content.Context;
import android.widget.Toast;

import com.velsaria.downlode.AppBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared state of the earlier version: the newest app version from the update check, the splash
 * image address, the list of apps with an update, and the toast for a download check code.
 */
public class Tools {

	/** Splash image address; "" means there is no image to fetch. */
	public static String imageUrl = "";
	/** Whether the stored update data may be read when the update request fails. */
	public static boolean flag = true;
	/** Newest version name, its download address, the lowest version still allowed, and its notes. */
	public static String currVer;
	public static String currUrl;
	public static String minVersion;
	public static String desc;
	/** Installed apps that have a newer version on the server. */
	public static List<AppBean> list_app = new ArrayList<AppBean>();

	public static List<AppBean> getList_app() {
		return list_app;
	}

	public static void setList_app(List<AppBean> list_app) {
		Tools.list_app = list_app;
	}

	/**
	 * Fills the version fields from the update data kept on the phone (the "json" preferences
	 * file), for when the update request fails. Nothing changes when none is kept.
	 */
	public static void readXml() {
		String json = JsonUtil.readJson();
		if (!"".equals(json)) {
			JsonUtil.parseJsonToTitle(json);
		}
	}

	/**
	 * Tells the user why a download cannot start, from the code of DownManager.iserror: 11 no
	 * network, 12 not enough space.
	 */
	public static void ToastDialog(Context context, int code) {
		String msg;
		switch (code) {
		case 11:
			msg = "没有网络，无法下载";
			break;
		case 12:
			msg = "存储空间不足，无法下载";
			break;
		default:
			msg = "无法下载";
			break;
		}
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
