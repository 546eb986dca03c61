/*
 * Holds one gift bag record read from a JSONObject by getBagList. Every field is a string, kept
 * exactly as the JSON supplies it.
 */
package com.torrera.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼包的 Entity对象
 * 
 */
public class GiftBagEntity implements Serializable {
	
	private static final long serialVersionUID = 9196761174388870417L;
	
	public static final String TAG = "com.velsaria.entity.GiftBag";
	/**
	 * 礼包ID
	 */
	private String bagid;
	
	/**
	 * 礼包名称
	 */
	private String bagname;
	
	/**
	 * 礼包编号
	 */
	private String bagnum;
	
	/**
	 * 礼包链接
	 */
	private String bagurl;
	
	/**
	 * 礼包内容
	 */
	private String bagcontent;
	
	/**
	 * 礼包周期有效期
	 */
	private String periodvalidity;

	public String getBagid() {
		return bagid;
	}

	public void setBagid(String bagid) {
		this.bagid = bagid;
	}

	public String getBagname() {
		return bagname;
	}

	public void setBagname(String bagname) {
		this.bagname = bagname;
	}

	public String getBagnum() {
		return bagnum;
	}

	public void setBagnum(String bagnum) {
		this.bagnum = bagnum;
	}

	public String getBagurl() {
		return bagurl;
	}

	public void setBagurl(String bagurl) {
		this.bagurl = bagurl;
	}

	public String getBagcontent() {
		return bagcontent;
	}

	public void setBagcontent(String bagcontent) {
		this.bagcontent = bagcontent;
	}

	public String getPeriodvalidity() {
		return periodvalidity;
	}

	public void setPeriodvalidity(String periodvalidity) {
		this.periodvalidity = periodvalidity;
	}
    /**
     * Builds a single entity from one JSON object. The keys match the lowercase field names:
     * bagid, bagname, bagnum, bagurl, bagcontent and periodvalidity. All six are required, so the
     * first missing one throws JSONException and the half-filled object is dropped. periodvalidity
     * stays a raw string, and no date parsing happens here.
     */
    public static GiftBagEntity getBagList(JSONObject jo) throws JSONException{
    	
    	GiftBagEntity giftBag = new GiftBagEntity();
    	
    	giftBag.setBagid(jo.getString("bagid"));
    	
    	giftBag.setBagname(jo.getString("bagname"));

    	giftBag.setBagnum(jo.getString("bagnum"));
    	
    	giftBag.setBagurl(jo.getString("bagurl"));
    	
    	giftBag.setBagcontent(jo.getString("bagcontent"));
    	
    	giftBag.setPeriodvalidity(jo.getString("periodvalidity"));
    	
    	return giftBag;
    }
	
}
