/*
 * A gallery that moves exactly one picture per swipe by turning each fling into a single arrow key
 * press. It stops at the first and last picture, using a count the caller must set.
 */
package com.velsaria.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 游戏截图的Gallery：一次滑动只翻一张，不越过第一张和最后一张
 */
@SuppressWarnings("deprecation")
public class MyGallery extends Gallery {

	/** 图片的张数 */
	private int pictureLength;

	public MyGallery(Context context) {
		super(context);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param pictureLength 图片的张数
	 */
	public void setPictureLength(int pictureLength) {
		this.pictureLength = pictureLength;
	}

	/**
	 * 向左滑看下一张，向右滑看上一张，每次一张
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A negative velocityX, a swipe to the left, targets the next position; any other velocity
		// targets the previous one.
		int next = getSelectedItemPosition() + (velocityX < 0 ? 1 : -1);
		// Until setPictureLength is called the count is 0, so no fling moves the gallery.
		if (next >= 0 && next < pictureLength) {
			int keyCode = velocityX < 0 ? KeyEvent.KEYCODE_DPAD_RIGHT
					: KeyEvent.KEYCODE_DPAD_LEFT;
			// A synthetic D-pad press makes Gallery scroll exactly one item instead of carrying
			// the fling's momentum.
			onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		}
		// super.onFling is never called, so the built-in fling never runs, even at the ends.
		return true;
	}
}
