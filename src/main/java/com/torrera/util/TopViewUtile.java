package com.torrera.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velsaria.R;

/** Fills a screen's top bar (top_view, top_funnel_view, top_search_view, top_text_view): title, back, its button. */
public class TopViewUtile {

	/**
	 * Called when the bar's own button (funnel, text) is pressed.
	 */
	public static interface More {
		public void more();
	}

	/** 标题和返回 */
	public static void setTopView(String title, final Activity activity) {
		TextView tv = (TextView) activity.findViewById(R.id.top_view_tv1);
		tv.setText(title);
		activity.findViewById(R.id.top_view_img1).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.finish();
					}
				});
	}

	/** 标题, 返回和漏斗: the funnel calls more.more() */
	public static void setTopFunnelView(String title, Activity activity,
			final More more) {
		setTopView(title, activity);
		activity.findViewById(R.id.top_funnel_view_funnel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						more.more();
					}
				});
	}

	/** 标题, 返回和搜索: the search button opens SearchActivity */
	public static void setTopSearchView(String title, final Activity activity) {
		setTopView(title, activity);
		activity.findViewById(R.id.top_view_search_img1).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Named, not linked, so the bar builds without the search screen's classes.
						activity.startActivity(new Intent().setClassName(activity,
								"com.torrera.SearchActivity"));
					}
				});
	}

	/** 标题, 返回和文字按钮: the button shows text and calls more.more() */
	public static void setTopTextView(String title, Activity activity,
			String text, final More more) {
		setTopView(title, activity);
		TextView tv = (TextView) activity.findViewById(R.id.top_text_view_text_text);
		tv.setText(text);
		activity.findViewById(R.id.top_text_view_text).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						more.more();
					}
				});
	}
}
