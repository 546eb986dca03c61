package com.velsaria.http;

import android.os.Handler;
import android.os.Looper;

/**
 * The request of {@link QPHttp1} sent off the UI thread; its answer comes back on the UI thread,
 * to {@code successful} with the body, or to {@code error} when no body came.
 */
public class QPHttp extends QPHttp1 {

	public static enum Mode {
		GET, POST
	}

	@Override
	public void openConnection() {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				QPHttp.super.openConnection();
				handler.post(new Runnable() {
					@Override
					public void run() {
						LodeListen listen = getLoginListen();
						if (listen == null)
							return;
						if (getResponse() != null)
							listen.successful(getResponse());
						else
							listen.error();
					}
				});
			}
		}.start();
	}
}
