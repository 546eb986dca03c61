package com.torrera.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.json.JSONException;
import org.json.JSONObject;

/** 附近的大神: a god's place on the map (x longitude, y latitude) and the head its marker shows. */
public class NearGod {
	/** 大神 uid */
	private String uid;
	/** 经度 */
	private String x;
	/** 纬度 */
	private String y;
	/** 头像 url */
	private String head;
	/** The head picture once loaded; null until then. */
	private Bitmap headBitmap;
	/** The screen the god was loaded for; the marker icon is built with it. */
	private Context context;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getX() {
		return x;
	}

	public void setX(String x) {
		this.x = x;
	}

	public String getY() {
		return y;
	}

	public void setY(String y) {
		this.y = y;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public Bitmap getHeadBitmap() {
		return headBitmap;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Reads one god of the nearGod list (uid, x, y, head) and starts loading its head picture.
	 */
	public static NearGod getNearGod(JSONObject jo, Context context) throws JSONException {
		final NearGod nearGod = new NearGod();
		nearGod.setUid(jo.getString("uid"));
		nearGod.setX(jo.getString("x"));
		nearGod.setY(jo.getString("y"));
		nearGod.setHead(jo.getString("head"));
		nearGod.context = context;
		ImageLoader.getInstance().loadImage(nearGod.getHead(), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				nearGod.headBitmap = loadedImage;
			}
		});
		return nearGod;
	}
}
