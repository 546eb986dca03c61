package com.velsaria.util;

import java.io.Serializable;

/** One game class search hint: a game (name, nameId) and its type (type, typeId). */
public class GameTypeWeb implements Serializable {

	private static final long serialVersionUID = 1L;
	private String type;// 类型名称
	private String typeId;// 类型id
	private String name;// 游戏名称
	private String nameId;// 游戏id

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNameId() {
		return nameId;
	}

	public void setNameId(String nameId) {
		this.nameId = nameId;
	}
}
