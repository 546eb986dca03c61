/*
 * Wraps a list of GameTypeWeb items in a Serializable object. Serializing it works only if the
 * list and its items can be serialized too.
 */
package com.velsaria.util;

import java.io.Serializable;
import java.util.List;

public class GameSerializable implements Serializable {
	
	private static final long serialVersionUID = 145646L;
	List<GameTypeWeb> list;

	public List<GameTypeWeb> getList() {
		return list;
	}

	public void setList(List<GameTypeWeb> list) {
		this.list = list;
	}
	
}
