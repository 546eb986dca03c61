package com.torrera.view;

/**
 * Holds the modes in which SwipeItemMangerInterface keeps its rows open.
 */
public class SwipeItemMangerImpl {

	/** Single: at most one row open at a time; Multiple: any number. */
	public enum Mode {
		Single, Multiple
	}
}
