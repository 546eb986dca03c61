/*
 * Pages a fixed list of ready-made views in order. instantiateItem adds a page's view to the
 * ViewPager and returns that same view as the page key, so isViewFromObject is an identity check.
 */
package com.velsaria.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager的Adapter：给定的几个页卡视图，按顺序每页一个
 */
public class MpagerAdapter extends PagerAdapter {
	private List<View> views;

	public MpagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Taking the view off the container lets the same view be added again when its page is
		// recreated.
		container.removeView((View) object);
	}
}
