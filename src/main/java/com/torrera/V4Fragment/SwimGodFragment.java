/*
 * Hosts three child list fragments in a ViewPager, with three tab buttons and a cursor image that
 * slides under the selected tab. getView looks up the buttons, then builds the pager, then sizes
 * the cursor. A tab click calls setCurrentItem, and the page-change listener then animates the
 * cursor and recolors the buttons. Two fields track the selected tab: currIndex sets the cursor
 * position and which child gets onResume, while page sets the button colors and which child gets
 * onPause.
 */
package com.torrera.V4Fragment;

import android.graphics.Color;
import android.graphics.Matrix;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import com.velsaria.R;
import com.torrera.adapter.GameFragmentAdapter;
import com.torrera.http.XHLog;

import java.util.ArrayList;
import java.util.List;

public class SwimGodFragment extends Fragmentparent implements View.OnClickListener 
{
	private GameFragmentAdapter mFragmentAdapter;
	private YouShenReMenFragment mReMenFragment;
	private YouShenTuiJianFragment mTuiJianFragment;
	private YouShenXinRenFragment mXinRenFragment;
	private	ViewPager viewPager;
	
	private ImageView imageView;
    private int bmpW;// 动画图片宽度
    private int offset = 0;// 动画图片偏移量
    private int currIndex = 0;// 当前页卡编号
	private int page;
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	
	@Override
	public void onResume() 
	{
		super.onResume();
		// Forwards onResume only to the child at currIndex; any index other than 0 or 1 falls
		// through to the third child.
		if (currIndex==0&&mReMenFragment!=null)
	    {
			mReMenFragment.onResume();
		}
	    else if (currIndex==1&&mTuiJianFragment!=null)
	    {
	    	mTuiJianFragment.onResume();
		}
	    else 
	    {
	    	if (mXinRenFragment!=null)
	    	{
	    		mXinRenFragment.onResume();	
			}
		}
		// Snaps the cursor, with zero duration, to currIndex times the tab step so it sits under
		// the selected tab after resuming; fill-after keeps it there.
		if (imageView != null) 
		{
            Animation animation = new TranslateAnimation((offset * 2 + bmpW) * currIndex, (offset * 2 + bmpW) * currIndex, 0, 0);
            animation.setFillAfter(true);
            animation.setDuration(0);
            imageView.startAnimation(animation);
        }
	}
	
	
	@Override
	public void onPause() 
	{
		super.onPause();
		if (mFragmentList!=null) 
		{
			// The size check skips forwarding when the list has no entry at page, for example
			// before InitViewPager has filled it.
			if (mFragmentList.size()>page) 
			{
				mFragmentList.get(page).onPause();
			}
		}
	}


	private void InitViewPager() 
	{
		viewPager=(ViewPager) findViewById(R.id.vpager);
		mReMenFragment = new YouShenReMenFragment();
		mTuiJianFragment = new YouShenTuiJianFragment();
		mXinRenFragment = new YouShenXinRenFragment();
		mFragmentList.add(mReMenFragment);
		mFragmentList.add(mTuiJianFragment);
		mFragmentList.add(mXinRenFragment);
		mFragmentAdapter = new GameFragmentAdapter(getChildFragmentManager(), mFragmentList);
		viewPager.setAdapter(mFragmentAdapter);
		viewPager.setOffscreenPageLimit(1);
		viewPager.setCurrentItem(0);
		// The page-change listener is attached only on the next line, so the first tab's highlight
		// is set here by hand.
		remen.setTextColor(0xffffa800);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	Button remen,tuijian,xinren;
	private void initPage() 
	{

		 remen=(Button) findViewById(R.id.remen);
		 tuijian=(Button) findViewById(R.id.tuijian);
		 xinren=(Button) findViewById(R.id.xinren);
		 remen.setOnClickListener(this);
		 tuijian.setOnClickListener(this);
		 xinren.setOnClickListener(this);
	}
	/**
	 * 重置颜色
	 */
	private void setbutt() 
	{
		// Only the button whose index equals page gets the highlight color 0xffffa800; the other
		// two turn black.
		remen.setTextColor(page == 0 ? 0xffffa800 : Color.BLACK);
		tuijian.setTextColor(page == 1 ? 0xffffa800 : Color.BLACK);
		xinren.setTextColor(page == 2 ? 0xffffa800 : Color.BLACK);
	}

	@Override
	public void onClick(View v) 
	{
		XHLog.e("=====", "currIndex="+currIndex);
		// Calling onResume here re-forwards resume to the current child and snaps the cursor
		// before the tab changes.
		onResume();
		switch (v.getId()) 
		{
		case R.id.remen:
			page = 0;
			break;
		case R.id.tuijian:
			page = 1;
			break;
		case R.id.xinren:
			page = 2;
			break;
		}
		// Changing the pager fires onPageSelected, which moves the cursor and recolors the
		// buttons; an unknown id leaves page unchanged.
		viewPager.setCurrentItem(page);
	}

	/**
	 * 初始化动画
	 */
	private void InitImageView() 
	{
		imageView = (ImageView) findViewById(R.id.cursor);
        // 获取分辨率宽度
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;

        ViewGroup.LayoutParams para;
        para = imageView.getLayoutParams();
        para.width = screenW / 3;
        
        imageView.setLayoutParams(para);
        
		bmpW = imageView.getWidth();// 获取图片宽度
		// Centers the cursor image in its one-third-width tab. Example: screen 1080 px and image
		// 300 px give offset (360 - 300) / 2 = 30.
		offset = (screenW / 3 - bmpW) / 2;// 计算偏移量

        Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);// 设置动画初始位置
		
	}

	/**
	 * 头标点击监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) 
		{
		}

		@Override
		public void onPageSelected(int arg0) 
		{
			 // The tab step is offset + image + offset, one tab width; with the numbers above it
			 // is 30 * 2 + 300 = 360.
			 int two = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
			 int one = two * 2;// 页卡1 -> 页卡3 偏移量
		        // Slides from the old tab to the new one, e.g. tab 0 to tab 2 moves from 0 to 720
		        // px; currIndex must be read here before it is overwritten.
		        Animation animation = new TranslateAnimation(two*currIndex, two*arg0, 0, 0);
		        currIndex = arg0;
		        animation.setFillAfter(true);// True:图片停在动画结束位置
		        animation.setDuration(300);
		        imageView.startAnimation(animation);
		        
		        page = arg0;
				setbutt();
		}

		@Override
		public void onPageScrollStateChanged(int arg0) 
		{
		}
	}


	@Override
	public View getView(LayoutInflater inflater)
	{
		view=inflater.inflate(R.layout.shenyou_layout, null);
		// Order matters: InitViewPager colors the remen button, so initPage must have looked the
		// buttons up first.
		initPage();
		InitViewPager();
		InitImageView();
		return view;
	}
	@Override
	protected void lazyLoad() {
		super.lazyLoad();
	}
}
