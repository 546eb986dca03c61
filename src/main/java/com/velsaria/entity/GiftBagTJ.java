/*
 * Pairs a boolean with the duihuanma string. Both are set once in the constructor and exposed only
 * through getters.
 */
package com.velsaria.entity;

public class GiftBagTJ {
	
	private boolean TrueOrFalse ;
	private String duihuanma;
	
	public GiftBagTJ(boolean trueOrFalse, String duihuanma) {
		super();
		TrueOrFalse = trueOrFalse;
		this.duihuanma = duihuanma;
	}
	
	
	public boolean isTrueOrFalse() {
		return TrueOrFalse;
	}
	public String getDuihuanma() {
		return duihuanma;
	}
}
