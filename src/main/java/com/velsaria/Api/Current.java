/*
 * Holds the single current login for one platform id in a private SharedPreferences file, with
 * GameBoxUtil.platformId appended to the file name. addUser stores the username and token after
 * DESUtils.encrypt. addUserInfo also stores an encrypted password and the device IMEI. getUser,
 * getToken and getPassWord read the stored strings back without decrypting them, while changeUser
 * and the delet methods clear keys. Every method first calls sharedpreferencesSave.savePreToSDcard
 * and does nothing or returns a fixed value when it returns false.
 */
package com.velsaria.Api;

import android.content.Context;
import android.content.SharedPreferences;

import com.velsaria.entity.Bean;
import com.velsaria.util.DESUtils;
import com.velsaria.util.GameBoxUtil;
import com.velsaria.util.sharedpreferencesSave;

public class Current {
	public static final String KEY_USER_NAME = "COM.QIPA.SDK.SHARE.KEY_USER_NAME";
	public static final String KEY_USER_TOKEN = "COM.QIPA.SDK.SHARE.KEY_USER_TOKEN";
	public static final String KEY_USER_PASSWORD = "COM.QIPA.SDK.SHARE.KEY_USER_PASSWORD";
	public static final String KEY_USER_IMIE = "COM.QIPA.SDK.SHARE.KEY_USER_IMIE";

	/**
	 * Unlike the account list file, this file holds at most one username and token at a time,
	 * under the KEY_ constants above.
	 */
	public static final String SHARE_NAME = "com.qipa.sdk.qpsdk";

	public static void putObject(Context context, String key, Object object) {
		if (!sharedpreferencesSave.savePreToSDcard(context))
			return;

		SharedPreferences preferences = context.getSharedPreferences(
				SHARE_NAME + GameBoxUtil.platformId, 0);
		SharedPreferences.Editor editor = preferences.edit();
		// Only the five listed wrapper types are written; a null or other value leaves the file
		// unchanged.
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

		editor.commit();
	}

	public static boolean contains(Context context, String key) {
		if (!sharedpreferencesSave.savePreToSDcard(context))
			return false;

		SharedPreferences preferences = context.getSharedPreferences(
				SHARE_NAME + GameBoxUtil.platformId, 0);
		return preferences.contains(key);
	}

	public static void clearKey(Context context, String key) {
		if (!sharedpreferencesSave.savePreToSDcard(context))
			return;

		SharedPreferences preferences = context.getSharedPreferences(
				SHARE_NAME + GameBoxUtil.platformId, 0);
		preferences.edit().remove(key).commit();
	}

	public static String getString(Context context, String key) {
		if (!sharedpreferencesSave.savePreToSDcard(context))
			return null;

		SharedPreferences preferences = context.getSharedPreferences(
				SHARE_NAME + GameBoxUtil.platformId, 0);
		// Returns "unknown" when the key is absent but null when the storage check fails.
		return preferences.getString(key, "unknown");
	}

	public static String getString(Context context, String key,
			String defaultValue) {
		if (!sharedpreferencesSave.savePreToSDcard(context))
			return null;

		SharedPreferences preferences = context.getSharedPreferences(
				SHARE_NAME + GameBoxUtil.platformId, 0);
		return preferences.getString(key, defaultValue);
	}

	/**
	 * 获取保存的数据
	 */
	public static boolean getBoolean(Context context, String key) {
		if (!sharedpreferencesSave.savePreToSDcard(context))
			return false;

		SharedPreferences perferences = context.getSharedPreferences(
				SHARE_NAME + GameBoxUtil.platformId, 0);
		return perferences.getBoolean(key, false);
	}

	/**
	 * 获取保存的数据
	 */
	public static int getInt(Context context, String key) {
		if (!sharedpreferencesSave.savePreToSDcard(context))
			return 0;

		SharedPreferences perferences = context.getSharedPreferences(
				SHARE_NAME + GameBoxUtil.platformId, 0);
		return perferences.getInt(key, 0);
	}

	/**
	 * 获取保存的数据
	 */
	public static long getLong(Context context, String key) {
		if (!sharedpreferencesSave.savePreToSDcard(context))
			return 0;

		SharedPreferences perferences = context.getSharedPreferences(
				SHARE_NAME + GameBoxUtil.platformId, 0);
		return perferences.getLong(key, 0);
	}

	/**
	 * 是否有
	 */
	public static boolean hasValue(Context context, String key) {
		// Without storage access the value is treated as present
		if (!sharedpreferencesSave.savePreToSDcard(context))
			return true;

		// Only a non-empty string counts, so an empty value left under a key reads as no value.
		SharedPreferences perferences = context.getSharedPreferences(
				SHARE_NAME + GameBoxUtil.platformId, 0);
		if (perferences.contains(key)) {
			String str_value = perferences.getString(key, "");
			if (str_value.length() != 0)
				return true;
		}
		return false;
	}

	public static void addUser(Context context, String username, String token) {
		if (!sharedpreferencesSave.savePreToSDcard(context))
			return;

		SharedPreferences perferences = context.getSharedPreferences(
				SHARE_NAME + GameBoxUtil.platformId, 0);
		String strToken = DESUtils.encrypt(token);
		String strUsername = DESUtils.encrypt(username);
		// Each put commits on its own, so the name is written to disk before the token rather than
		// both at once.
		perferences.edit().putString(KEY_USER_NAME, strUsername).commit();
		perferences.edit().putString(KEY_USER_TOKEN, strToken).commit();
	}

	/**
	 * Takes the token first, then the username and password, which differs from addUser's
	 * username-then-token order.
	 */
	public static void addUserInfo(Context context, String token,
			String username, String passWord) {
		if (!sharedpreferencesSave.savePreToSDcard(context))
			return;

		SharedPreferences perferences = context.getSharedPreferences(
				SHARE_NAME + GameBoxUtil.platformId, 0);
		String strUsername = DESUtils.encrypt(username);
		String strPassWord = DESUtils.encrypt(passWord);
		String strToken = DESUtils.encrypt(token);
		perferences.edit().putString(KEY_USER_NAME, strUsername).commit();
		perferences.edit().putString(KEY_USER_TOKEN, strToken).commit();
		perferences.edit().putString(KEY_USER_PASSWORD, strPassWord).commit();

		new Bean(context);
		// The IMEI is stored as Bean.getImei returns it, without passing through DESUtils.encrypt.
		perferences.edit().putString(KEY_USER_IMIE, Bean.getImei(context))
				.commit();
	}

	public static void changeUser(Context context, String username) {
		if (!sharedpreferencesSave.savePreToSDcard(context))
			return;

		SharedPreferences pf = context.getSharedPreferences(SHARE_NAME
				+ GameBoxUtil.platformId, 0);
		// Stores the username exactly as passed, with no DESUtils.encrypt call. It removes the
		// token so the previous user's token is not read for the new name, and leaves any password
		// key as it is.
		pf.edit().putString(KEY_USER_NAME, username).commit();
		pf.edit().remove(KEY_USER_TOKEN).commit();
	}

	public static String getUser(Context context) {
		if (!sharedpreferencesSave.savePreToSDcard(context))
			return "";

		SharedPreferences perferences = context.getSharedPreferences(
				SHARE_NAME + GameBoxUtil.platformId, 0);
		// Returns the stored string as is. After addUser or addUserInfo that is the
		// DESUtils.encrypt result; it is an empty string when nothing is stored or the storage
		// check fails.
		return perferences.getString(KEY_USER_NAME, "");
	}

	public static String getToken(Context context) {
		if (!sharedpreferencesSave.savePreToSDcard(context))
			return "";
		SharedPreferences perferences = context.getSharedPreferences(
				SHARE_NAME + GameBoxUtil.platformId, 0);
		return perferences.getString(KEY_USER_TOKEN, "");
	}

	public static String getPassWord(Context context) {
		if (!sharedpreferencesSave.savePreToSDcard(context))
			return "";
		SharedPreferences perferences = context.getSharedPreferences(
				SHARE_NAME + GameBoxUtil.platformId, 0);
		return perferences.getString(KEY_USER_PASSWORD, "");
	}

	public static void deletCurrentUser(Context context, String username,
			String password) {
		if (!sharedpreferencesSave.savePreToSDcard(context))
			return;

		SharedPreferences perferences = context.getSharedPreferences(
				SHARE_NAME + GameBoxUtil.platformId, 0);
		// The stored name is compared with the argument by exact string equality, and nothing is
		// removed if they differ. A missing name reads as an empty string, so an empty username
		// argument matches when no user is stored.
		if (perferences.getString(KEY_USER_NAME, "").equals(username)) {
			perferences.edit().remove(KEY_USER_NAME).commit();
			perferences.edit().remove(KEY_USER_TOKEN).commit();
			perferences.edit().remove(KEY_USER_PASSWORD).commit();
		}
	}

	public static void deletCurrentUser(Context context, String username) {
		if (!sharedpreferencesSave.savePreToSDcard(context))
			return;
		SharedPreferences perferences = context.getSharedPreferences(
				SHARE_NAME + GameBoxUtil.platformId, 0);
		// Clears the name and token of a matching user but keeps any stored password.
		if (perferences.getString(KEY_USER_NAME, "").equals(username)) {
			perferences.edit().remove(KEY_USER_NAME).commit();
			perferences.edit().remove(KEY_USER_TOKEN).commit();
		}
	}

	public static void deletCurrentToken(Context context, String username) {
		if (!sharedpreferencesSave.savePreToSDcard(context))
			return;
		SharedPreferences perferences = context.getSharedPreferences(
				SHARE_NAME + GameBoxUtil.platformId, 0);
		// Removes only the token, so when the names match the username stays stored and getToken
		// then returns an empty string.
		if (perferences.getString(KEY_USER_NAME, "").equals(username)) {
			perferences.edit().remove(KEY_USER_TOKEN).commit();
		}
	}

}
