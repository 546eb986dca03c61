/*
 * Shows a list of image URLs as Gallery cells, each a new SmartImageView. All cells share one size
 * fixed at construction: a thumbnail size from the two-argument list constructor or the full
 * screen from the three-argument one. img_map holds one Bitmap slot per URL, which clearImgCache
 * recycles and empties.
 */
package com.velsaria.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.velsaria.R;
import com.velsaria.util.SmartImageView;

import java.util.List;

public class AppInfoImgAdapter extends BaseAdapter {
	/** 上下文引用 **/
	private Context context;
	/** 存放Bitmap的数组 **/
	private Bitmap img_map[];
	// 数组
	private List<String> img_arr;
	private int width;
	private int height;

	/**
	 * 回收资源 **
	 */
	public void clearImgCache() {
		// Recycles each non-null bitmap and clears its slot, so the array holds no recycled
		// bitmaps; the array is created only by the constructors that take a URL list.
		for (int i = 0; i < img_map.length; i++) {
			if (img_map[i] != null) {
				img_map[i].recycle();
				img_map[i] = null;
			}
		}
	}

	public AppInfoImgAdapter(Context c) {
		this.context = c;
	}

	public AppInfoImgAdapter(Context c, List<String> UrlArry) {
		// 计算图片和屏幕实际的宽高
		DisplayMetrics dm = new DisplayMetrics();
		dm = c.getResources().getDisplayMetrics();
		context = c;
		img_arr = UrlArry;
		img_map = new Bitmap[img_arr.size()];
		// The screen width in pixels divided by five is passed on as a dp value. For example, 1080
		// px at density 3 gives 216, then 216 × 3 + 0.5 = 648.5, cut to 648 px.
		this.width = AppInfoImgAdapter.dip2px(context, dm.widthPixels / 5);
		this.height = AppInfoImgAdapter.dip2px(context, 225);
	}

	public AppInfoImgAdapter(Context c, List<String> UrlArry, String big) {
		// 计算图片和屏幕实际的宽高
		DisplayMetrics dm = new DisplayMetrics();
		dm = c.getResources().getDisplayMetrics();
		context = c;
		img_arr = UrlArry;
		img_map = new Bitmap[img_arr.size()];
		// The big argument is not read; its presence alone selects this full-screen size.
		this.width = dm.widthPixels;
		this.height = dm.heightPixels;
		Log.i("erro", "width=" + width + "height---" + height);
	}

	@Override
	public int getCount() {
		return img_arr.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is built on every call and convertView is ignored, so nothing is recycled
		// between cells.
		SmartImageView imageView = new SmartImageView(context);
		imageView.setImageUrl(img_arr.get(position), R.drawable.adv_default,
				R.drawable.app_info_default);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(new Gallery.LayoutParams(this.width,
				this.height));
		return imageView;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel for positive values; for
		// example, 225 dp at density 1.5 gives 337.5 + 0.5 = 338.
		return (int) (dpValue * scale + 0.5f);
	}

}
