/*
 * Gives the adapter the swipe layout resource id for each position.
 */
package com.velsaria.refreshlistview.impl;

public interface SwipeAdapterInterface {
	
	public int getSwipeLayoutResourceId(int position);
	
}
