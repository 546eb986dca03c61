package com.torrera.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.velsaria.R;

import java.util.LinkedList;
import java.util.Queue;

/**
 * A list that lays its adapter's rows out from left to right and scrolls sideways (drag or
 * fling); a tap on a row goes to the OnItemClickListener.
 * <p>
 * Attributes (styleable HorizontalListView): android:divider drawn between rows, dividerWidth
 * the gap it takes (the divider's own width when not given). Rows that scroll out are handed
 * back to the adapter as convertView, so the adapter is taken to have one kind of row.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/** Adapter position of the first child. */
	private int mFirstPosition = 0;
	/** Left edge of the first child, in this view's coordinates. */
	private int mFirstLeft;
	private boolean mDataChanged = false;
	private final Queue<View> mRecycled = new LinkedList<View>();

	private Drawable mDivider;
	private int mDividerWidth;

	private GestureDetector mGestureDetector;
	private Scroller mScroller;
	private int mLastFlingX;

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			mFirstPosition = 0;
			mFirstLeft = getPaddingLeft();
			mDataChanged = true;
			requestLayout();
			invalidate();
		}
	};

	public HorizontalListView(Context context) {
		super(context);
		init(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalListView);
			mDivider = a.getDrawable(R.styleable.HorizontalListView_android_divider);
			mDividerWidth = a.getDimensionPixelSize(R.styleable.HorizontalListView_dividerWidth, 0);
			a.recycle();
		}
		if (mDivider != null && mDividerWidth == 0 && mDivider.getIntrinsicWidth() > 0) {
			mDividerWidth = mDivider.getIntrinsicWidth();
		}
		mFirstLeft = getPaddingLeft();
		mScroller = new Scroller(context);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// A sideways drag belongs to this list, not to a list or pager around it.
				if (getParent() != null && Math.abs(distanceX) > Math.abs(distanceY)) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				scrollByPixels((int) distanceX);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				mLastFlingX = 0;
				mScroller.fling(0, 0, (int) -velocityX, 0, -Integer.MAX_VALUE / 2,
						Integer.MAX_VALUE / 2, 0, 0);
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				Rect rect = new Rect();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(rect);
					if (rect.contains((int) e.getX(), (int) e.getY())) {
						int position = mFirstPosition + i;
						performItemClick(child, position, mAdapter.getItemId(position));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		mScroller.forceFinished(true);
		mRecycled.clear();
		removeAllViewsInLayout();
		mFirstPosition = 0;
		mFirstLeft = getPaddingLeft();
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/** Scrolls so that the row at position is the first one shown. */
	@Override
	public void setSelection(int position) {
		recycleAllChildren();
		mFirstPosition = Math.max(position, 0);
		mFirstLeft = getPaddingLeft();
		mDataChanged = true;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Without an exact height the list is as high as its first row.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mAdapter != null
				&& mAdapter.getCount() > 0) {
			View child = obtainView(0);
			int available = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? 0
					: MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
			measureChild(child, available);
			mRecycled.offer(child);
			int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			// Rows are measured against the height, so a new size lays them out anew.
			recycleAllChildren();
		}
		layoutChildren();
	}

	/** Moves the rows dx pixels to the left (right when negative); true if it hit an end. */
	private boolean scrollByPixels(int dx) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).offsetLeftAndRight(-dx);
		}
		mFirstLeft -= dx;
		boolean atEnd = layoutChildren();
		invalidate();
		return atEnd;
	}

	/**
	 * Drops the rows scrolled out, adds those scrolled in, and keeps the rows from being scrolled
	 * past either end; true if they had to be held at an end.
	 */
	private boolean layoutChildren() {
		if (mAdapter == null) {
			recycleAllChildren();
			return true;
		}
		int count = mAdapter.getCount();
		if (mDataChanged) {
			mDataChanged = false;
			recycleAllChildren();
			if (mFirstPosition >= count) {
				mFirstPosition = 0;
				mFirstLeft = getPaddingLeft();
			}
		}
		if (count == 0) {
			recycleAllChildren();
			return true;
		}
		int left = getPaddingLeft();
		int right = getWidth() - getPaddingRight();

		// Rows scrolled out on either side.
		while (getChildCount() > 0 && getChildAt(0).getRight() <= left) {
			View child = getChildAt(0);
			mFirstLeft = child.getRight() + mDividerWidth;
			mFirstPosition++;
			recycleChild(child);
		}
		while (getChildCount() > 0 && getChildAt(getChildCount() - 1).getLeft() >= right) {
			recycleChild(getChildAt(getChildCount() - 1));
		}

		fill(left, right, count);
		boolean atEnd = false;
		View last = getChildAt(getChildCount() - 1);
		if (last != null && mFirstPosition + getChildCount() == count && last.getRight() < right) {
			// The last row can't leave a gap on the right, unless all rows fit.
			int shift = right - last.getRight();
			if (mFirstPosition == 0) {
				shift = Math.min(shift, left - mFirstLeft);
			}
			if (shift > 0) {
				offsetChildren(shift);
				atEnd = true;
			}
			fill(left, right, count);
		}
		if (mFirstPosition == 0 && mFirstLeft > left) {
			// Nor the first a gap on the left.
			offsetChildren(left - mFirstLeft);
			atEnd = true;
			fill(left, right, count);
		}
		return atEnd;
	}

	/** Adds rows on the right and on the left until the space between left and right is full. */
	private void fill(int left, int right, int count) {
		int nextLeft = getChildCount() > 0 ? getChildAt(getChildCount() - 1).getRight()
				+ mDividerWidth : mFirstLeft;
		int position = mFirstPosition + getChildCount();
		while (nextLeft < right && position < count) {
			View child = obtainView(position);
			addChild(child, -1);
			child.layout(nextLeft, getPaddingTop(), nextLeft + child.getMeasuredWidth(),
					getPaddingTop() + child.getMeasuredHeight());
			nextLeft = child.getRight() + mDividerWidth;
			position++;
		}
		while (mFirstLeft > left && mFirstPosition > 0) {
			View child = obtainView(mFirstPosition - 1);
			addChild(child, 0);
			int childRight = mFirstLeft - mDividerWidth;
			child.layout(childRight - child.getMeasuredWidth(), getPaddingTop(), childRight,
					getPaddingTop() + child.getMeasuredHeight());
			mFirstLeft = child.getLeft();
			mFirstPosition--;
		}
	}

	private void offsetChildren(int dx) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).offsetLeftAndRight(dx);
		}
		mFirstLeft += dx;
	}

	private View obtainView(int position) {
		View child = mAdapter.getView(position, mRecycled.poll(), this);
		if (child.getLayoutParams() == null) {
			child.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		return child;
	}

	private void addChild(View child, int index) {
		addViewInLayout(child, index, child.getLayoutParams(), true);
		measureChild(child, getHeight() - getPaddingTop() - getPaddingBottom());
	}

	/** Measures a row to its own width and to the given height (0: its own height). */
	private void measureChild(View child, int height) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		int widthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int heightSpec;
		if (lp.height >= 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
		} else if (height <= 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		} else if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
			heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		} else {
			heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
		}
		child.measure(widthSpec, heightSpec);
	}

	private void recycleChild(View child) {
		removeViewInLayout(child);
		mRecycled.offer(child);
	}

	private void recycleAllChildren() {
		while (getChildCount() > 0) {
			recycleChild(getChildAt(0));
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			int x = mScroller.getCurrX();
			int dx = x - mLastFlingX;
			mLastFlingX = x;
			if (scrollByPixels(dx)) {
				mScroller.forceFinished(true);
			} else {
				postInvalidate();
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = mGestureDetector.onTouchEvent(ev);
		int action = ev.getActionMasked();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				&& getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(false);
		}
		return handled || super.dispatchTouchEvent(ev);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDivider != null && mDividerWidth > 0) {
			for (int i = 0; i < getChildCount() - 1; i++) {
				View child = getChildAt(i);
				mDivider.setBounds(child.getRight(), getPaddingTop(), child.getRight()
						+ mDividerWidth, getHeight() - getPaddingBottom());
				mDivider.draw(canvas);
			}
		}
	}
}
