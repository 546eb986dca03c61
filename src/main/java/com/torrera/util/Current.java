package com.torrera.util;

import android.content.Context;

/**
 * The signed-in user as SaveUser keeps it for the earlier version: reads and writes the
 * encrypted name, password and token of {@link com.velsaria.Api.Current}.
 */
public class Current {

	/** Saves the user as the current one; the values are stored encrypted. */
	public static void addUserInfo(Context context, String token, String username,
			String passWord) {
		com.velsaria.Api.Current.addUserInfo(context, token, username, passWord);
	}

	/** Removes the current user's name, password and token. */
	public static void deletCurrentUser(Context context) {
		com.velsaria.Api.Current.clearKey(context, com.velsaria.Api.Current.KEY_USER_NAME);
		com.velsaria.Api.Current.clearKey(context, com.velsaria.Api.Current.KEY_USER_PASSWORD);
		com.velsaria.Api.Current.clearKey(context, com.velsaria.Api.Current.KEY_USER_TOKEN);
	}

	/** @return the current user's encrypted name, or "". */
	public static String get_name(Context context) {
		return com.velsaria.Api.Current.getUser(context);
	}

	/** @return the current user's encrypted password, or "". */
	public static String get_pass(Context context) {
		return com.velsaria.Api.Current.getPassWord(context);
	}

	/** @return the current user's encrypted token, or "". */
	public static String get_token(Context context) {
		return com.velsaria.Api.Current.getToken(context);
	}
}
