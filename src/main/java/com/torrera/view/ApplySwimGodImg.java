/*
 * A view that decodes the image behind a URI string, scales it to fit the screen, draws it and
 * uploads a compressed copy. setImageFile stores the string and drops any old bitmap, so the next
 * onDraw finds a file but no bitmap and decodes it; the postInvalidate it then posts brings a
 * second draw that paints the result. If the decode or the file lookup fails, imageFile is cleared
 * and the error flag set, so red text is drawn instead. A lift of the finger goes to the listener
 * stored by setOnClickListener, and upload progress goes to the FileLoadListen stored by
 * setLoadeListen.
 */
package com.torrera.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.torrera.Activity;
import com.torrera.http.BitmapUploadAsyn;
import com.torrera.http.FileLoadListen;
import com.torrera.util.DealBitmap;
import com.torrera.util.Phone;
import com.torrera.util.Util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class ApplySwimGodImg extends View {
	
	private static final String TAG = "com.velsaria.common.ApplySwimGodImg";
	
	private Bitmap bitmap;
	private Context context;
	private boolean error=false;
	private String imageFile;
	private int w,h;
	/**
	 * Handed to the upload request when the image is decoded, so it must be set before that draw
	 * to reach the request.
	 */
	private FileLoadListen loadeListen;//自定义监听器的对象 
	public FileLoadListen getLoadeListen() {
		return loadeListen;
	}
	public void setLoadeListen(FileLoadListen loadeListen) {
		this.loadeListen = loadeListen;
	}
	public ApplySwimGodImg(Context context) {
		super(context);
		this.context = context;
	}
	public ApplySwimGodImg(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	public ApplySwimGodImg(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_UP)
		if (onClickListener!=null) {
			onClickListener.onClick(this);
		}
		return true;
	}
	@SuppressLint("DrawAllocation") 
	@Override
	protected void onDraw(Canvas canvas) {
		// Taken on every draw because the view size can change between draws and the text is
		// centred from it.
		w = getWidth();
		h = getHeight();
		super.onDraw(canvas);
		Paint paint = new Paint();
		
		if (imageFile==null) {
			//error
			if (error) {
				paint.setColor(Color.RED);
				paint.setTextSize(15);
				// (w-165)/2 centres text taken to be 165 px wide, using integer division; for
				// w=480 the text starts at x=157, with its baseline at the vertical middle.
				canvas.drawText("文件夹不存在", (w-165)/2, h/2, paint);
			}else {
				paint.setColor(Color.BLACK);
				paint.setTextSize(15);
				canvas.drawText("", (w-165)/2, h/2, paint);
			}
		}else {
			// This pass only decodes and draws nothing; the postInvalidate inside imageFile2Bitmap
			// schedules the draw that paints the bitmap.
			if (bitmap==null) {
				imageFile2Bitmap();
			}else {
				// Drawn unscaled at the top-left corner; zoom has already fitted it to the screen
				// size, not to this view's size.
				canvas.drawBitmap(bitmap, 0, 0, paint);
			}
		}
	}
	public String getImageFile() {
		return imageFile;
	}
	public void setImageFile(String imageFile) {
		// A null argument leaves any earlier imageFile in place, so the error text shows only when
		// no file has been stored.
		if (imageFile==null) {
			error=true;
			invalidate();
			Log.e(TAG, "imageFile is null");
		}else {
			this.imageFile = imageFile;
			// Clearing the bitmap is what makes the next onDraw decode the new URI.
			bitmap=null;
			invalidate();
			Log.e(TAG, "imageFile File is exists");
		}
	}
	
	/**
	 * Kept here rather than passed to super, so onTouchEvent alone decides when the click fires.
	 */
	@SuppressLint("HandlerLeak")
	private OnClickListener onClickListener;
	@Override
	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener =onClickListener;
	}
	/**
	 * Runs inside onDraw on the UI thread. context must be a com.torrera.Activity or the cast throws
	 * ClassCastException. A missing file clears imageFile and sets error, so the error text
	 * appears on the next draw.
	 */
	private void imageFile2Bitmap() {
		try {
			// The string is parsed as a URI, so it may be a content or file URI; one that cannot
			// be opened throws FileNotFoundException, which the catch below handles.
			InputStream in = context.getContentResolver().openInputStream(Uri.parse(imageFile));
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// decodeStream returns null for data it cannot decode, and that case gets the same
			// recovery as a missing file.
			if (bitmap == null) {
				imageFile = null;
				error = true;
				this.postInvalidate();
				return;
			}
			// The arguments go in zoom's (heigth, width) order, so the image fits inside the
			// screen size.
			bitmap = zoom(Phone.height, Phone.width, bitmap); //缩放一下 免得内存不够
			this.postInvalidate();
			
			Activity activity = (Activity) context;
			// The upload runs only when getToken returns true, and the token is sent as the
			// "token" form field.
			if (activity.getToken()==true) {		
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("token", activity.token);
				BitmapUploadAsyn bha = new BitmapUploadAsyn("https://passport.upload.example/mmember/uploadpic", 
						DealBitmap.compression(2097152L, //压缩
						bitmap), "file", param);
				bha.setLoadListen(loadeListen);
				bha.request();
			}
		
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			imageFile = null;
			error = true;
			this.postInvalidate();
			
		} 
	}
	
	 /**
	  * Scales uniformly by the smaller of width/bmpW and heigth/bmpH so both sides fit; a
	  * 1000x2000 bitmap with width 720 and heigth 1280 gives 0.72 and 0.64, picks 0.64 and yields
	  * 640x1280. Small images are scaled up, and zero sizes or a null bitmap return bmp unchanged.
	  */
	 private Bitmap zoom(int heigth, int width, Bitmap bmp) { 
		 if (heigth>0&&width>0 &&bmp !=null && bmp.getWidth()>0&&bmp.getHeight()>0){
		 Matrix matrix = new Matrix(); 
		 if (bmp.getWidth()<=0||bmp.getWidth()<=0) {
			Util.Toast("手机运行内存不够");
		 }
		 float scaleWidht =(float) width / bmp.getWidth(); 
		 float scaleHeight = (float) heigth / bmp.getHeight(); 
		 float scale= scaleWidht >scaleHeight ?scaleHeight:scaleWidht; 
		 matrix.postScale(scale, scale);
		 // Filtering is on for smoother scaling, and the scaled bitmap replaces bmp.
		 bmp= Bitmap.createBitmap(bmp, 0, 0, 
				 			bmp.getWidth(), bmp.getHeight(), matrix, true); 
		 }
		 return bmp; 
	}
	
	
}
