/*
 * Keeps robot accounts in a private SharedPreferences file named per GameBoxUtil.platformId,
 * mapping each user name to its DESUtils-encrypted token; both calls do nothing when
 * savePreToSDcard returns false.
 */
package com.velsaria.Api;

import android.content.Context;
import android.content.SharedPreferences;

import com.velsaria.util.DESUtils;
import com.velsaria.util.GameBoxUtil;
import com.velsaria.util.sharedpreferencesSave;

/** The robot accounts kept on the device: user name to encrypted token. */
public class Info {
	private static final String USER_INFO = "com.qipa.sdk.qpsdk_info";

	public static void addRobot(Context context, String username, String token) {
		if (!sharedpreferencesSave.savePreToSDcard(context))
			return;

		SharedPreferences pf = context.getSharedPreferences(USER_INFO
				+ GameBoxUtil.platformId, 0);
		// commit writes synchronously, replacing any token already kept under this user name.
		pf.edit().putString(username, DESUtils.encrypt(token)).commit();
	}

	public static void deletUser(Context context, String username) {
		if (!sharedpreferencesSave.savePreToSDcard(context))
			return;

		SharedPreferences pf = context.getSharedPreferences(USER_INFO
				+ GameBoxUtil.platformId, 0);
		// Removing an absent user name leaves the file unchanged.
		pf.edit().remove(username).commit();
	}
}
