package com.velsaria.Api;

import android.content.Context;

import com.velsaria.net.AsyncHttpResponseHandler;
import com.velsaria.net.RequestParams;

/** The account calls of the earlier version: login by name and password, user info by token. */
public class LoginApi extends BaseApi {

	public static final String URL_LOGIN = "https://passport.gamebox.example/blogin";
	public static final String URL_MEMBER = "https://passport.gamebox.example/mmember";
	public static final String URL_USER_INFO = "http://app.gamebox.example/member-getUserinfo";

	/** Logs in with a user name and a plain password. */
	public void qpGet(Context context, String userName, String password,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("username", userName);
		params.put("password", password);
		qpGet(context, URL_LOGIN, params, responseHandler);
	}

	/** Asks for the member behind a plain token. */
	public void qpGet(Context context, String token,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		qpGet(context, URL_MEMBER, params, responseHandler);
	}

	/** Asks the game box's user info for a plain token. */
	public void qpGet1(Context context, String token,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		qpGet(context, URL_USER_INFO, params, responseHandler);
	}

	/** Sends the given params to the given url. */
	public void qpUpdateInfoGet(Context context,
			AsyncHttpResponseHandler responseHandler, RequestParams params,
			String url) {
		qpGet(context, url, params, responseHandler);
	}
}
