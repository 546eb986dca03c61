/*
 * An ImageView that loads its picture from a URL through the Universal Image Loader singleton and
 * reloads only when the URL changes. A static helper builds display options with a placeholder,
 * memory and disk caching, RGB_565 and 10 px rounded corners.
 */
package com.torrera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.velsaria.R;
import com.torrera.http.XHLog;

public class QPImageView extends ImageView{

	private static final String TAG = "com.torrera.view.QPImageView";
	private ImageLoader loader;
	private String url;
	
	public QPImageView(Context context) {
		super(context);
		// ImageLoader must have been initialised with a configuration before displayImage is
		// called.
		loader = ImageLoader.getInstance();
	}
	public QPImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loader = ImageLoader.getInstance();
	}
	public QPImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loader = ImageLoader.getInstance();
	}
	public  void setImageUrl(String url){
		// url must not be null, since equals is called on it; the same URL as last time is
		// ignored, so no reload happens.
		if(!url.equals(this.url)){
			XHLog.e(TAG, url);
			this.url = url;
			// No options are passed, so the loader's defaults apply rather than those from
			// MyDisplayImageOptions.
			loader.displayImage(url, this);
		}
	}
	
	public static DisplayImageOptions MyDisplayImageOptions(){
		// The same drawable covers loading, an empty URI and failure. RGB_565 uses 2 bytes per
		// pixel, and the rounded displayer gives 10 px corners.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ico_qpp) //加载过程中显示的图片
			.showImageForEmptyUri(R.drawable.ico_qpp)  //为空时候 显示的图片
			.showImageOnFail(R.drawable.ico_qpp) //加载失败的时候显示的图片 
			.cacheInMemory(true)   //是否加入内存
			.cacheOnDisk(true)   //是否加入硬盘 
			.considerExifParams(true)  
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)  //图片显示比例
			.bitmapConfig(Bitmap.Config.RGB_565)  //图片类型
			.displayer(new RoundedBitmapDisplayer(10))  //设置为图片圆角
			.build();
		return options;
	}

		

}
