/*
 * A ListView that loads more when the user drags upward after the last item is visible. On each
 * move it tracks the raw y of the drag. If the finger lifts after rising more than 100 pixels, a
 * delayed Handler message shows the footer and calls the listener's onLoadMore.
 */
package com.velsaria.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 滑到底部后上拉加载更多的列表
 */
public class PullLastListView extends ListView {

	private static final String TAG = "PullLastListView";
	/**
	 * Updated after the capture check on each move, so capture of beginy starts on the move after
	 * the last item becomes visible.
	 */
	private boolean isLast;
	private View footer;
	private boolean isIntY;
	private float beginy;
	private float endy;

	private PullLastListViewListener pullListener;

	public PullLastListView(Context context) {
		super(context);
	}

	public PullLastListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullLastListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(null != footer){
				footer.setVisibility(View.VISIBLE);
			}
			if(null != pullListener){
				pullListener.onLoadMore();
			}
		}

	};

	public PullLastListViewListener getPullListener() {
		return pullListener;
	}

	public void setPullListener(PullLastListViewListener pullListener) {
		this.pullListener = pullListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch(ev.getAction()){
		case MotionEvent.ACTION_MOVE:
			if(isLast){
				if(isIntY){
					endy = ev.getRawY();
				}else {
					beginy = ev.getRawY();
					endy = ev.getRawY();
					isIntY = true;
				}
			}
			if(getLastVisiblePosition() == (getCount()-1)){
				isLast = true;
			}else {
				isLast = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			if(isLast){
				// beginy minus endy is the upward travel in raw screen pixels; the load fires 200
				// ms later.
				if((beginy-endy) > 100){
					mHandler.sendEmptyMessageDelayed(1, 200);
				}
			}
			beginy = 0;
			endy = 0;
			isIntY = false;
			break;
		}
		return super.onTouchEvent(ev);
	}
	@Override
	public void addFooterView(View v) {
		footer = v;
		// Hidden until a load is triggered; only the most recently added footer is tracked.
		footer.setVisibility(View.GONE);
		super.addFooterView(v);
	}
	public interface PullLastListViewListener  {
		
		
		public void onLoadMore();
	}
}
