/*
 * Shows every row at once instead of scrolling by measuring with a huge AT_MOST limit, and drops
 * the click when a finger lifts over a different row than the one it pressed.
 */
package com.velsaria.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class QpListView extends ListView {
	// 标记当前选中的父布局位置，否则会出现bug
	private int mPosition;

	public QpListView(Context context) {
		super(context);
	}

	public QpListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public QpListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 以最大高度测量，显示全部条目
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is 536870911, which fits MeasureSpec's 30-bit size field, so the
		// list measures all rows; the divider height is added to that size.
		int expandHeight = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST)
				+ getDividerHeight();
		super.onMeasure(widthMeasureSpec, expandHeight);
	}

	// 抬起或取消时若已离开按下的条目，则取消按压状态
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = true;
		switch (ev.getActionMasked() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:

			mPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
			result = super.dispatchTouchEvent(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			result = super.dispatchTouchEvent(ev);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int newPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
			// Example: down on row 2 and up on row 5 sends a cancel copy instead, so no click
			// fires on either row.
			if (newPosition != mPosition) {
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				result = super.dispatchTouchEvent(cancel);
				cancel.recycle();
				setPressed(false);
				invalidate();
			} else {
				result = super.dispatchTouchEvent(ev);
			}
			break;
		default:
			result = super.dispatchTouchEvent(ev);
			break;
		}
		return result;
	}

}
