package com.velsaria.entity;

import java.util.List;

/** One banner advert: what it opens and its picture in several widths. */
public class AdvClass {

	private String advId;//游戏id，类型1时打开的游戏
	private String name;
	private int type;//1 游戏详情，2 外部网页
	private String url;//类型2时打开的网页
	/** Picture addresses, one per screen width, narrowest first. */
	private List<String> imgs;
	/** Index into imgs for each width step, as ServiceGiftBagModule.getUrl reads it. */
	private List<Integer> sizes;

	public String getAdvId() {
		return advId;
	}
	public void setAdvId(String advId) {
		this.advId = advId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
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
	public List<Integer> getSizes() {
		return sizes;
	}
	public void setSizes(List<Integer> sizes) {
		this.sizes = sizes;
	}
}
