/*
 * Holds one goods record parsed from JSON text by two static factories that fill a new bean
 * through its setters. creatJiFenDuiHuanClass reads a detail whose "pic" is an array of objects
 * with an "img" key. creatMyJiFenDuiHuanClass reads a record whose "pic" is one string, and it
 * also fills code, noPic, num and address. Fields that the chosen factory does not read stay null,
 * or 0 for type.
 */
package com.velsaria.entity;

import com.velsaria.access.PointsSystemShiWuActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JiFenDuiHuanClass implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private String goods_id; 
	private String goods_name;
	private String price;
	/**
	 * Parsed from the string under "type". A value that is not a decimal int throws
	 * NumberFormatException, which neither factory catches, so it reaches the caller.
	 */
	private int type;
	/**
	 * Gets one entry per element of the "pic" array in creatJiFenDuiHuanClass, and exactly one
	 * entry in creatMyJiFenDuiHuanClass.
	 */
	private List<String> pic1;
	/**
	 * Filled from "number" only by creatJiFenDuiHuanClass; creatMyJiFenDuiHuanClass puts the same
	 * key into num instead.
	 */
	private String number;
	private String content;
	private String endtime;
	private String direction;
	private String ps;
	private String remark;
	private String kefu;
	/**
	 * Filled only by creatMyJiFenDuiHuanClass, from the "card_no" key; noPic and num below
	 * likewise come only from that factory.
	 */
	private String code;
	private String noPic;
	private String num;
	private PointsSystemShiWuActivity.address address;
	/**
	 * Neither factory sets this, so it stays null unless setNo is called.
	 */
	private String no;
	
	
	
	
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getNoPic() {
		return noPic;
	}

	public void setNoPic(String noPic) {
		this.noPic = noPic;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	
	public PointsSystemShiWuActivity.address getAddress() {
		return address;
	}

	public void setAddress(PointsSystemShiWuActivity.address address) {
		this.address = address;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<String> getPic1() {
		return pic1;
	}

	public void setPic1(List<String> pic1) {
		this.pic1 = pic1;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getPs() {
		return ps;
	}

	public void setPs(String ps) {
		this.ps = ps;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getKefu() {
		return kefu;
	}

	public void setKefu(String kefu) {
		this.kefu = kefu;
	}

	/**
	 * Parses one goods detail. A missing key throws JSONException, which is printed.
	 * A partly filled object is never returned; jfdh is reset to null in the catch.
	 * Null comes back when the text is not valid JSON or an expected key is missing.
	 */
	public static JiFenDuiHuanClass creatJiFenDuiHuanClass(String json){
		JiFenDuiHuanClass jfdh=null;
		try {
			JSONObject jo=new JSONObject(json);
			jfdh=new JiFenDuiHuanClass();
			jfdh.setContent(jo.getString("content"));
			jfdh.setDirection(jo.getString("direction"));
			jfdh.setEndtime(jo.getString("endtime"));
			jfdh.setGoods_id(jo.getString("goods_id"));
			jfdh.setGoods_name(jo.getString("goods_name"));
			jfdh.setKefu(jo.getString("kefu"));
			jfdh.setNumber(jo.getString("number"));
			jfdh.setPrice(jo.getString("price"));
			jfdh.setPs(jo.getString("ps"));
			jfdh.setRemark(jo.getString("remark"));
			jfdh.setType(new Integer(jo.getString("type")));
			// getJSONArray throws when "pic" is absent or not an array, so the whole parse yields
			// null. An empty array gives an empty list.
			JSONArray ja=jo.getJSONArray("pic");
			List<String> pics=new ArrayList<String>();
			for(int i=0;i<ja.length();i++){
				// Each element must be an object with an "img" string, or the parse fails as a
				// whole.
				pics.add(ja.getJSONObject(i).getString("img"));
			}
			jfdh.setPic1(pics);
		} catch (JSONException e) {
			e.printStackTrace();
			jfdh=null;
		}
		return jfdh;
	}
	
	
	
	
	/**
	 * Parses a record that has a card number and a single picture string, and keeps the record
	 * text as the address. Like creatJiFenDuiHuanClass, it returns null when the text is not valid
	 * JSON or when any key it reads is missing.
	 */
	public static JiFenDuiHuanClass creatMyJiFenDuiHuanClass(String json){
		JiFenDuiHuanClass jfdh=null;
		try {
			JSONObject jo=new JSONObject(json);
			jfdh=new JiFenDuiHuanClass();
			jfdh.setContent(jo.getString("content"));
			jfdh.setDirection(jo.getString("direction"));
			jfdh.setEndtime(jo.getString("endtime"));
			jfdh.setGoods_id(jo.getString("goods_id"));
			jfdh.setGoods_name(jo.getString("goods_name"));
			jfdh.setKefu(jo.getString("kefu"));
			jfdh.setCode(jo.getString("card_no"));
			jfdh.setNoPic(jo.getString("goods_pic"));
			jfdh.setNum(jo.getString("number"));
			PointsSystemShiWuActivity.address address=new PointsSystemShiWuActivity.address();
			// The address holds the whole record's JSON text, not one nested field, so it carries
			// every key of the record.
			address.setAdd(jo.toString());
			jfdh.setAddress(address);
			jfdh.setPs(jo.getString("ps"));
			jfdh.setRemark(jo.getString("remark"));
			jfdh.setType(new Integer(jo.getString("type")));
			List<String> pics=new ArrayList<String>();
			// Here "pic" is read as a single string and wrapped in a one-entry list, so getPic1 is
			// used the same way for beans from both factories.
			pics.add(jo.getString("pic"));
			jfdh.setPic1(pics);
		} catch (JSONException e) {
			e.printStackTrace();
			jfdh=null;
		}
		return jfdh;
	}
	
	
	
	
}
