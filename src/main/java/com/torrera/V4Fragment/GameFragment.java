/*
 * Tab host that puts five text tabs over a ViewPager of five child fragments. Both tab clicks and
 * page swipes keep the shared page index in step and recolor the tabs through setbutt. A selection
 * line one fifth of the screen wide slides under the active tab. lazyLoad and onInvisible pass
 * onResume and onPause straight to the child fragment at that index.
 */
package com.torrera.V4Fragment;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.velsaria.R;
import com.torrera.adapter.GameFragmentAdapter;
import com.torrera.util.Contant;
import com.torrera.util.Phone;

import java.util.ArrayList;
import java.util.List;

public class GameFragment extends Fragmentparent implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	private TextView game_fragment_select;
	private TextView game_fragment_new;
	private TextView game_fragment_rank;
	private TextView game_fragment_clsss;
	private TextView game_fragment_open;
	private View game_fragment_select_line;
	private ViewPager game_fragment_vp;

	private GameFragmentAdapter adapter;
	private List<Fragment> fragments;
	/**
	 * This is the width of one tab's indicator in pixels, Phone.width / 5.
	 */
	private int bmpw = 0;
	/**
	 * Index 0-4 of the shown page; anima reads its old value as the animation start, so it must be
	 * updated only after anima runs.
	 */
	private int page;
	@Override
	protected void lazyLoad() {
		super.lazyLoad();
		// fragments is null until getView runs, and the size check keeps get(page) in range.
		if(fragments!=null&&fragments.size()>page){
			fragments.get(page).onResume();
		}
	}

	@Override
	@SuppressLint("NewApi")
	public View getView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.game_fragment, null);
		game_fragment_select = (TextView) findViewById(R.id.game_fragment_select);
		game_fragment_select.setOnClickListener(this);
		game_fragment_new = (TextView) findViewById(R.id.game_fragment_new);
		game_fragment_new.setOnClickListener(this);
		game_fragment_rank = (TextView) findViewById(R.id.game_fragment_rank);
		game_fragment_rank.setOnClickListener(this);

		game_fragment_clsss = (TextView) findViewById(R.id.game_fragment_clsss);
		game_fragment_clsss.setOnClickListener(this);
		game_fragment_open = (TextView) findViewById(R.id.game_fragment_open);
		game_fragment_open.setOnClickListener(this);

		game_fragment_select_line = findViewById(R.id.game_fragment_select_line);
		// This uses integer division, so a 1080 px screen gives 216 and a 1082 px screen also
		// gives 216, with the 2 extra pixels dropped.
		bmpw = Phone.width / 5;
		game_fragment_select_line.getLayoutParams().width = bmpw;

		game_fragment_vp = (ViewPager) findViewById(R.id.game_fragment_vp);

		fragments = new ArrayList<Fragment>();
		// The order of these adds sets each page index, and it must match the indices used in
		// setbutt and onClick: select 0, new 1, rank 2, class 3, open 4.
		fragments.add(new SelectGame());
		fragments.add(new NewGame());
		fragments.add(new RangGame());
		fragments.add(new GameClass());
		fragments.add(new OpenTable());
		// The child fragment manager nests the pages under this fragment instead of the activity.
		adapter = new GameFragmentAdapter(getChildFragmentManager(), fragments);
		game_fragment_vp.setAdapter(adapter);
		game_fragment_vp.setOnPageChangeListener(this);
		game_fragment_vp.setCurrentItem(0);
		// page and the tab colors are set by hand for the first page.
		page=0;
		setbutt();
		return view;
	}

	private void setbutt() {
		// Only the tab whose index equals page gets TEXT_COLOR4; every other tab gets TEXT_COLOR2.
		game_fragment_select.setTextColor(page==0?Contant.TEXT_COLOR4:Contant.TEXT_COLOR2);
		game_fragment_new.setTextColor(page==1?Contant.TEXT_COLOR4:Contant.TEXT_COLOR2);
		game_fragment_rank.setTextColor(page==2?Contant.TEXT_COLOR4:Contant.TEXT_COLOR2);
		game_fragment_clsss.setTextColor(page==3?Contant.TEXT_COLOR4:Contant.TEXT_COLOR2);
		game_fragment_open.setTextColor(page==4?Contant.TEXT_COLOR4:Contant.TEXT_COLOR2);
	}

	@Override
	public void onClick(View v) {
		// Each tab id sets page to its fragment's index and then moves the pager to it.
		switch (v.getId()) {
		case R.id.game_fragment_select:
			page=0;
			game_fragment_vp.setCurrentItem(0);
			setbutt();
			break;
		case R.id.game_fragment_new:
			page=1;
			game_fragment_vp.setCurrentItem(1);
			setbutt();
			break;
		case R.id.game_fragment_rank:
			page=2;
			game_fragment_vp.setCurrentItem(2);
			setbutt();
			break;
		case R.id.game_fragment_clsss:
			page=3;
			game_fragment_vp.setCurrentItem(3);
			setbutt();
			break;

		case R.id.game_fragment_open:
			page=4;
			game_fragment_vp.setCurrentItem(4);
			setbutt();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// anima must come before the page assignment because it starts from the old page; going
		// from 1 to 3 with bmpw 216 moves the line from x=216 to x=648.
		anima(arg0);
		page=arg0;
		setbutt();
	}

	// slides the selection line from the current tab to the new one
	private void anima(int arg0) {
		TranslateAnimation aa = new TranslateAnimation(page * bmpw, bmpw * arg0, 0,
				0);
		// TranslateAnimation does not move the view's layout, so fillAfter keeps the line drawn at
		// its end position.
		aa.setFillAfter(true);
		aa.setDuration(300);
		game_fragment_select_line.startAnimation(aa);
	}

	@Override
	protected void onInvisible() {
		super.onInvisible();
		// This mirrors lazyLoad: it pauses the current child fragment, with the same null and
		// range guard.
		if(fragments!=null&&fragments.size()>page){
			fragments.get(page).onPause();
		}
	}

}
