package com.torrera.entity;

import java.io.Serializable;

/** Which order the order details screen shows, passed under "com.velsaria.entity.OrderDetails". */
public class OrderDetails implements Serializable {

	private static final long serialVersionUID = 1L;
	/** The order's id. */
	private String id;
	/** 1 when the order is one the user placed (opened from the order centre). */
	private int is_order;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getIs_order() {
		return is_order;
	}

	public void setIs_order(int is_order) {
		this.is_order = is_order;
	}
}
