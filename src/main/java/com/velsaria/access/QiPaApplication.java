/*
 * Holds process-wide state. onCreate publishes the instance, creates the shared DownloadGlobal and
 * initialises the VelsariaContext singleton with the application. Both statics stay null until
 * onCreate runs, which is why BootReceiver checks downloadGlobal before use.
 */
package com.velsaria.access;

import android.app.Application;

import com.velsaria.common.VelsariaContext;
import com.torrera.downlode.DownloadGlobal;

/** The earlier version's application state: its download lists and its {@link VelsariaContext}. */
public class QiPaApplication extends Application {

	public static DownloadGlobal downloadGlobal;
	private static QiPaApplication instance;
	private VelsariaContext velsariaContext;

	public static QiPaApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		downloadGlobal = new DownloadGlobal();
		velsariaContext = VelsariaContext.getInstance();
		velsariaContext.init(this);
	}

	public VelsariaContext getVelsariaContext() {
		return velsariaContext;
	}
}
