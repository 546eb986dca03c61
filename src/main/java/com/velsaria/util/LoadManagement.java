/*
 * Loads one image for a URL on whatever thread runs it and passes the decoded Bitmap to the
 * subclass's loaded. It uses a three-day cache in SharedPreferences when it can and goes over HTTP
 * otherwise. run hands the bytes to getBmp, which decodes them, signals the Handler so that loaded
 * runs on the thread that built the object, and writes network results back to the cache. Each
 * cache entry is a Base64 string keyed by the URL, holding a two-digit day stamp followed by the
 * image bytes.
 */
package com.velsaria.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.torrera.util.DealBitmap;
import com.torrera.util.TimeSort;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

public abstract class LoadManagement implements Runnable {
	private String imgPath = "", TAG = "com.xiao.hei.Img.LoadManagement";
	private int w = 0, h = 0;
	private Handler handler;
	private Bitmap bmp;
	private SharedPreferences sp;
	private ManagementUrl managementUrl;
	private byte[] imageBytes;

	@SuppressLint("NewApi")
	public LoadManagement(String url, Context context) {
		// Handler() binds to the Looper of the constructing thread, so construct on a thread that
		// has one. loaded receives the bmp field that getBmp set.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				loaded(bmp);
			}
		};
		imgPath = url;
		sp = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
	}

	/**
	 * loaded is never called when the URL is null, when the server answers with anything but 200,
	 * or when any exception occurs, because every exception is caught and only printed.
	 */
	public void run() {
		try {
			if (imgPath != null) {
				managementUrl = readMu();// 读缓存图片
				if (managementUrl == null) {
					URL url = new URL(imgPath);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(5000);
					conn.setRequestProperty(
							"User-Agent",
							"Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)");

					if (conn.getResponseCode() == 200) {
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						InputStream is = conn.getInputStream();
						try {
							// The whole body is read into memory, up to 1 MB per read, before
							// decoding starts.
							byte[] b = new byte[1024 * 1024];
							int len = 0;
							while ((len = is.read(b)) != -1) {
								bos.write(b, 0, len);
							}
						} finally {
							is.close();
							conn.disconnect();
						}
						imageBytes = bos.toByteArray();
						getBmp();
					}
				} else {
					imageBytes = managementUrl.getBis();
					getBmp();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decodes with the current w and h, so setW and setH must be called before run to take effect.
	 * The cache is written only while managementUrl is still null, which means the bytes came from
	 * the network. The byte array is released afterwards.
	 */
	private void getBmp() {
		bmp = DealBitmap.inputStream(h, w, imageBytes);
		handler.sendEmptyMessage(0);
		if (managementUrl == null) {
			managementUrl = new ManagementUrl();
			managementUrl.setBis(imageBytes);
			managementUrl.setTime(TimeSort.getSysTime(TimeSort.DAY));
			saveMu(managementUrl);
		}
		imageBytes = null;
	}

	private void saveMu(ManagementUrl mu) {
		SharedPreferences preferences = sp;
		String oAuth_Base64 = new String(Base64.encodeToString(mu.save(), 0));
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(imgPath, oAuth_Base64);
		editor.commit();
	}

	@SuppressLint("NewApi")
	public ManagementUrl readMu() {
		ManagementUrl mu = null;
		mu = new ManagementUrl();
		SharedPreferences preferences = sp;
		// An empty string is the default for a missing key, so no entry yields null.
		String productBase64 = preferences.getString(imgPath, "");//读缓存图片
		if (!productBase64.isEmpty()) {
			byte[] base64 = Base64.decode(productBase64.getBytes(), 0);
			mu.read(base64);
			// An entry counts as stale when its stamp is more than 3 days behind the current day
			// value, e.g. stored 10, now 14 gives 4, a miss, or when the stamp is ahead of it.
			if (TimeSort.getSysTime(TimeSort.DAY) - mu.getTime() > 3
					|| TimeSort.getSysTime(TimeSort.DAY) < mu.getTime()) {//3表示三天
				mu = null;
			}
		} else {
			mu = null;
		}
		return mu;
	}

	private class ManagementUrl implements Serializable {
		private static final long serialVersionUID = 1L;
		byte[] imageBytes;
		/**
		 * Stays -4 until setTime or read changes it; save writes it through the two-digit pattern.
		 */
		int time = -4;
		private final static String INT = "00";

		public int getTime() {
			return time;
		}

		public void setTime(int time) {
			this.time = time;
		}

		public byte[] getBis() {
			return imageBytes;
		}

		public void setBis(byte[] imageBytes) {
			this.imageBytes = imageBytes;
		}

		// two-digit day stamp followed by the image bytes
		public byte[] save() {
			// The result holds two bytes for the stamp plus the image. For example, time 7 is
			// written as "07", so a 500-byte image becomes 502 bytes.
			byte[] b = new byte[imageBytes.length + 2];
			System.arraycopy(format(time).getBytes(), 0, b, 0, 2);
			System.arraycopy(imageBytes, 0, b, 2, imageBytes.length);
			return b;
		}

		/**
		 * Reverses save: the first two bytes are parsed as the day stamp and the rest become
		 * imageBytes. The input must therefore hold at least two bytes and begin with two digits.
		 */
		public void read(byte[] b) {
			byte[] t = new byte[2];
			imageBytes = new byte[b.length - 2];
			System.arraycopy(b, 0, t, 0, 2);
			time = Integer.parseInt(new String(t));
			System.arraycopy(b, 2, imageBytes, 0, imageBytes.length);
		}

		/**
		 * The pattern "00" pads to at least two digits: 3 becomes "03", and 12 stays "12".
		 */
		private String format(int t) {
			String pattern = INT;
			DecimalFormat decimaiFormat = new DecimalFormat();
			decimaiFormat.applyPattern(pattern);
			String strValue = decimaiFormat.format(t);
			return strValue.toString();
		}
	};

	public int getW() {
		return w;
	}

	public void setW(int w) {
		this.w = w;
	}

	public int getH() {
		return h;
	}

	public void setH(int h) {
		this.h = h;
	}

	public void setBmp(Bitmap bmp) {
		this.bmp = bmp;
	}

	public abstract void loaded(Bitmap bmp);

}
