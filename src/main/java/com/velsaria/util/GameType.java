package com.velsaria.util;

import java.io.Serializable;

/** One game category of the game class screen, passed to GameClassNTypeActivity as an extra. */
public class GameType implements Serializable {

	private static final long serialVersionUID = 1L;
	private String heardPath;// 分类图片路径
	private String id;// 分类id
	private String name;// 分类名称
	private String cateid;// 大类id

	public String getHeardPath() {
		return heardPath;
	}

	public void setHeardPath(String heardPath) {
		this.heardPath = heardPath;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCateid() {
		return cateid;
	}

	public void setCateid(String cateid) {
		this.cateid = cateid;
	}
}
