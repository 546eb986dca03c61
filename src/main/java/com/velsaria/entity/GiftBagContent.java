/*
 * Holds the detail of one gift pack: how to obtain it, its contents, whether it can be claimed,
 * its validity, name, id and claim area. The constructor fills all seven fields at once, and each
 * field also has a getter and a setter, so an instance can be built complete or edited later.
 */
package com.velsaria.entity;

public class GiftBagContent {

	
	private String bagUrl;//礼包获取方式
	
	private String bagContent;//礼包内容
	private boolean bagTrueOrFalse;//是否可领取
	private String periodValidity;//礼包有效期
	private String bagName;//礼包名称	
	private String bagId;//礼包唯一标志符

	

	public String getBagName() {
		return bagName;
	}
	public String getBagId() {
		return bagId;
	}



	public GiftBagContent(String bagUrl,String bagContent, boolean bagTrueOrFalse,
			String periodValidity, String bagName, String bagId,
			String bagArea) {
		super();
		this.bagUrl = bagUrl;
		this.bagContent = bagContent;
		this.bagTrueOrFalse = bagTrueOrFalse;
		this.periodValidity = periodValidity;
		this.bagName = bagName;
		this.bagId = bagId;
		this.bagArea = bagArea;
	}
	/**
	 * Declared after the constructor but still assigned by it, since declaration order does not
	 * affect constructor assignments.
	 */
	private String bagArea;//领取区域	
	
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
	public String getBagArea() {
		return bagArea;
	}
	public void setBagArea(String bagArea) {
		this.bagArea = bagArea;
	}
	public void setBagName(String bagName) {
		this.bagName = bagName;
	}
	public void setBagId(String bagId) {
		this.bagId = bagId;
	}
}
