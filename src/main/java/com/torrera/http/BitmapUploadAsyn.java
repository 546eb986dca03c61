/*
 * Uploads a bitmap like BitmapUpload, but posts every Upload callback as a message to a Handler,
 * so the listener and the ColorProgressBarDialog are driven from the thread that built the object.
 * START_LOAD shows the dialog at 0, LOADING moves it, and LOADED or LOAD_DEAFALT dismisses it.
 * Progress and the result text travel in fields rather than in the message, so a handled message
 * reads the latest value written.
 */
package com.torrera.http;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.torrera.view.ColorProgressBarDialog;

import java.util.Map;

public class BitmapUploadAsyn extends Upload {

	private static final int START_LOAD = 0;
	private static final int LOADING = 1;
	private static final int LOADED = 2;
	private static final int LOAD_DEAFALT = 3;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case START_LOAD:
				if (loadListen != null)
					loadListen.startLoad();
				ColorProgressBarDialog.show();
				ColorProgressBarDialog.setProgress(0);
				break;
			case LOADING:
				if (loadListen != null)
					loadListen.loading(progress);
				// With size 0 the percentage is skipped and only the listener sees the raw
				// progress; size is set only by the bitmap constructor.
				if (size > 0) {
					XHLog.e("=======", "progress=" + progress + " size=" + size
							+ "   " + (progress * 100 / size));
					ColorProgressBarDialog
							.setProgress((int) ((progress * 100) / size));
				}
				break;
			case LOADED:
				if (loadListen != null) {
					loadListen.loaded(string);
				}
				ColorProgressBarDialog.dismiss();
				break;
			case LOAD_DEAFALT:
				if (loadListen != null) {
					loadListen.loadDeafalt(string);
				}
				ColorProgressBarDialog.dismiss();
				break;

			default:
				break;
			}
		}
	};
	private FileLoadListen loadListen;
	private long progress;
	private String string;
	private long size;

	public FileLoadListen getLoadListen() {
		return loadListen;
	}

	public void setLoadListen(FileLoadListen loadListen) {
		this.loadListen = loadListen;
	}

	@SuppressLint("NewApi")
	public BitmapUploadAsyn(String path, Bitmap bmp, String fileKey,
			Map<String, Object> params) {
		super(path, Util.bitmap2InputStream(bmp), fileKey, params);
		// size is the bitmap's in-memory byte count, not the length of the encoded stream; a
		// 100x100 ARGB_8888 bitmap gives 40000, so a progress of 10000 shows as 25.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			size = bmp.getByteCount();
		} else {
			size = bmp.getRowBytes() * bmp.getHeight();
		}
	}

	public BitmapUploadAsyn(String path, Map<String, Object> params) {
		super(path, params);
	}

	public BitmapUploadAsyn(String path) {
		super(path);
	}

	@Override
	public void loading(long progress) {
		this.progress = progress;
		XHLog.e("progress", "progress=" + progress);
		Message msg = new Message();
		msg.what = LOADING;
		handler.sendMessage(msg);
	}

	@Override
	protected void loaded(String out) {
		this.string = out;
		Message msg = new Message();
		msg.what = LOADED;
		handler.sendMessage(msg);
	}

	@Override
	protected void loadDeafalt(String message) {
		this.string = message;
		Message msg = new Message();
		msg.what = LOAD_DEAFALT;
		handler.sendMessage(msg);
	}

	@Override
	protected void startLoad() {
		Message msg = new Message();
		msg.what = START_LOAD;
		handler.sendMessage(msg);
	}

	public void setBmp(Bitmap bmp) {
		setIs(Util.bitmap2InputStream(bmp));
	}

	@Override
	public void request() {
		if (filename == null || "".equals(filename)) {
			filename = "bitmap_http.png";
		}
		super.request();
	}

}
