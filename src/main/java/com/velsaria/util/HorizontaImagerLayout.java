/*
 * Builds a horizontal row of child views from a HorizontaImgAdapter and reports selections through
 * an AdapterView.OnItemSelectedListener. setAdapter must run before setOnItemSelectedListener,
 * because registering the listener selects position 2 at once, and that reads the adapter.
 */
package com.velsaria.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velsaria.adapter.HorizontaImgAdapter;

/**
 * 提供图片滚动效果
 * 
 */
public class HorizontaImagerLayout extends LinearLayout {
	private int selectedId = 0;
	private View view;
	private HorizontaImgAdapter adapter;
	private AdapterView.OnItemSelectedListener onItemSelectedListener;
	private Context context;
	
	public HorizontaImagerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Adds one child for each adapter item, built by getView with no recycled view and no parent,
	 * and padded 10 px on the left and right. After the loop, selectedId is the last index, e.g. 4
	 * for five items; it stays 0 when the adapter is empty.
	 */
	public void setAdapter(HorizontaImgAdapter mAdapter) {
		this.adapter = mAdapter;
		int count = mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			final int id = i;
			String title = (String) mAdapter.getItem(i);
			view = mAdapter.getView(i, null, null);
			view.setPadding(10, 0, 10, 0);
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			selectedId = id;
			setOrientation(HORIZONTAL);
			addView(view, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	public void setSelection(int location) {
		selectedId = location;
		// A fresh view is built for the listener rather than reusing the child already shown, and
		// null is passed as the AdapterView argument.
		view = adapter.getView(location, null, null);
		onItemSelectedListener.onItemSelected(null, view, location,
				getItemIdAtPosition(location));
		
	}

	public int getSelectedItemPosition() {
		return selectedId;
	}

	/**
	 * Gives 0 when no adapter is set or the position is negative; otherwise the adapter decides.
	 */
	public long getItemIdAtPosition(int position) {
		return (adapter == null || position < 0) ? 0 : (adapter
				.getItemId(position));
	}

	public void setOnItemSelectedListener(
			AdapterView.OnItemSelectedListener listener) {
		onItemSelectedListener = listener;
		setSelection(2);
	}
	

}
