/*
 * Supplies an endless carousel of advertisement images for a Gallery by reporting a huge count and
 * mapping each position back onto the ad list with a modulo. Each cell is a freshly built
 * SmartImageView. Its URL comes from ServiceGiftBagModule, using the ad's images and sizes and a
 * width computed once in the constructor. getItem turns the same wrapped position into an AppBean
 * carrying the ad id and name.
 */
package com.velsaria.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.velsaria.R;
import com.velsaria.downlode.AppBean;
import com.velsaria.entity.AdvClass;
import com.velsaria.util.ServiceGiftBagModule;
import com.velsaria.util.SmartImageView;

import java.util.List;

public class  AdvAdapter extends BaseAdapter {
	private List<AdvClass> apps;
	private Context ctx;
	private int width;
	private int height;

	public AdvAdapter(List<AdvClass> apps, Context ctx) {
		this.apps = apps;
		this.ctx = ctx;
		// Both width and height are still their default zero when passed here; the returned value
		// becomes the width used for every image URL.
		width = ServiceGiftBagModule.getWdith(ctx, width, height);
	}

	@Override
	public int getCount() {
		// Integer.MAX_VALUE lets the gallery scroll on without end, and positions wrap below; for
		// example, with 3 ads, position 7 shows ad 7 % 3 = 1.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		AppBean app = new AppBean();
		app.setGameId(apps.get(position % apps.size()).getAdvId());
		app.setName(apps.get(position % apps.size()).getName());
		return app;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SmartImageView rImage;
		rImage = new SmartImageView(ctx);
		if (apps != null) {
			int id;
			if (apps != null) {
				if (apps.size() > 0) {
					id = position % apps.size();
					AdvClass ab = apps.get(id);
					rImage.setImageUrl(ServiceGiftBagModule.getUrl(ctx, width,
							ab.getImgs(), ab.getSizes()), R.drawable.adv_default,
							R.drawable.adv_default);
					rImage.setAdjustViewBounds(true);
					rImage.setLayoutParams(new Gallery.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
					rImage.setScaleType(ImageView.ScaleType.FIT_XY);
				}
			}
			id = 0;
			if (apps != null) {
				if (apps.size() > 0) {
					id = position % apps.size();
				}
			}
			// With an empty list no URL is set, yet the view still receives the full-size layout
			// and FIT_XY scaling below.
			AdvClass ab = apps.size() > 0 ? apps.get(id) : null;
			if (ab != null) {
				rImage.setImageUrl(ServiceGiftBagModule.getUrl(ctx, width,
						ab.getImgs(), ab.getSizes()), R.drawable.adv_default,
						R.drawable.adv_default);
			}
			rImage.setAdjustViewBounds(true);
			rImage.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			rImage.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		return rImage;
	}

}
