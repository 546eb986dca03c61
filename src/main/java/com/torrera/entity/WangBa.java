package com.torrera.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/** 网吧: a place near the user where an order can be played, as the place picker lists it. */
public class WangBa implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 名称 */
	private String name;
	/** 地址 */
	private String address;
	/** 距离, as the server words it */
	private String distance;
	/** 推荐: 0 for an ordinary place, any other value for a recommended one */
	private int isrecom;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public int getIsrecom() {
		return isrecom;
	}

	public void setIsrecom(int isrecom) {
		this.isrecom = isrecom;
	}

	/** Reads one place: name, address, distance, isrecom. */
	public static WangBa getWangBa(JSONObject jo) throws JSONException {
		WangBa wangBa = new WangBa();
		wangBa.setName(jo.getString("name"));
		wangBa.setAddress(jo.getString("address"));
		wangBa.setDistance(jo.getString("distance"));
		wangBa.setIsrecom(jo.getInt("isrecom"));
		return wangBa;
	}
}
