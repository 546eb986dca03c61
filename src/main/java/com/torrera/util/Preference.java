package com.torrera.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The signed-in user's own preferences: a SharedPreferences file per user id. */
public class Preference {
	private final String id;
	private final SharedPreferences sharedPreferences;

	/**
	 * Opens the preferences of the user.
	 * 
	 * @param id the user's id
	 */
	public Preference(Context context, String id) {
		this.id = id;
		sharedPreferences = context.getSharedPreferences(Preference.class.getName() + "." + id,
				Context.MODE_PRIVATE);
	}
}
