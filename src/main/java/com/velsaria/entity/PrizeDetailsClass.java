/*
 * Holds the details shown for one prize. The twelve prizeDetails values are set only by the
 * constructor and have getters but no setters, so they stay fixed once the object is built. The
 * fields tag, duihuaId, method, adress and trueOrFalse change only through their setters after
 * construction.
 */
package com.velsaria.entity;

import java.io.Serializable;

public class PrizeDetailsClass implements Serializable{
	
	/**
	 * Fixed at 10000L. Changing it makes Java serialization reject instances written with the old
	 * value by throwing InvalidClassException.
	 */
	private static final long serialVersionUID = 10000L;
	/**
	 * Starts false. The constructor does not touch it, so it changes only through setTrueOrFalse.
	 */
	private boolean trueOrFalse=false;
	private String prizeDetailsHeadPath;//大图路径
	private String prizeDetailsBagName;//名字
	private String prizeDetailsjifen;//积分
	private String prizeDetailsType;//商品类型
	private String prizeDetailsNum;//商品编号
	private String prizeDetailsGameAndBagName;//游戏名字
	private String prizeDetailsContext;//内容
	private String prizeDetailsshuoming;//使用说明
	private String prizeDetailsPS;
	private String prizeDetailsYouXiaoQi;//有效期
	private String prizeDetailsBeiZhu;
	private String prizeDetailsKeFu;
	private String duihuaId;
	private String method;
	/**
	 * Defaults to false, like trueOrFalse, and the constructor does not set it.
	 */
	private boolean adress;
	
	
	
	
	public boolean isAdress() {
		return adress;
	}

	public void setAdress(boolean adress) {
		this.adress = adress;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getDuihuaId() {
		return duihuaId;
	}

	public void setDuihuaId(String duihuaId) {
		this.duihuaId = duihuaId;
	}

	/**
	 * All twelve arguments are Strings stored in parameter order. Swapping two of them at a call
	 * site still compiles and silently mixes up fields, so check each new call against the
	 * parameter list.
	 */
	public PrizeDetailsClass(String prizeDetailsHeadPath,
			String prizeDetailsBagName, String prizeDetailsjifen,
			String prizeDetailsType, String prizeDetailsNum,
			String prizeDetailsGameAndBagName, String prizeDetailsContext,
			String prizeDetailsshuoming, String prizeDetailsPS, String prizeDetailsYouXiaoQi,String prizeDetailsBeiZhu,String prizeDetailsKeFu) {
		super();
		this.prizeDetailsHeadPath = prizeDetailsHeadPath;
		this.prizeDetailsBagName = prizeDetailsBagName;
		this.prizeDetailsjifen = prizeDetailsjifen;
		this.prizeDetailsType = prizeDetailsType;
		this.prizeDetailsNum = prizeDetailsNum;
		this.prizeDetailsGameAndBagName = prizeDetailsGameAndBagName;
		this.prizeDetailsContext = prizeDetailsContext;
		this.prizeDetailsshuoming = prizeDetailsshuoming;
		this.prizeDetailsPS = prizeDetailsPS;
		this.prizeDetailsYouXiaoQi = prizeDetailsYouXiaoQi;
		this.prizeDetailsBeiZhu=prizeDetailsBeiZhu;
		this.prizeDetailsKeFu=prizeDetailsKeFu;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	/**
	 * Declared after its accessors but still an ordinary field. It starts null because the
	 * constructor does not set it.
	 */
	private String tag;
	
	public boolean isTrueOrFalse() {
		return trueOrFalse;
	}
	public void setTrueOrFalse(boolean trueOrFalse) {
		this.trueOrFalse = trueOrFalse;
	}

	public String getPrizeDetailsHeadPath() {
		return prizeDetailsHeadPath;
	}
	public String getPrizeDetailsBagName() {
		return prizeDetailsBagName;
	}
	public String getPrizeDetailsjifen() {
		return prizeDetailsjifen;
	}
	public String getPrizeDetailsType() {
		return prizeDetailsType;
	}
	public String getPrizeDetailsNum() {
		return prizeDetailsNum;
	}
	public String getPrizeDetailsGameAndBagName() {
		return prizeDetailsGameAndBagName;
	}
	public String getPrizeDetailsContext() {
		return prizeDetailsContext;
	}
	public String getPrizeDetailsshuoming() {
		return prizeDetailsshuoming;
	}
	public String getPrizeDetailsPS() {
		return prizeDetailsPS;
	}
	public String getPrizeDetailsYouXiaoQi() {
		return prizeDetailsYouXiaoQi;
	}
	public String getPrizeDetailsBeiZhu() {
		return prizeDetailsBeiZhu;
	}

	public String getPrizeDetailsKeFu() {
		return prizeDetailsKeFu;
	}
	
}
