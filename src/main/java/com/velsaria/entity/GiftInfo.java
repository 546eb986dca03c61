/*
 * Plain data for one gift bag: its game, name, counts, dates and text, plus the outcome of a
 * claim, made up of the claimed flag, status, message and code. There is no logic here. Strings
 * stay null, ints 0 and the flag false until a setter runs. Because the class is Serializable, an
 * instance can be written whole with Java serialization.
 */
package com.velsaria.entity;

import java.io.Serializable;

/** One gift bag of a game, or the answer to a request for its code. */
public class GiftInfo implements Serializable {

	/**
	 * The version id is fixed, so an instance serialized earlier still reads back after changes
	 * that keep the fields compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String gameid;
	private String gamename;
	private String icon;
	private String version;
	private int star;
	private String giftname;
	/**
	 * total and remain are stored as given; nothing here keeps remain within 0 to total.
	 */
	private int total;
	private int remain;
	/**
	 * The start and cutoff times stay as text, so any comparison needs parsing by the caller.
	 */
	private String begintime;
	private String cutofftime;
	private String gifttype;
	private String giftcontent;
	private String giftdesc;
	private int level;
	private String libaoxingqingtupian;//礼包详情图片
	private String headPortraitPath;
	private String suozaiqu;//所在区
	private String duihuanma;//兑换码
	/**
	 * An unset value means false, so an object built without it reads as not claimed.
	 */
	private boolean giftBagTrueOrFalse;//是否已领取
	/**
	 * An int defaults to 0, so an unset status reads as 0.
	 */
	private int status;//领取结果
	private String status_msg;//领取结果说明
	/**
	 * This stays null until set, for example before any claim answer arrives.
	 */
	private String giftcode;//领到的礼包码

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
	public String getGamename() {
		return gamename;
	}
	public void setGamename(String gamename) {
		this.gamename = gamename;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public int getStar() {
		return star;
	}
	public void setStar(int star) {
		this.star = star;
	}
	public String getGiftname() {
		return giftname;
	}
	public void setGiftname(String giftname) {
		this.giftname = giftname;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public int getRemain() {
		return remain;
	}
	public void setRemain(int remain) {
		this.remain = remain;
	}
	public String getBegintime() {
		return begintime;
	}
	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}
	public String getCutofftime() {
		return cutofftime;
	}
	public void setCutofftime(String cutofftime) {
		this.cutofftime = cutofftime;
	}
	public String getGifttype() {
		return gifttype;
	}
	public void setGifttype(String gifttype) {
		this.gifttype = gifttype;
	}
	public String getGiftcontent() {
		return giftcontent;
	}
	public void setGiftcontent(String giftcontent) {
		this.giftcontent = giftcontent;
	}
	public String getGiftdesc() {
		return giftdesc;
	}
	public void setGiftdesc(String giftdesc) {
		this.giftdesc = giftdesc;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public String getLibaoxingqingtupian() {
		return libaoxingqingtupian;
	}
	public void setLibaoxingqingtupian(String libaoxingqingtupian) {
		this.libaoxingqingtupian = libaoxingqingtupian;
	}
	public String getHeadPortraitPath() {
		return headPortraitPath;
	}
	public void setHeadPortraitPath(String headPortraitPath) {
		this.headPortraitPath = headPortraitPath;
	}
	public String getSuozaiqu() {
		return suozaiqu;
	}
	public void setSuozaiqu(String suozaiqu) {
		this.suozaiqu = suozaiqu;
	}
	public String getDuihuanma() {
		return duihuanma;
	}
	public void setDuihuanma(String duihuanma) {
		this.duihuanma = duihuanma;
	}
	/**
	 * The boolean getter uses the is prefix, as bean-style tools expect for boolean properties.
	 */
	public boolean isGiftBagTrueOrFalse() {
		return giftBagTrueOrFalse;
	}
	public void setGiftBagTrueOrFalse(boolean giftBagTrueOrFalse) {
		this.giftBagTrueOrFalse = giftBagTrueOrFalse;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getStatus_msg() {
		return status_msg;
	}
	public void setStatus_msg(String status_msg) {
		this.status_msg = status_msg;
	}
	public String getGiftcode() {
		return giftcode;
	}
	public void setGiftcode(String giftcode) {
		this.giftcode = giftcode;
	}
}
