/*
 * A Gallery that advances by itself. After startMove, a Runnable on the view's Handler simulates a
 * right-key press every MOVE_DELAY ms and reposts itself. While a finger is down, the ViewPager
 * given by setPager is told not to intercept, so swipes move the gallery instead of the page.
 * Detaching removes the pending Runnable and resets moving, so startMove can start the loop again.
 */
package com.velsaria.common;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 页卡顶部的广告轮换图：startMove后每隔几秒自动换到下一张；
 * 放在ViewPager的页卡里，手指在上面滑动时不让ViewPager翻页
 */
@SuppressWarnings("deprecation")
public class AdvGallery extends Gallery {

	/** 自动换图的间隔(毫秒) */
	private static final int MOVE_DELAY = 4000;

	private ViewPager pager;
	private boolean moving = false;
	private Handler handler = new Handler();

	private Runnable move = new Runnable() {
		@Override
		public void run() {
			// A simulated right-key press moves the selection one item to the right, using
			// Gallery's own key handling.
			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(
					KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
			// Reposting keeps the loop going until onDetachedFromWindow removes it.
			handler.postDelayed(this, MOVE_DELAY);
		}
	};

	public AdvGallery(Context context) {
		super(context);
	}

	public AdvGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdvGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param pager 本轮换图所在的ViewPager
	 */
	public void setPager(ViewPager pager) {
		this.pager = pager;
	}

	/**
	 * 开始自动轮换，重复调用只开始一次
	 */
	public void startMove() {
		// The flag stops a second call from posting a second loop, which would advance the images
		// twice as often.
		if (!moving) {
			moving = true;
			handler.postDelayed(move, MOVE_DELAY);
		}
	}

	/**
	 * 按下时不让ViewPager拦截触摸，抬起后恢复
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// With no pager set, touches behave as in a plain Gallery.
			if (pager != null)
				pager.requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pager != null)
				pager.requestDisallowInterceptTouchEvent(false);
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(move);
		moving = false;
	}
}
