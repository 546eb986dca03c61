/*
 * Backs a looping ad carousel for a ViewPager. getCount reports Integer.MAX_VALUE so the pager can
 * keep scrolling, and instantiateItem maps each pager position onto the ad list by modulo. For
 * each page it builds an image view and sets its tap to open either the game screen or a browser.
 */
package com.torrera.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.torrera.Game;
import com.torrera.entity.Adv;
import com.torrera.view.ViewFactory;

import java.util.List;

public class AdvAdapter extends PagerAdapter {
	private List<Adv> advs;
	private Context context;
	
	
	/**
	 * Index into advs of the ad most recently built by instantiateItem, which need not be the one
	 * on screen, since the pager also builds neighbouring pages.
	 */
	private int rbPage=0;
	
	
	
	
	public AdvAdapter(List<Adv> advs, Context context) {
		super();
		this.advs = advs;
		this.context = context;
	}

	

	public int getRbPage() {
		return rbPage;
	}



	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View)object);
	}

	@Override
	public Object instantiateItem(final ViewGroup container, int position) {
		// advs must hold at least one ad, because the modulo throws on size zero; with 3 ads,
		// position 7 gives index 1.
		rbPage=position%advs.size();
		final Adv adv = advs.get(rbPage);
		View view=ViewFactory.getImageView(context,Adv.getImg(adv.getImgs()));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The type string must parse as an integer: 1 opens the game page, 2 opens the
				// url, and any other value returns without starting anything.
				int type=Integer.parseInt(adv.getType());
				Intent intent=new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				switch(type){
				case 1:
					// game advertisement: open the game page
					intent.putExtra("game_name", adv.getName());
					intent.putExtra("game_id", adv.getAdvid());
					intent.putExtra("page", 0);
					intent.setClass(context,com.torrera.Game.class);
					break;
				case 2:
					// web advertisement: open the url in a browser
					String url=adv.getUrl();
					// A null or blank url ends the tap with no activity started.
					if(url==null||url.trim().equals(""))
						return;
					intent.setAction(Intent.ACTION_VIEW);
					Uri mUri = Uri.parse(url);
					intent.setData(mUri);
					break;
				default:
					return;
				}
				context.startActivity(intent);
			}
		});
		container.addView(view);
		return view;
	}
}
