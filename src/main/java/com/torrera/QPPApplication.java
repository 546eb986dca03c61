package com.torrera;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrera.downlode.DownloadGlobal;
import com.torrera.util.Preference;
import com.velsaria.access.QiPaApplication;
import com.velsaria.util.ImageLoaderConfig;

/** The program's application: the earlier version's state plus the current download lists and user preference. */
public class QPPApplication extends QiPaApplication {

	public static QPPApplication application;
	public static DownloadGlobal downloadGlobal;
	/** The signed-in user's preference; made by the first screen that sees a user id. */
	public static Preference preference;

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		downloadGlobal = new DownloadGlobal();
		ImageLoader.getInstance().init(ImageLoaderConfig.getInstance(this));
	}
}
