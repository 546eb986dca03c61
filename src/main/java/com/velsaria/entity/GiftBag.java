/*
 * Represents one gift pack in a list. It holds the name, claim area, type, count, ids, page, game
 * details, image URL, how it is obtained, contents, claimability, validity period and unique id.
 * The only constructor takes three strings and fills three fields, and everything else is set
 * afterwards through setters. Counts and the page number are strings too, and the object is
 * Serializable with a fixed id.
 */
package com.velsaria.entity;

import java.io.Serializable;

/**
 * 礼包实体类
 *
 */

public class GiftBag implements Serializable {

/**
 * Fixed so Java serialization accepts stored instances after compatible class changes.
 */
private static final long serialVersionUID = 100000L;

	private String bagName;//礼包名称
	private String bagArea;//领取区域
	private String giftType;//礼包编号
	private String bagNum;//礼包数量
	private String giftTypeId;//礼包id
	/**
	 * Defaults to "0" rather than null, so a fresh object reports page "0" until setPagNum is
	 * called.
	 */
	private String pagNum = "0";//页数
	
	
	

	
public String getPagNum() {
		return pagNum;
	}
	public void setPagNum(String pagNum) {
		this.pagNum = pagNum;
	}
	public String getGiftTypeId() {
		return giftTypeId;
	}
	public void setGiftTypeId(String giftTypeId) {
		this.giftTypeId = giftTypeId;
	}
// 构造方法
	public GiftBag(String giftType,String bagNum,String giftTypeId) {	
		this.bagName = giftType;
		this.bagNum = bagNum;
		this.bagId = giftTypeId;
	}
	public String getHeadPortraitPath() {
		return headPortraitPath;
	}
	public void setHeadPortraitPath(String headPortraitPath) {
		this.headPortraitPath = headPortraitPath;
	}
	/**
	 * Field declarations are interleaved with their accessors. Each field still stays null until
	 * its setter runs.
	 */
	private String headPortraitPath;  //游戏图片路径
	
	
	public String getGameName() {
		return gameName;
	}
	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	private String gameName;//游戏名称	
	
	
	public String getGameType() {
		return gameType;
	}
	public void setGameType(String gameType) {
		this.gameType = gameType;
	}


	private String gameType;//游戏类型
	
	
	public String getGiftTypeNum() {
		return giftTypeNum;
	}
	public void setGiftTypeNum(String giftTypeNum) {
		this.giftTypeNum = giftTypeNum;
	}


	/**
	 * Total count, kept as a string separate from bagNum.
	 */
	private String giftTypeNum;//礼包总数;
	
	
	public String getGameId() {
		return gameId;
	}
	public void setGameId(String gameId) {
		this.gameId = gameId;
	}


	private String gameId;//游戏id
	
	public String getGiftTypeUrl() {
		return giftTypeUrl;
	}

	public void setGiftTypeUrl(String giftTypeUrl) {
		this.giftTypeUrl = giftTypeUrl;
	}

	private  String giftTypeUrl;//礼包图片地址
	private String bagUrl;//礼包获取方式
	
	private String bagContent;//礼包内容
	/**
	 * A primitive, so it reads false until set.
	 */
	private boolean bagTrueOrFalse;//是否可领取
	private String periodValidity;//礼包有效期
	/**
	 * Assigned both by the constructor and by setBagId.
	 */
	private String bagId;//礼包唯一标志符		
	
	

	

	
	
	
	public String getBagUrl() {
		return bagUrl;
	}
	public void setBagUrl(String bagUrl) {
		this.bagUrl = bagUrl;
	}	
	public String getBagContent() {
		return bagContent;
	}
	public void setBagContent(String bagContent) {
		this.bagContent = bagContent;
	}
	public boolean isBagTrueOrFalse() {
		return bagTrueOrFalse;
	}
	public void setBagTrueOrFalse(boolean bagTrueOrFalse) {
		this.bagTrueOrFalse = bagTrueOrFalse;
	}
	public String getPeriodValidity() {
		return periodValidity;
	}
	public void setPeriodValidity(String periodValidity) {
		this.periodValidity = periodValidity;
	}
	public String getBagName() {
		return bagName;
	}
	public void setBagName(String bagName) {
		this.bagName = bagName;
	}
	
	
	public String getBagId() {
		return bagId;
	}
	public void setBagId(String bagId) {
		this.bagId = bagId;
	}
	
	public String getBagArea() {
		return bagArea;
	}
	public void setBagArea(String bagArea) {
		this.bagArea = bagArea;
	}
	
	
	public String getGiftType() {
		return giftType;
	}
	public void setGiftType(String giftType) {
		this.giftType = giftType;
	}
	public String getBagNum() {
		return bagNum;
	}
	public void setBagNum(String bagNum) {
		this.bagNum = bagNum;
	}
	
	
	
}
