/*
 * Draws a dial of seven round bitmap buttons: one fixed at the view's centre and six on a ring of
 * radius r, spaced 60 degrees apart. Each redraw turns the ring by dAngle in the current
 * direction. onTouchEvent picks that direction from the drag relative to the quadrant of the
 * touch, and calls invalidate once the finger has moved more than ds; onDraw then runs setAngle
 * and places each bitmap through getXY. A release without a drag counts as a tap: onClick
 * hit-tests the same positions and starts an activity or shows a toast. setContext must be called
 * before the first draw, because loading the bitmaps and starting activities both use that
 * Activity.
 */
package com.velsaria.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.velsaria.R;
import com.velsaria.access.GameClassMainActivity;
import com.velsaria.access.GameStrategyActivity;
import com.velsaria.access.GiftModuleActivity;
import com.velsaria.access.PointsSystemMainActivity;
import com.velsaria.access.QiPaServicesActivity;
import com.velsaria.access.QiPaShiWanActivity;
import com.velsaria.util.ServiceGiftBagModule;

public class DialView extends View {
	private static final String TAG = "com.velsaria.common.DialView";
	private Activity context;
	/**
	 * Created once in init and reused for every launch, so the reorder-to-front flag applies to
	 * each target activity.
	 */
	private Intent intent;
	/**
	 * 试玩角度
	 */
	private float angle1 = 18;
	/**
	 * Start angle of the bitmap[2] button; the six start angles run from 18 to 318 in 60-degree
	 * steps.
	 */
	private float angle2 = 78;
	/**
	 * 礼包角度
	 */
	private float angle3 = 138;
	/**
	 * 客服角度
	 */
	private float angle4 = 198;
	/**
	 * 积分角度
	 */
	private float angle5 = 258;
	/**
	 * 攻略角度
	 */
	private float angle6 = 318;
	/**
	 * 改变的角度
	 */
	float dAngle = 10;
	/**
	 * 控件与边的距离
	 */
	float edge = 50;
	/**
	 * 按钮与按钮之间的距离
	 */
	float distance = 50;
	/**
	 * 移动最小距离
	 */
	float ds = 5;
	/**
	 * 按钮半径
	 */
	int buttonRadius ;
	/**
	 * 半径
	 */
	float r;
	/**
	 * View宽高
	 */
	int width;
	/**
	 * Set only on the first draw, together with buttonRadius, r and the bitmaps; later size
	 * changes don't recompute them.
	 */
	int height;
	/**
	 * 按钮图形
	 */
	Bitmap[] bitmap = new Bitmap[7];
	/**
	 * 是否初始化
	 */
	boolean init = false;

	// 旋转方向
	private enum Type {
		/**
		 * CLICK only logs in setAngle and leaves every angle unchanged.
		 */
		CLOCKWISE, ANTICLOCKWISE, CLICK
	}

	/**
	 * Because onDraw calls setAngle first, even the first draw turns the ring: angle1 goes from 18
	 * to 8.
	 */
	private Type type = Type.ANTICLOCKWISE;

	private enum Quadrant {
		I, II, III, VI
	}

	private Quadrant q = Quadrant.I;

	/**
	 * Every constructor runs init.
	 */
	public DialView(Context context) {
		super(context);
		init();
	}

	public DialView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DialView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setFocusable(true);
		intent = new Intent();
		// With this flag, an existing instance of the target activity is brought to the front
		// instead of a new one being stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	}

	private void setAngle() {
		// Clockwise adds dAngle and wraps with % 360. Anticlockwise subtracts and adds 360 when
		// the result is negative, e.g. 8 - 10 = -2 becomes 358, so every angle stays in [0, 360).
		switch (type) {
		case CLOCKWISE:
			angle1 = (angle1 + dAngle) % 360;
			angle2 = (angle2 + dAngle) % 360;
			angle3 = (angle3 + dAngle) % 360;
			angle4 = (angle4 + dAngle) % 360;
			angle5 = (angle5 + dAngle) % 360;
			angle6 = (angle6 + dAngle) % 360;
			Log.e(TAG, "顺时针  x=" + x);
			break;
		case ANTICLOCKWISE:
			angle1 -= dAngle;
			if (angle1 < 0) {
				angle1 += 360;
			}
			angle2 -= dAngle;
			if (angle2 < 0) {
				angle2 += 360;
			}
			angle3 -= dAngle;
			if (angle3 < 0) {
				angle3 += 360;
			}
			angle4 -= dAngle;
			if (angle4 < 0) {
				angle4 += 360;
			}
			angle5 -= dAngle;
			if (angle5 < 0) {
				angle5 += 360;
			}
			angle6 -= dAngle;
			if (angle6 < 0) {
				angle6 += 360;
			}
			break;
		case CLICK:
			Log.e(TAG, "点击事件");
			break;
		default:
			break;
		}
	}

	/**
	 * 获取各个按钮的x,y坐标
	 */
	private float[] getXY(float angle) {
		// All four branches reduce to (cx - cos(angle)*r, cy - sin(angle)*r). So 0 is left of the
		// centre, 90 is straight up and 180 is to the right; a growing angle therefore moves
		// clockwise on screen. Example for 138: the second branch gives cx + cos(42)*r and cy -
		// sin(42)*r, which is upper right.
		float[] xy = new float[2];
		if (angle <= 90) {
			xy[0] = (float) (getWidth() / 2 - Math.cos(Math.toRadians(angle))
					* r);
			xy[1] = (float) (getHeight() / 2 - Math.sin(Math.toRadians(angle))
					* r);
		} else if (angle <= 180) {
			xy[0] = (float) (getWidth() / 2 + Math.cos(Math
					.toRadians(180 - angle))
					* r);
			xy[1] = (float) (getHeight() / 2 - Math.sin(Math
					.toRadians(180 - angle))
					* r);
		} else if (angle <= 270) {
			xy[0] = (float) (getWidth() / 2 + Math.cos(Math
					.toRadians(angle - 180))
					* r);
			xy[1] = (float) (getHeight() / 2 + Math.sin(Math
					.toRadians(angle - 180))
					* r);
		} else {
			xy[0] = (float) (getWidth() / 2 - Math.cos(Math
					.toRadians(360 - angle))
					* r);
			xy[1] = (float) (getHeight() / 2 + Math.sin(Math
					.toRadians(360 - angle))
					* r);
		}
		return xy;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Runs on every redraw, including redraws the system requests, so each one moves the ring
		// one step.
		setAngle();
		Paint paint = new Paint();
		paint.setColor(Color.RED);
		float minSide;
		// Sizing waits until the first draw because getWidth and getHeight are only real after
		// layout.
		if(!init){
			 width = getWidth();
			 height = getHeight();
			if(width > height){
				minSide = height;
			}else{
				minSide = width;
			}
			// Example with minSide 600: buttonRadius = (600 - 100 - 100) / 6 = 66 after the int
			// cast, and r = (600 - 100 - 132) / 2 = 184. The outer button edge then lies 250 from
			// the centre, leaving the 50 edge.
			buttonRadius = (int)((minSide - edge * 2 - distance * 2)/6);
			r = (minSide -  edge * 2 - buttonRadius*2) / 2;
			// Index 0 is the centre button and indexes 1 to 6 follow angle1 to angle6; onClick
			// relies on the same pairing.
			bitmap[0] = getBitmap(R.drawable.game_circleyx);
			bitmap[1] = getBitmap(R.drawable.game_circlesw);
			bitmap[2] = getBitmap(R.drawable.game_circlesc);
			bitmap[3] = getBitmap(R.drawable.game_circlelb);
			bitmap[4] = getBitmap(R.drawable.game_circlekf);
			bitmap[5] = getBitmap(R.drawable.game_circlejf);
			bitmap[6] = getBitmap(R.drawable.game_circlegl);
			init = true;
		}
		
		// Offsetting by buttonRadius centres each bitmap on its point, since getBitmap scales
		// every bitmap to 2 * buttonRadius wide.
		canvas.drawBitmap(bitmap[0], width / 2 - buttonRadius, height / 2
				- buttonRadius, paint);
		float[] xy1 = getXY(angle1);
		canvas.drawBitmap(bitmap[1], xy1[0] - buttonRadius, xy1[1]
				- buttonRadius, paint);
		float[] xy2 = getXY(angle2);
		canvas.drawBitmap(bitmap[2], xy2[0] - buttonRadius, xy2[1]
				- buttonRadius, paint);
		float[] xy3 = getXY(angle3);
		canvas.drawBitmap(bitmap[3], xy3[0] - buttonRadius, xy3[1]
				- buttonRadius, paint);
		float[] xy4 = getXY(angle4);
		canvas.drawBitmap(bitmap[4], xy4[0] - buttonRadius, xy4[1]
				- buttonRadius, paint);
		float[] xy5 = getXY(angle5);
		canvas.drawBitmap(bitmap[5], xy5[0] - buttonRadius, xy5[1]
				- buttonRadius, paint);
		float[] xy6 = getXY(angle6);
		canvas.drawBitmap(bitmap[6], xy6[0] - buttonRadius, xy6[1]
				- buttonRadius, paint);
	}

	private Bitmap getBitmap(int gameCircleyx) {
		// Two-pass decode: the first pass reads only the size. The image is then subsampled by the
		// integer ratio and scaled by a Matrix to exactly 2 * buttonRadius wide, with height in
		// the same ratio. buttonRadius must be positive here, or the division throws.
		BitmapFactory.Options options = new BitmapFactory.Options();  
		//只解码出outWidth 和outHeight 
		options.inJustDecodeBounds=true;  
		BitmapFactory.decodeResource(context.getResources(), gameCircleyx, options);
		// Example: a 400-pixel-wide image with buttonRadius 66 gives 400 / 132 = 3; ratios of 1 or
		// less decode at full size.
		int multiple = options.outWidth/(buttonRadius*2);
		options.inSampleSize=multiple>1?multiple:1;
		options.inJustDecodeBounds=false; 
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), gameCircleyx, options);
		//缩放
		Matrix matrix = new Matrix();
		  float mW = buttonRadius * 2;
		  float bmpW = bmp.getWidth() ;
		  float mr = mW/bmpW;
			  matrix.postScale(mr, mr);
			  bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);
		Log.e(TAG, "bmp.getHeight()="+bmp.getHeight()+" multiple="+multiple+" mr="+buttonRadius);
		return bmp;
	}
	/**
	 * Last accepted touch point: set on ACTION_DOWN, then only when a move passes the ds
	 * threshold, so direction is judged against that point.
	 */
	float x;
	float y;
	/**
	 * Set only when a move changes both coordinates; a purely horizontal or vertical drag still
	 * ends as a tap.
	 */
	boolean move = false;
	@SuppressLint("NewApi")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float dx;
		float dy;
		// Always returns true so the view keeps receiving the rest of the gesture.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			y = event.getY();
			x = event.getX();
			Log.e(TAG, "ACTION_DOWN");
			break;
		case MotionEvent.ACTION_UP:
			Log.e(TAG, "ACTION_UP");
			// The tap is tested at the stored x, y, not at the release position.
			if(!move)
				onClick(x,y);
			move = false;
			break;
		case MotionEvent.ACTION_MOVE:
			synchronized (this) {
				if(y!=event.getY()&&x!=event.getX()){
					move = true;
				}
				Log.e(TAG, "dx <= getWidth() / 2="+(x <= getWidth() / 2)+" dy >= getY()="+(y >= event.getY()));
				// Purely vertical drag: on the right half, moving up turns anticlockwise; on the
				// left half, moving up turns clockwise.
				if(x==event.getX()){
					if(x>getWidth()/2){
						if(y>event.getY()){
							type = Type.ANTICLOCKWISE;
						}else{
							type = Type.CLOCKWISE;
						}
					}else{
						if(y>event.getY()){
							type = Type.CLOCKWISE;
						}else{
							type = Type.ANTICLOCKWISE;
						}
					}
				}else if(y==event.getY()){
					if(y>getHeight()/2){
						if(x>event.getX()){
							type = Type.CLOCKWISE;
						}else{
							type = Type.ANTICLOCKWISE;
						}
					}else{
						if(x>event.getX()){
							type = Type.ANTICLOCKWISE;
						}else{
							type = Type.CLOCKWISE;
						}
					}
				}else{
					// Diagonal drag: each quadrant accepts two diagonal directions. For example,
					// in I, moving right and up turns clockwise; any other diagonal keeps the
					// previous type.
					switch (getQ()) {
					case I:
						if(x>event.getX()&&y<event.getY()){
							type = Type.ANTICLOCKWISE;
						}else if(x<event.getX()&&y>event.getY()){
							type = Type.CLOCKWISE;
						}
						break;
					case II:
						if(x>event.getX()&&y>event.getY()){
							type = Type.ANTICLOCKWISE;
						}else if(x<event.getX()&&y<event.getY()){
							type = Type.CLOCKWISE;
						}
						break;
					case III:
						if(x<event.getX()&&y>event.getY()){
							type = Type.ANTICLOCKWISE;
						}else if(x>event.getX()&&y<event.getY()){
							type = Type.CLOCKWISE;
						}
						break;
					case VI:
						if(x<event.getX()&&y<event.getY()){
							type = Type.ANTICLOCKWISE;
						}else if(x>event.getX()&&y>event.getY()){
							type = Type.CLOCKWISE;
						}
						break;
					}
				}
				dx = x - event.getX();
				dy = y - event.getY();
				// Redraws only when the squared distance exceeds ds * ds, i.e. more than 5 pixels.
				// Smaller moves add up against the unchanged x, y.
				if (dx * dx + dy * dy - ds * ds > 0) {
					this.invalidate();
					x = event.getX();
					y = event.getY();
				}
			}
			break;
		default:
			break;
		}
		return true;
	}

	private Quadrant getQ() {
		// Classifies the stored point from before this move, not the new event position.
		if(x>getWidth()/2){
			if(y > getHeight()/2){
				return Quadrant.III;
			}else {
				return Quadrant.II;
			}
		}else{
			if(y > getHeight()/2){
				return Quadrant.VI;
			}else{
				return Quadrant.I;
			}
		}
	}

	private void onClick(float x, float y) {
		// Each button is hit when the tap lies strictly within buttonRadius of its centre. The
		// centre is tested first, then angle1 to angle6, and the first match wins.
		float[] youxi = new float[2];
		youxi[0] = getWidth() / 2;
		youxi[1] = getHeight() / 2;
		float dYXX = x - youxi[0];
		float dYXY = y - youxi[1];
		float[] shiwan = getXY(angle1);
		float dSWX = x - shiwan[0];
		float dSWY = y - shiwan[1];
		float[] sc = getXY(angle2);
		float dSCX = x - sc[0];
		float dSCY = y - sc[1];
		float[] lb = getXY(angle3);
		float dLBX = x - lb[0];
		float dLBY = y - lb[1];
		float[] kf = getXY(angle4);
		float dKFX = x - kf[0];
		float dKFY = y - kf[1];
		float[] jf = getXY(angle5);
		float dJFX = x - jf[0];
		float dJFY = y - jf[1];
		float[] gl = getXY(angle6);
		float dGLX = x - gl[0];
		float dGLY = y - gl[1];
		if((dYXX*dYXX+dYXY*dYXY)<buttonRadius*buttonRadius){
			intent.setClass(context, GameClassMainActivity.class);
			context.startActivity(intent);
		}else if ((dSWX*dSWX+dSWY*dSWY)<buttonRadius*buttonRadius) {
			intent.setClass(context, QiPaShiWanActivity.class);
			context.startActivity(intent);
		}else if ((dSCX*dSCX+dSCY*dSCY)<buttonRadius*buttonRadius) {
			// The angle2 button only shows a toast instead of starting an activity.
			ServiceGiftBagModule.getToast("还没开放", context);
		}else if ((dLBX*dLBX+dLBY*dLBY)<buttonRadius*buttonRadius) {
			intent.setClass(context, GiftModuleActivity.class);
			context.startActivity(intent);
		}else if ((dKFX*dKFX+dKFY*dKFY)<buttonRadius*buttonRadius) {
			intent.setClass(context, QiPaServicesActivity.class);
			context.startActivity(intent);
		}else if ((dJFX*dJFX+dJFY*dJFY)<buttonRadius*buttonRadius) {
			intent.setClass(context, PointsSystemMainActivity.class);
			context.startActivity(intent);
		}else if ((dGLX*dGLX+dGLY*dGLY)<buttonRadius*buttonRadius) {
			intent.setClass(context, GameStrategyActivity.class);
			context.startActivity(intent);
		}
	}

	/**
	 * Must be called before the first draw and before any tap; getBitmap and onClick both use this
	 * Activity.
	 */
	public void setContext(Activity context) {
		this.context = context;
	}
}
