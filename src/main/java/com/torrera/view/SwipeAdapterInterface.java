package com.torrera.view;

/**
 * A ListView adapter that implements this method <b>must</b> implement
 * SwipeAdapterInterface to supply this SwipeLayout for the ListView's item's
 * root.
 * 
 */
public interface SwipeAdapterInterface {

	/**
	 * Returns the layout resource id of the swipe layout for the row at position.
	 */
	int getSwipeLayoutResourceId(int position);
}
