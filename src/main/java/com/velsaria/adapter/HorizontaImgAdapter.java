package com.velsaria.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velsaria.R;
import com.velsaria.util.SmartImageView;

import java.util.List;

/** Adapter of HorizontaImagerLayout: one picture per image url of a game, loaded from the net. */
public class HorizontaImgAdapter extends BaseAdapter {
	private Context context;
	private List<String> img_arr;
	/** 图片的最大高度 (225 dp, as AppInfoImgAdapter's pictures) */
	private int height;

	public HorizontaImgAdapter(Context c, List<String> UrlArry) {
		this.context = c;
		this.img_arr = UrlArry;
		this.height = AppInfoImgAdapter.dip2px(c, 225);
	}

	@Override
	public int getCount() {
		return img_arr.size();
	}

	/**
	 * The picture's url.
	 */
	@Override
	public Object getItem(int position) {
		return img_arr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A new view each call: the picture keeps its proportions, at most height pixels high.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SmartImageView imageView = new SmartImageView(context);
		imageView.setAdjustViewBounds(true);
		imageView.setMaxHeight(height);
		imageView.setImageUrl(img_arr.get(position), R.drawable.adv_default,
				R.drawable.app_info_default);
		return imageView;
	}
}
