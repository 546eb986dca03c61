/*
 * A ListView that measures the full height of all its rows, and that drops a tap when the finger
 * lifts over a different row than the one it went down on.
 */
package com.torrera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class MyListView extends ListView {

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE>>2 is the largest size a MeasureSpec can hold; with AT_MOST the list
		// measures every row instead of one. The divider height is added to the packed spec value.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				View.MeasureSpec.AT_MOST) + getDividerHeight();//解决LISTVIEW只显示一行的问题
		super.onMeasure(widthMeasureSpec, expandSpec);
		
	}

	private int mPosition;
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean b = true;
		switch (ev.getActionMasked() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Records the row under the finger so the lift can be compared with it.
			mPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
			b = super.dispatchTouchEvent(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			b = super.dispatchTouchEvent(ev);
		
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 将点击事件只交给touchMode = ListView.TOUCH_MODE_DOWN 并且点击item的item处理
			// 这样就不会执行点击事件
			if (pointToPosition((int) ev.getX(), (int) ev.getY()) != mPosition) {
				setPressed(false);// 这个很关键，这是去掉条目点击背景色的
				invalidate();
				return b;
			}
			b = super.dispatchTouchEvent(ev);
			break;
		default:
			b = super.dispatchTouchEvent(ev);
		}
	
		return b;
	}

}
