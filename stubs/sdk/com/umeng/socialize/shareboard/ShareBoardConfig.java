// Stands in for the Umeng share SDK (com.umeng.socialize), which is not served; not the real thing.
package com.umeng.socialize.shareboard;

/** How the share board looks: item shape, cancel button, indicator colours. */
public class ShareBoardConfig {
	/** Round menu items. */
	public static final int BG_SHAPE_CIRCULAR = 1;

	private int menuItemBackgroundShape;
	private boolean cancelButtonVisible = true;
	private int indicatorSelectedColor;
	private int indicatorUnselectedColor;

	public ShareBoardConfig setMenuItemBackgroundShape(int shape) {
		menuItemBackgroundShape = shape;
		return this;
	}

	public ShareBoardConfig setCancelButtonVisibility(boolean visible) {
		cancelButtonVisible = visible;
		return this;
	}

	public ShareBoardConfig setIndicatorColor(int selectedColor, int unselectedColor) {
		indicatorSelectedColor = selectedColor;
		indicatorUnselectedColor = unselectedColor;
		return this;
	}
}
