/*
 * Keeps saved accounts for one platform id in a private SharedPreferences file. Each username is a
 * key, and its value is the string DESUtils.encrypt returns for that user's token. Every method
 * first calls sharedpreferencesSave.savePreToSDcard, and when that returns false it does nothing
 * and returns a fixed fallback value. addUser writes entries, getUsers reads them back as
 * SimpleUser objects, deletToken blanks an entry and deletUser removes it. The generic putObject
 * and getter methods reach any key in the same file.
 */
package com.velsaria.Api;

import android.content.Context;
import android.content.SharedPreferences;

import com.velsaria.entity.SimpleUser;
import com.velsaria.util.DESUtils;
import com.velsaria.util.GameBoxUtil;
import com.velsaria.util.sharedpreferencesSave;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Account {
	/**
	 * These two keys share the file with the account entries, so getUsers skips them by name to
	 * keep them out of the user list.
	 */
	public static final String KEY_USER_NAME = "COM.QIPA.SDK.SHARE.KEY_USER_NAME";
	public static final String KEY_USER_TOKEN = "COM.QIPA.SDK.SHARE.KEY_USER_TOKEN";
	private static final String USER_NAME = "com.qipa.sdk.qpsdk_users";

	public static void putObject(Context context, String key, Object object) {
		if (!sharedpreferencesSave.savePreToSDcard(context))
			return;

		// Mode 0 is Context.MODE_PRIVATE. Appending GameBoxUtil.platformId gives each platform id
		// its own file.
		SharedPreferences preferences = context.getSharedPreferences(
				USER_NAME + GameBoxUtil.platformId, 0);
		SharedPreferences.Editor editor = preferences.edit();
		// Only String, Boolean, Integer, Long and Float values are stored. A null or any other
		// type matches no branch, so the commit below writes nothing.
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
				USER_NAME + GameBoxUtil.platformId, 0);
		return preferences.contains(key);
	}

	public static void clearKey(Context context, String key) {
		if (!sharedpreferencesSave.savePreToSDcard(context))
			return;

		SharedPreferences preferences = context.getSharedPreferences(
				USER_NAME + GameBoxUtil.platformId, 0);
		preferences.edit().remove(key).commit();
	}

	public static String getString(Context context, String key) {
		if (!sharedpreferencesSave.savePreToSDcard(context))
			return null;

		SharedPreferences preferences = context.getSharedPreferences(
				USER_NAME + GameBoxUtil.platformId, 0);
		// Returns the literal "unknown" when the key is absent, but null when the storage check
		// fails, so callers see two different fallbacks.
		return preferences.getString(key, "unknown");
	}

	public static String getString(Context context, String key,
			String defaultValue) {
		if (!sharedpreferencesSave.savePreToSDcard(context))
			return null;

		SharedPreferences preferences = context.getSharedPreferences(
				USER_NAME + GameBoxUtil.platformId, 0);
		return preferences.getString(key, defaultValue);
	}

	/**
	 * 获取保存的数据
	 */
	public static boolean getBoolean(Context context, String key) {
		if (!sharedpreferencesSave.savePreToSDcard(context))
			return false;

		SharedPreferences perferences = context.getSharedPreferences(
				USER_NAME + GameBoxUtil.platformId, 0);
		return perferences.getBoolean(key, false);
	}

	/**
	 * 获取保存的数据
	 */
	public static int getInt(Context context, String key) {
		if (!sharedpreferencesSave.savePreToSDcard(context))
			return 0;

		SharedPreferences perferences = context.getSharedPreferences(
				USER_NAME + GameBoxUtil.platformId, 0);
		return perferences.getInt(key, 0);
	}

	/**
	 * 获取保存的数据
	 */
	public static long getLong(Context context, String key) {
		if (!sharedpreferencesSave.savePreToSDcard(context))
			return 0;

		SharedPreferences perferences = context.getSharedPreferences(
				USER_NAME + GameBoxUtil.platformId, 0);
		return perferences.getLong(key, 0);
	}

	/**
	 * 是否有
	 */
	public static boolean hasValue(Context context, String key) {
		if (!sharedpreferencesSave.savePreToSDcard(context))
			return false;

		SharedPreferences perferences = context.getSharedPreferences(
				USER_NAME + GameBoxUtil.platformId, 0);
		// A key that exists with an empty string, as deletToken leaves it, counts as having no
		// value.
		if (perferences.contains(key)) {
			String str_value = perferences.getString(key, "");
			if (str_value.length() != 0)
				return true;
		}
		return false;
	}

	/**
	 * Returns null when the storage check fails. Otherwise it returns a list, which is empty when
	 * the file has no account entries.
	 */
	public static List<SimpleUser> getUsers(Context context) {
		if (!sharedpreferencesSave.savePreToSDcard(context))
			return null;
		SharedPreferences pf = context.getSharedPreferences(USER_NAME
				+ GameBoxUtil.platformId, 0);
		List<SimpleUser> userlist = new ArrayList<SimpleUser>();
		try {
			Map<String, ?> allUsers = pf.getAll();
			for (String key : allUsers.keySet()) {
				// Skips the two reserved keys and any non-string value, such as a Boolean or
				// Integer written by putObject. Every remaining key becomes a username, and its
				// stored string, still encrypted, becomes the token.
				if (KEY_USER_NAME.equals(key) || KEY_USER_TOKEN.equals(key)
						|| !(allUsers.get(key) instanceof String))
					continue;
				SimpleUser user = new SimpleUser();
				user.setUserName(key);
				user.setToken(allUsers.get(key).toString());
				userlist.add(user);
			}
		} catch (Exception e) {
		}
		// If getAll or the loop throws, the exception is swallowed and the users collected so far
		// are returned.
		return userlist;
	}

	public static void addUser(Context context, String username, String token) {
		if (!sharedpreferencesSave.savePreToSDcard(context))
			return;

		SharedPreferences pf = context.getSharedPreferences(USER_NAME
				+ GameBoxUtil.platformId, 0);
		// Only the token is encrypted and the username is the plain key, so adding the same
		// username again replaces its token.
		String StrToken = DESUtils.encrypt(token);
		pf.edit().putString(username, StrToken)
				.commit();
	}

	public static void deletUser(Context context, String username) {
		if (!sharedpreferencesSave.savePreToSDcard(context))
			return;

		SharedPreferences pf = context.getSharedPreferences(USER_NAME
				+ GameBoxUtil.platformId, 0);
		pf.edit().remove(username).commit();
	}

	public static void deletToken(Context context, String username) {
		if (!sharedpreferencesSave.savePreToSDcard(context))
			return;
		SharedPreferences pf = context.getSharedPreferences(USER_NAME
				+ GameBoxUtil.platformId, 0);
		// Keeps the key with an empty value rather than removing it. getUsers then still lists
		// this user with an empty token, while hasValue reports false.
		pf.edit().putString(username, "").commit();
	}

	public static void addUser(Context context, String username, String token,
			boolean isRobot) {
		if (!sharedpreferencesSave.savePreToSDcard(context))
			return;

		SharedPreferences pf = context.getSharedPreferences(USER_NAME
				+ GameBoxUtil.platformId, 0);
		String StrToken = DESUtils.encrypt(token);
		pf.edit().putString(username, StrToken).commit();
		// Info.addRobot receives the plain token, not the encrypted one stored above.
		Info.addRobot(context, username, token);
	}
}
