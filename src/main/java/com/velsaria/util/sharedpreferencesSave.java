package com.velsaria.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Environment;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Keeps the SharedPreferences of the saved accounts on the SD card, in /sdcard/velsaRia/shared_prefs
 * next to the account file of com.torrera.util.Save, so they outlive a reinstall of the app.
 */
public class sharedpreferencesSave {

	/**
	 * Points the context's SharedPreferences folder at the SD card folder. Call it before each
	 * getSharedPreferences of the saved accounts.
	 * 
	 * @return false if the SD card is there but its folder can't be made (no write permission):
	 *         the preferences are not to be used then. Without an SD card, or if the context
	 *         can't be pointed there, the preferences stay in the app's own folder and it
	 *         returns true.
	 */
	public static boolean savePreToSDcard(Context context) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return true;
		}
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/velsaRia/shared_prefs");
		if (!dir.exists() && !dir.mkdirs()) {
			return false;
		}
		// The folder is a private field of the ContextImpl under the wrappers (Activity,
		// Application).
		Context base = context;
		while (base instanceof ContextWrapper && ((ContextWrapper) base).getBaseContext() != null) {
			base = ((ContextWrapper) base).getBaseContext();
		}
		try {
			Field field = base.getClass().getDeclaredField("mPreferencesDir");
			field.setAccessible(true);
			field.set(base, dir);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}
