package com.velsaria.view;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velsaria.R;
import com.torrera.view.CycleViewPagerHandler;
import com.velsaria.adapter.MpagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner fragment: advert pictures shown one at a time over a row of dots, one dot per advert.
 * In cycle mode the views come wrapped as [last, adverts..., first] and the pager jumps from a
 * copy to the advert it copies, so it loops; in wheel mode it turns to the next picture every
 * setTime() milliseconds.
 */
public class CycleViewPager extends Fragment {

	/** Told which advert was tapped, with the pager position it sits at. */
	public interface ImageCycleViewListener {
		void onImageClick(ADInfo info, int position, View imageView);
	}

	private ViewPager viewPager;
	private LinearLayout indicatorLayout;
	private ImageView[] indicators = new ImageView[0];
	private List<ImageView> views = new ArrayList<ImageView>();
	private List<ADInfo> infos = new ArrayList<ADInfo>();
	private ImageCycleViewListener listener;
	private boolean isCycle = false;
	private boolean isWheel = false;
	private int time = 5000;
	private int currentPosition = 0;
	private CycleViewPagerHandler handler;

	/** Turns to the next picture and comes back after time ms while the wheel is on. */
	private final Runnable wheel = new Runnable() {
		@Override
		public void run() {
			if (isWheel && views.size() > 1) {
				viewPager.setCurrentItem((currentPosition + 1) % views.size(), true);
				handler.postDelayed(wheel, time);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_cycle_viewpager_contet, null);
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		indicatorLayout = (LinearLayout) view
				.findViewById(R.id.layout_viewpager_indicator);
		handler = new CycleViewPagerHandler(getActivity());
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				setIndicator(position);
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					// The user is paging: the wheel waits until the pager comes to rest.
					handler.removeCallbacks(wheel);
				} else if (state == ViewPager.SCROLL_STATE_IDLE) {
					// At rest on a wrapped copy, jump to the advert it copies.
					if (isCycle && views.size() > 2) {
						if (currentPosition == 0) {
							viewPager.setCurrentItem(views.size() - 2, false);
						} else if (currentPosition == views.size() - 1) {
							viewPager.setCurrentItem(1, false);
						}
					}
					if (isWheel) {
						handler.removeCallbacks(wheel);
						handler.postDelayed(wheel, time);
					}
				}
			}
		});
		return view;
	}

	/**
	 * Shows views over one dot per advert of list. In cycle mode views must be the wrapped
	 * [last, adverts..., first] list, and the pager starts on the first advert (position 1).
	 */
	public void setData(List<ImageView> views, List<ADInfo> list,
			ImageCycleViewListener listener) {
		this.views = views;
		this.infos = list;
		this.listener = listener;
		indicatorLayout.removeAllViews();
		indicators = new ImageView[list.size()];
		for (int i = 0; i < indicators.length; i++) {
			View dot = LayoutInflater.from(getActivity()).inflate(
					R.layout.view_cycle_viewpager_indicator, null);
			indicators[i] = (ImageView) dot.findViewById(R.id.image_indicator);
			indicatorLayout.addView(dot);
		}
		for (final ImageView view : views) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (CycleViewPager.this.listener != null) {
						CycleViewPager.this.listener.onImageClick(
								infos.get(infoIndex(currentPosition)),
								currentPosition, v);
					}
				}
			});
		}
		viewPager.setAdapter(new MpagerAdapter(new ArrayList<View>(views)));
		currentPosition = isCycle && views.size() > 2 ? 1 : 0;
		viewPager.setCurrentItem(currentPosition);
		setIndicator(currentPosition);
	}

	/** The advert shown at a pager position, the wrapped copies counting as what they copy. */
	private int infoIndex(int position) {
		if (!isCycle || views.size() <= 2) {
			return position;
		}
		if (position == 0) {
			return infos.size() - 1;
		}
		if (position == views.size() - 1) {
			return 0;
		}
		return position - 1;
	}

	private void setIndicator(int position) {
		int selected = infoIndex(position);
		for (int i = 0; i < indicators.length; i++) {
			indicators[i].setBackgroundResource(i == selected ? R.drawable.icon_point_pre
					: R.drawable.icon_point);
		}
	}

	/** Whether the pager loops; set before setData. */
	public void setCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

	public boolean isCycle() {
		return isCycle;
	}

	/** Turns the automatic paging on or off. */
	public void setWheel(boolean isWheel) {
		this.isWheel = isWheel;
		handler.removeCallbacks(wheel);
		if (isWheel) {
			handler.postDelayed(wheel, time);
		}
	}

	/** Milliseconds between two turns of the wheel. */
	public void setTime(int time) {
		this.time = time;
	}

	/** Puts the row of dots in the middle. */
	public void setIndicatorCenter() {
		indicatorLayout.setGravity(Gravity.CENTER_HORIZONTAL);
	}

	@Override
	public void onDestroyView() {
		handler.removeCallbacks(wheel);
		super.onDestroyView();
	}
}
