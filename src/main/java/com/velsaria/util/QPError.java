package com.velsaria.util;

import android.content.Context;
import android.widget.Toast;

import com.velsaria.entity.Base;

/** Reads an account answer into a Base, or tells the user and returns null when there is none or it can't be read. */
public class QPError {

	/** A login or register answer: code and data {token, username, uid}. */
	public static Base checkForError(Context context, String responseBody) {
		if (!hasBody(context, responseBody))
			return null;
		return checked(context, JsonUtil.decode(responseBody));
	}

	/** A member answer for a token: data with lower-case keys (username, nickname, head, ...). */
	public static Base checkForErrorToken(Context context, String responseBody) {
		if (!hasBody(context, responseBody))
			return null;
		return checked(context, JsonUtil.decodeToken(responseBody));
	}

	/**
	 * An answer to a screen's update, data with camel-case keys (userName, niceName,
	 * collectiongame, gameId, ...); type names the asking screen (QiPaCollectionActivity.type, its
	 * only caller so far) and does not change the reading.
	 */
	public static Base checkForErrorType(Context context, String responseBody,
			String type) {
		if (!hasBody(context, responseBody))
			return null;
		return checked(context, JsonUtil.decodeToken1(responseBody));
	}

	private static boolean hasBody(Context context, String responseBody) {
		if (responseBody == null || responseBody.trim().equals("")) {
			Toast.makeText(context, "服务器无返回", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	private static Base checked(Context context, Base base) {
		if (base == null)
			Toast.makeText(context, "解析失败!", Toast.LENGTH_SHORT).show();
		return base;
	}
}
