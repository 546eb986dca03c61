/*
 * A swipeable image carousel view that keeps a horizontal offset `left` for the current bitmap and
 * draws slices of it and one neighbour while the user drags. On release, or when moveNext is
 * called, a background Refresh thread calls move() every 20 ms and posts redraws. onDraw switches
 * `position` once the offset reaches a full image width, and stops the animation once it settles
 * at zero. setBmpUrls fills the list with a scaled default image, then downloads each URL on a
 * worker thread and swaps the results in. Touch handling, drawing, move() and the download swap
 * all synchronize on the view instance, because they share the offset, index and bitmap list.
 */
package com.velsaria.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.torrera.http.Util;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class QPGallery extends View {
	private final static String TAG = "com.velsaria.common.QPGallery";
	/**
	 * Created and started by onResume; onPause only clears its loop flag.
	 */
	private Refresh refresh;
	private Bitmap bmpL;// 左边的bmp
	private Bitmap bmpC;// 当前的bmp
	private Bitmap bmpR;// 右边的bmp
	private Bitmap bmp;// 默认bmp
	private List<Bitmap> bmps;// 显示对应的bmps
	private List<String> bmpUrls;
	/**
	 * Positive values reveal the right neighbour and negative values the left one; zero means the
	 * current image is at rest.
	 */
	private int left = 0;// 偏移量
	private float x = 0;// 移动的起始位置
	private float dx = 0;// 每次移动一下的x轴
	private boolean down = false;
	private OnItemClickListener onItemClickListener;
	private int position = 0;// bmps的当前索引
	/**
	 * Cleared only in onDraw, when the offset lands on zero or passes a full image width.
	 */
	private boolean neadMove = false;// 自动移动标记
	/**
	 * Sets the animation speed: each move() tick shifts the offset by moveLength / 5 + 1 pixels.
	 */
	int moveLength = 0;// 最后一次移动的距离，自动移动收到影响
	private Paint paint;
	/**
	 * Radius of the indicator dots, and also the tap radius used by onClickPoint.
	 */
	private int r = 10;
	/**
	 * Gap in pixels between neighbouring dots, so dot centres sit 2 * r + distance = 32 pixels
	 * apart.
	 */
	private int distance = 12;
	/**
	 * Dot centre line, written by drawPoint and read by onClickPoint.
	 */
	private int y;
	/**
	 * Dot centre x positions, indexed like bmps, used for tap hit-testing.
	 */
	private List<Integer> xs = new ArrayList<Integer>();

	public QPGallery(Context context) {
		super(context);
		init();
	}

	public QPGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public QPGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Each call starts a new thread, so each onResume needs a matching onPause to stop the
	 * previous one.
	 */
	public void onResume() {
		refresh = new Refresh();
		refresh.start();
	}

	public void onPause() {
		if (refresh != null)
			refresh.setRefresh(false);
	}

	/**
	 * Jumping just past half the width makes move() keep going forward. For width 720: left = 361,
	 * moveLength = 359, so each tick adds 72.
	 */
	public void moveNext() {
		if (left == 0) {// 如果下一张图片不在右边,则进行自动移动
			neadMove = true;
			left += (getWidth() / 2 + 1);
			moveLength = getWidth() - left;
		}
	}

	/**
	 * Runs the settle animation off the UI thread, which is why it calls postInvalidate rather
	 * than invalidate.
	 */
	private class Refresh extends Thread {
		private volatile boolean refresh = false;

		public Refresh() {
			refresh = true;
		}

		public void run() {
			super.run();
			while (refresh) {
				try {
					// Redraws are posted only while an animation is pending, so a view at rest
					// costs one flag check per tick.
					if (neadMove) {
						move();
						if (neadMove)
							postInvalidate();
					}
					// A 20 ms tick gives at most about 50 steps per second; an interrupt is logged
					// and the loop keeps running.
					Thread.sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		public void setRefresh(boolean refresh) {
			this.refresh = refresh;
		}

	}

	// 每次移动最后一次距离的五分之一，越过一半则移向下一张，否则回到原位
	private synchronized void move() {
		// Only animates when the offset is nonzero and no finger is down. Example, width 720,
		// released at left = 200: moveLength = 520, step = 105, so left goes 200 → 95 → clamped to
		// 0. At left = -100, moveLength = 820 and the step of 165 lands on 0 by clamping.
		if (left != 0 && !down) {
			if (left > getWidth() / 2) {
				left += (moveLength / 5 + 1);
			} else if (left > 0) {
				left -= (moveLength / 5 + 1);
				left = left >= 0 ? left : 0;
			} else if (left < -getWidth() / 2) {
				left -= (moveLength / 5 + 1);
			} else {
				left += (moveLength / 5 + 1);
				left = left <= 0 ? left : 0;
			}
		}

	}

	private void init() {
		paint = new Paint();
		paint.setColor(Color.WHITE);
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent ev) {
		// Locks the same monitor as move() and onDraw, so the offset is not changed mid-frame.
		synchronized (this) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				down = true;
				x = ev.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				// Dragging the finger 30 px to the left gives dx = 30 and increases left, pulling
				// in the right image. The int += float assignment truncates toward zero.
				dx = x - ev.getX();
				left += dx;
				x = ev.getX();
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				down = false;
				// An offset of zero at release means the gesture did not drag, so it is treated as
				// a tap.
				if (left == 0) {
					// 点击：没有点中指示点时直接调用onItemClickListener
					if (!onClickPoint(ev)) {
						if (onItemClickListener != null) {
							onItemClickListener.onItemClick(position);

						}
					}
				}
				// Starting the settle from the release point: for width 720 and left = -100,
				// moveLength = 820.
				neadMove = true;// 抬起时开始移动
				moveLength = getWidth() - left;
				break;
			default:
				break;
			}
			return true;
		}
	}

	private boolean onClickPoint(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		// No dots have been drawn yet, so no tap can hit one.
		if (bmps == null || xs.size() == 0) {
			return false;
		}
		for (int i = 0; i < bmps.size() && i < xs.size(); i++) {
			int mx = xs.get(i) - x;
			int my = this.y - y;
			// Squared-distance test against r² = 100: a dot at x 350 tapped at (356, y + 8) gives
			// 36 + 64 = 100, which counts as a hit and moves position to that dot.
			if (mx * mx + my * my <= r * r) {
				position = i;
				return true;
			}

		}
		return false;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Log.e("onDraw", "onDraw");
		synchronized (this) {
			// Nothing is drawn until setBmps or setBmpUrls provides a list.
			if (bmps == null)
				return;
			// The three bitmaps are reloaded from bmps on every frame, so the cropped copies made
			// below never build up across frames.
			setBmp();// 设置3张图片
			// setBmpUrls stores null slots when the view had no size yet; drawing waits until the
			// needed bitmaps arrive.
			if(bmpC==null||bmpR==null||bmpL==null)
				return;
			paint.setStyle(Style.STROKE);
			if (left == 0 ) {// 状态一
				canvas.drawBitmap(bmpC, 0, 0, paint);//以下都很像，因为只能0-1或者1-0这样移动，所以不存在跳页的问题
				moveLength = 0;
				neadMove = false;
			} else if (left >= bmpR.getWidth()) {// 状态二右--〉左
				canvas.drawBitmap(bmpR, 0, 0, paint);
				position++;
				position = position <= bmps.size() - 1 ? position : 0;
				left = 0;
				moveLength = 0;
				down = false;
				neadMove = false;
			} else if (left <= -bmpL.getWidth()) {// 状态二左--〉右
				canvas.drawBitmap(bmpL, 0, 0, paint);
				position--;
				position = position >= 0 ? position : bmps.size() - 1;
				left = 0;
				moveLength = 0;
				down = false;
				neadMove = false;
			} else if (left > 0) {// 状态三右--〉左(常态)
				if (left < bmpC.getWidth()) {
					// Example, width 720, left = 200: columns 200–719 of the current image are
					// drawn at x 0, and columns 0–199 of the right image at x 520.
					bmpC = Bitmap.createBitmap(bmpC, left, 0, bmpC.getWidth()
							- left, bmpC.getHeight());
					canvas.drawBitmap(bmpC, 0, 0, paint);// 右边移动到左边，去取ｂｍｐｃ的后半截哦，所以left要从小变到大
					bmpR = Bitmap.createBitmap(bmpR, 0, 0, left,
							bmpR.getHeight());
					canvas.drawBitmap(bmpR, bmpC.getWidth(), 0, paint);
				}
			} else {// 状态三左-->右(常态)
				if (-left < bmpC.getWidth()) {
					// Example, left = -200: the last 200 columns of the left image are drawn at x
					// 0, and columns 0–519 of the current image at x 200.
					bmpL = Bitmap.createBitmap(bmpL,
							bmpL.getWidth() + left, 0, -left,
							bmpL.getHeight());
					canvas.drawBitmap(bmpL, 0, 0, paint);
					bmpC = Bitmap.createBitmap(bmpC, 0, 0,
							bmpC.getWidth()+left,bmpC.getHeight());
					canvas.drawBitmap(bmpC, -left, 0, paint);
				}
			}
			// 点,自制点
			drawPoint(canvas);
		}
		
	}

	private void drawPoint(Canvas canvas) {
		if (bmps != null) {
			// Places the dots 30 px above the bottom edge; cropping keeps the full height, so this
			// holds in every state.
			y = bmpC.getHeight() - 30;
			setxs(canvas);
		}
	}

	/**
	 * 画出指示点，并记录每个点的x位置
	 */
	private void setxs(Canvas canvas) {
		// Total dot span, centred in the view. With 5 images and width 720: w = 128, lX = 296,
		// dots at 296, 328, 360, 392 and 424.
		int w = (bmps.size() - 1) * (r * 2 + distance);
		int lX = (getWidth() - w) / 2;
		paint.setStyle(Style.FILL);
		for (int i = 0; i < bmps.size(); i++) {
			if (i == position)
				paint.setColor(Color.RED);
			else
				paint.setColor(Color.GRAY);
			// Positions are recorded only while xs is shorter than bmps, so the values from the
			// first draw are kept.
			if (xs.size() < bmps.size()) {
				xs.add((r * 2 + distance) * i + lX);
			}
			canvas.drawCircle((r * 2 + distance) * i + lX, y, r, paint);
		}
	}

	/**
	 * 设置图片
	 */
	private void setBmp() {
		// Neighbours wrap around both ends; with a single image, all three are the same bitmap.
		bmpC = bmps.get(position);
		bmpL = bmps.get(position - 1 < 0 ? bmps.size() - 1 : position - 1);
		bmpR = bmps.get(position + 1 > bmps.size() - 1 ? 0 : position + 1);
	}

	/**
	 * No redraw is triggered here; the new list appears on the next draw.
	 */
	public void setBmps(List<Bitmap> bmps) {
		this.bmps = bmps;
	}

	public synchronized void setBmpUrls(List<String> bmpUrls, Bitmap bmp) {
		Log.e("bmpUrls", "+bmpUrls.size()=" + bmpUrls.size());
		this.bmpUrls = bmpUrls;
		this.bmp = bmp;
		// One scaled default bitmap fills every slot. It is null if the view has no size yet.
		Bitmap defBmp = getBitmap(bmp);
		bmps = new ArrayList<Bitmap>();
		for (int i = 0; i < bmpUrls.size(); i++) {
			bmps.add(defBmp);
		}
		// Downloads run on a plain thread, one URL after another.
		new Thread(new Run()).start();
	}

	private class Run implements Runnable {

		@Override
		public void run() {
			for (int i = 0; i < bmpUrls.size(); i++) {
				HttpURLConnection conn = null;
				try {
					URL url = new URL(bmpUrls.get(i));
					conn = (HttpURLConnection) url
							.openConnection();
					conn.setRequestMethod("GET");
					// Only the connect phase has a timeout; reads use the connection's default.
					conn.setConnectTimeout(5000);
					conn.setRequestProperty("User-Agent",
							"Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)");
					int responseCode = conn.getResponseCode();
					// Any status other than 200 leaves that slot on the default image.
					if (responseCode == HttpURLConnection.HTTP_OK) {
						InputStream inputStream = conn.getInputStream();
						Bitmap conBmp;
						try {
							// Decodes with the view's current height and width.
							conBmp = Util.inputStream2Bitmap(getHeight(),
									getWidth(), inputStream);
						} finally {
							inputStream.close();
						}
						// Swaps under the view lock so onDraw never sees a half-updated list.
						synchronized (QPGallery.this) {
							Bitmap oldBmp = bmps.get(i);
							bmps.set(i, conBmp);
							// 默认图被多个位置共用，只有不再被引用时才回收
							if (oldBmp != null && !bmps.contains(oldBmp)) {
								oldBmp.recycle();
							}
							postInvalidate();
						}
					}
				} catch (Exception e) {
					// A failed URL keeps its default image and the loop continues with the next
					// one.
					e.printStackTrace();
				} finally {
					if (conn != null)
						conn.disconnect();
				}
			}

		}
	}

	/**
	 * 得到bitmap,按控件大小缩放
	 * 
	 * @param bmp
	 * @return
	 */
	private Bitmap getBitmap(Bitmap bmp) {
		Matrix matrix = new Matrix();
		// Dimensions are non-negative, so the OR is positive unless both are zero. A view that has
		// not been laid out yet yields null.
		if ((bmp.getWidth() | bmp.getHeight()) > 0 && getWidth() > 0
				&& getHeight() > 0) {
			float mW = (float) getWidth() / bmp.getWidth();
			float mH = (float) getHeight() / bmp.getHeight();
			// Scales each axis on its own to fill the view: a 360×180 image in a 720×300 view gets
			// factors 2.0 and about 1.67.
			matrix.postScale(mW, mH);
			bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
					bmp.getHeight(), matrix, true);
		} else {
			bmp = null;
		}
		return bmp;
	}

	/**
	 * Receives the current index on a tap that misses every dot.
	 */
	public static abstract class OnItemClickListener {
		public abstract void onItemClick(int index);
	}

	public void setOnItemClickListener(QPGallery.OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

}
