package com.torrera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torrera.entity.Image;

import java.util.List;

/**
 * Shows a post's pictures (up to nine) in a grid of square cells: three to a row, or two when
 * there are four. Without pictures it is gone.
 */
public class NineGridlayout extends ViewGroup {

	private static final int MAX_IMAGES = 9;
	/** Gap between cells, in dp. */
	private static final int GAP_DP = 4;

	private int gap;

	public NineGridlayout(Context context) {
		super(context);
		init();
	}

	public NineGridlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NineGridlayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		gap = (int) (GAP_DP * getResources().getDisplayMetrics().density);
	}

	/** Shows these pictures, the first nine of them. */
	public void setImagesData(List<Image> images) {
		int count = images == null ? 0 : Math.min(images.size(), MAX_IMAGES);
		setVisibility(count == 0 ? View.GONE : View.VISIBLE);
		// The cells of a reused grid are kept and given the new pictures.
		while (getChildCount() > count) {
			removeViewAt(getChildCount() - 1);
		}
		while (getChildCount() < count) {
			QPImageView cell = new QPImageView(getContext());
			cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
			addView(cell);
		}
		for (int i = 0; i < count; i++) {
			((QPImageView) getChildAt(i)).setImageUrl(images.get(i).getUrl());
		}
		requestLayout();
	}

	private int columns() {
		return getChildCount() == 4 ? 2 : 3;
	}

	private int cellSize(int width) {
		return Math.max((width - getPaddingLeft() - getPaddingRight() - 2 * gap) / 3, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int cell = cellSize(width);
		int count = getChildCount();
		int rows = (count + columns() - 1) / columns();
		int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(cellSpec, cellSpec);
		}
		int height = rows == 0 ? 0 : rows * cell + (rows - 1) * gap;
		setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cell = cellSize(r - l);
		int columns = columns();
		for (int i = 0; i < getChildCount(); i++) {
			int left = getPaddingLeft() + (i % columns) * (cell + gap);
			int top = getPaddingTop() + (i / columns) * (cell + gap);
			getChildAt(i).layout(left, top, left + cell, top + cell);
		}
	}
}
