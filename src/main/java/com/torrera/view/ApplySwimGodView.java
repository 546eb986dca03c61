/*
 * A placeholder that asks the user to add a qualification picture. It fills the view with light
 * grey, draws a resource image decoded at half size and centred 80 px from the top, and puts a
 * grey caption below it.
 */
package com.torrera.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.velsaria.R;

public class ApplySwimGodView extends View {
	
	
	private static final String TAG = "com.velsaria.common.ApplySwimGodView";
	private int bsx,bex,bsy,bey;
	private static final int color = Color.rgb(243, 242, 247);
	private Bitmap bmp;
	
	private Paint paint;
	public ApplySwimGodView(Context context) {
		super(context);
		init();
	}
	public ApplySwimGodView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public ApplySwimGodView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	//对画笔 颜色对象初始化
	private void init(){
		paint = new Paint();		
		paint.setStrokeWidth(2); //线宽
		paint.setStyle(Paint.Style.FILL); //实心
		paint.setAntiAlias(true);//去锯齿
		
		BitmapFactory.Options opts = new BitmapFactory.Options();
		 // With inJustDecodeBounds the first decode reads only the dimensions and returns no
		 // pixels. The second decode, with inSampleSize 2, yields half the width and height, a
		 // quarter of the pixels.
		 opts.inJustDecodeBounds = true;
		 bmp= BitmapFactory.decodeResource(getResources(), R.drawable.zhizhitupian_03,opts);
		 opts.inSampleSize = 2;
		 opts.inJustDecodeBounds = false;
		 bmp= BitmapFactory.decodeResource(getResources(), R.drawable.zhizhitupian_03,opts);
	}
	
	@SuppressLint("DrawAllocation") 
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		paint = new Paint();
		int w = getWidth();
		int h = getHeight();
		
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		RectF rectBackground = new RectF(0, 0, w, h);
		canvas.drawRect(rectBackground, paint);
		
		int top;
		top = 80; 
		// Shifting right by one halves the spare width, which centres the image horizontally.
		int left = (getWidth()-bmp.getWidth())>>1;
		// 画图
		canvas.drawBitmap(bmp, left, top, paint);
		paint.setColor(Color.rgb(141, 141, 141));
		// 画字
		paint.setTextSize(50f);
		// The caption is centred on an assumed 400 px text width. Its baseline sits at image
		// height + 120, which is 40 px below the image bottom, since the image starts at 80.
		canvas.drawText("点击添加资质图片", (w-400)*0.5f,bmp.getHeight()+120 , paint);
		// w-400>>1 parses as (w-400)>>1, so bsx matches the caption's x; the box spans 200 px
		// across and the 25 px above the baseline, and it is recomputed on each draw.
		bsx =w-400>>1;bex=bsx+200;bsy=bmp.getHeight()+95;bey=bmp.getHeight()+120;
	}
	
}
