/*
 * Stores SDK settings, such as KEY_AUTO_LOGIN, in one private SharedPreferences file with a fixed
 * name. Unlike the account stores, the name has no platform id appended, so one file serves every
 * platform id. Each method first calls sharedpreferencesSave.savePreToSDcard and returns a fixed
 * fallback, or does nothing, when that check fails.
 */
package com.velsaria.Api;

import android.content.Context;
import android.content.SharedPreferences;

import com.velsaria.util.sharedpreferencesSave;

public class Conf {
	public static final String KEY_AUTO_LOGIN = "COM.QIPA.SDK.SHARE.KEY_AUTO_LOGIN";
	public static final String CONF = "com.qipa.sdk.CONF";

	public static void putObject(Context context, String key, Object object) {
		if (!sharedpreferencesSave.savePreToSDcard(context))
			return;
		SharedPreferences preferences = context.getSharedPreferences(CONF, 0);
		SharedPreferences.Editor editor = preferences.edit();
		// A null or unsupported value type matches no branch and leaves the file unchanged, though
		// commit still runs.
		if (object instanceof String)
			editor.putString(key, object.toString());
		else if (object instanceof Boolean)
			editor.putBoolean(key, (Boolean) object);
		else if (object instanceof Integer)
			editor.putInt(key, (Integer) object);
		else if (object instanceof Long)
			editor.putLong(key, (Long) object);
		else if (object instanceof Float)
			editor.putFloat(key, (Float) object);

		// commit writes to disk synchronously on the calling thread.
		editor.commit();
	}

	public static boolean contains(Context context, String key) {
		if (!sharedpreferencesSave.savePreToSDcard(context))
			return false;

		SharedPreferences preferences = context.getSharedPreferences(CONF, 0);
		return preferences.contains(key);
	}

	/**
	 * Checks a key in any named preferences file, not only CONF, using private mode 0.
	 */
	public static boolean contains(Context context, String name, String key) {
		if (!sharedpreferencesSave.savePreToSDcard(context))
			return false;

		SharedPreferences preferences = context.getSharedPreferences(name, 0);
		return preferences.contains(key);
	}

	public static void clearKey(Context context, String key) {
		if (!sharedpreferencesSave.savePreToSDcard(context))
			return;

		SharedPreferences preferences = context.getSharedPreferences(CONF, 0);
		preferences.edit().remove(key).commit();
	}

	public static String getString(Context context, String key) {
		if (!sharedpreferencesSave.savePreToSDcard(context))
			return null;

		SharedPreferences preferences = context.getSharedPreferences(CONF, 0);
		// Yields "unknown" for a missing key but null when the storage check fails.
		return preferences.getString(key, "unknown");
	}

	public static String getString(Context context, String key,
			String defaultValue) {
		if (!sharedpreferencesSave.savePreToSDcard(context))
			return null;

		SharedPreferences preferences = context.getSharedPreferences(CONF, 0);
		return preferences.getString(key, defaultValue);
	}

	/**
	 * 获取保存的数据
	 */
	public static boolean getBoolean(Context context, String key) {
		if (!sharedpreferencesSave.savePreToSDcard(context))
			return false;

		SharedPreferences perferences = context.getSharedPreferences(CONF, 0);
		// These getters read a missing key as false, 0 or 0L. They return the same values when the
		// storage check fails, so absence cannot be told apart from a stored default.
		return perferences.getBoolean(key, false);
	}

	/**
	 * 获取保存的数据
	 */
	public static int getInt(Context context, String key) {
		if (!sharedpreferencesSave.savePreToSDcard(context))
			return 0;

		SharedPreferences perferences = context.getSharedPreferences(CONF, 0);
		return perferences.getInt(key, 0);
	}

	/**
	 * 获取保存的数据
	 */
	public static long getLong(Context context, String key) {
		if (!sharedpreferencesSave.savePreToSDcard(context))
			return 0;

		SharedPreferences perferences = context.getSharedPreferences(CONF, 0);
		return perferences.getLong(key, 0);
	}

	/**
	 * 是否有
	 */
	public static boolean hasValue(Context context, String key) {
		// Without storage access the value is treated as present
		if (!sharedpreferencesSave.savePreToSDcard(context))
			return true;

		SharedPreferences perferences = context.getSharedPreferences(CONF, 0);
		// A key stored with an empty string counts as absent; only a non-empty string makes this
		// return true.
		if (perferences.contains(key)) {
			String str_value = perferences.getString(key, "");
			if (str_value.length() != 0)
				return true;
		}
		return false;
	}

}
