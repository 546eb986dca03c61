package com.torrera.util;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.torrera.QPPApplication;

/** The phone's last known position, refreshed through the amap location SDK. */
public class MyLocation {

	/** 经度 of the last successful fix; 0 until the first one. */
	public static double longitude;
	/** 纬度 of the last successful fix; 0 until the first one. */
	public static double latitude;

	private static AMapLocationClient client;

	private static final AMapLocationListener listener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation location) {
			// A failed fix (error code other than 0) keeps the previous position.
			if (location != null && location.getErrorCode() == 0) {
				longitude = location.getLongitude();
				latitude = location.getLatitude();
			}
		}
	};

	/**
	 * 定位: asks for one fix. The answer comes later, so a caller reading longitude and latitude
	 * right after this call gets the previous fix. Callable from any thread.
	 */
	public static void position() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			start();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					start();
				}
			});
		}
	}

	private static void start() {
		if (client == null) {
			client = new AMapLocationClient(QPPApplication.application);
			AMapLocationClientOption option = new AMapLocationClientOption();
			option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			option.setOnceLocation(true);
			client.setLocationOption(option);
			client.setLocationListener(listener);
		}
		client.startLocation();
	}
}
