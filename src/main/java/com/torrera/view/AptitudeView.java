/*
 * A review-status page. It draws a centred status image 150 px from the top, then the project's
 * title and instructions wrapped into centred lines; for state 3 it adds a "please tap / reapply"
 * line. onDraw stores where the reapply word lies in dl/dr/dt/db, and onTouchEvent fires the click
 * only for a lift inside that box while a project is set. All layout takes each character to be
 * textSize px wide.
 */
package com.torrera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.velsaria.R;
import com.torrera.entity.Project;

public class AptitudeView extends View {
	private Bitmap bmp;
	private Paint paint;
	
	private int textSize = 30;
	private Project project;
	/**
	 * The bounds of the tappable reapply text, written by onDraw; they start at zero.
	 */
	private int dl,dr,db,dt;
	
	public AptitudeView(Context context) {
		super(context);
		init();
	}
	public AptitudeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public AptitudeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	} 
	
	//对画笔 颜色对象初始化
	private void init(){
		paint = new Paint();		
		paint.setStrokeWidth(4); //线宽
		paint.setStyle(Paint.Style.FILL); //实心
		paint.setTextSize(textSize);
		paint.setAntiAlias(true);//去锯齿
		
		BitmapFactory.Options opts = new BitmapFactory.Options();
		 opts.inJustDecodeBounds = true;
		 bmp= BitmapFactory.decodeResource(getResources(), R.drawable.shenhezhong_03,opts);
		 opts.inSampleSize = 2;
		 opts.inJustDecodeBounds = false;
		 bmp= BitmapFactory.decodeResource(getResources(), R.drawable.shenhezhong_03,opts);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction()==MotionEvent.ACTION_UP) {
			if (project!=null&&onClickListener!=null) {
				if (event.getX()>=dl&&event.getX()<=dr&&
						event.getY()>=dt&&event.getY()<=db) {
					onClickListener.onClick(this);
				}
			}
		}
		// Returning true for every event keeps the down, so the matching up is delivered here.
		return true;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int heigth = getHeight();
		
		// 画背景
		paint.setColor(Color.rgb(255, 255, 255));
		canvas.drawRect(0, 0, width, heigth, paint);
		
		int bmpT = 150;
		// 画资质等图片
		if (bmp!=null) {
			int bmpL = (width-bmp.getWidth())>>1;
			canvas.drawBitmap(bmp, bmpL, bmpT, paint);
			bmpT +=bmp.getHeight();
		}
		// The line step is 60 px: the 30 px text plus 30 px of spacing.
		int d = textSize+30;
		
		if (project!=null) {
			// 画标题
			String text = project.getText();
			bmpT +=d;
			// Centres the title by its character count; a 6-character title in a 720 px view
			// starts at (720-180)/2 = 270.
			int tL=(width-textSize*text.length())>>1;
			paint.setColor(Color.rgb(59, 59, 59));
			canvas.drawText(text, tL, bmpT, paint);
			// 画说明
			// 设置字体大小和显示范围
			String instructions = project.getInstructions();
			
			// The number of characters per line, leaving a 40 px margin in total; in a 720 px view
			// that is 680/30 = 22.
			int len = (width-40)/textSize;
			paint.setColor(Color.rgb(164, 164, 164));
			if (instructions.length()>0) {
				int i = 1;
				while (true) {
					// Pass i covers characters [l-len, l). For 50 characters and len 22, pass 1
					// draws 0-22 and pass 2 draws 22-44; pass 3 has l=66 ≥ 50, so it draws 44-50
					// as the last line and stops.
					int l =len*i;
					// The baseline moves down one step before each line, including the last.
					bmpT +=d;
					if (instructions.length()<=l) {
						// 最后一行
						if (instructions.length()+len-l>0) {
							int sta = l-len;
							int end = instructions.length();
							Log.e("instructions", "instructions.length()="+instructions.length() +
									" sta=" + sta + " end="+end);
							String s = instructions.substring(sta, end);
							int il = (width-s.length()*textSize)>>1;
							canvas.drawText(s, il, bmpT, paint);
						}
						break;
					}
					String s=instructions.substring(l-len,l);
					int il = (width-s.length()*textSize)>>1;
					canvas.drawText(s, il, bmpT, paint);
					i++;
				}
			}
			// 是否显示重新申请
			if (project.getState()==3) {
				bmpT +=d;
				String dianji = "请点击";
				String chongxin= "重新申请";
				// Centres both words as 7 characters; at width 720 the line starts at (720-210)/2
				// = 255, and the reapply word starts 90 px later, at 345.
				int l = (width-(dianji.length()+chongxin.length())*textSize)>>1;
			
				canvas.drawText(dianji, l, bmpT, paint);
				paint.setColor(Color.rgb(101, 173, 218));
				l +=dianji.length()*textSize;
				canvas.drawText(chongxin, l, bmpT, paint);
				
				// The tap box spans the reapply word's width and one text height above its
				// baseline; with the numbers above, x runs 345-465.
				dl=l;dr=dl+chongxin.length()*textSize;dt=bmpT-textSize;db=bmpT;
			} else {
				// Making dr smaller than dl means no x can satisfy dl ≤ x ≤ dr, so taps are
				// ignored.
				dr=dl-1;
			}
		}
		
	}
	private OnClickListener onClickListener;
	
	public OnClickListener getOnClickListener() {
		return onClickListener;
	}
	@Override
	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener= onClickListener;
	}
	public Project getProject() {
		return project;
	}
	/**
	 * Does not redraw; the new project shows only after the next onDraw.
	 */
	public void setProject(Project project) {
		this.project = project;
	}
	
	
	
}
