package com.torrera;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torrera.util.Preference;
import com.velsaria.access.QiPaApplication;
import com.velsaria.util.ImageLoaderConfig;

/** The program's application: the earlier version's state (its download lists, {@code downloadGlobal}, are the program's one) plus the user preference. */
public class QPPApplication extends QiPaApplication {

	public static QPPApplication application;
	/** The signed-in user's preference; made by the first screen that sees a user id. */
	public static Preference preference;

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		ImageLoader.getInstance().init(ImageLoaderConfig.getInstance(this));
	}
}
