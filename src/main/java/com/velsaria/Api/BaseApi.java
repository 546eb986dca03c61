/*
 * Sends HTTP GET and POST requests through the inherited AsyncHttpClient. Before sending, it adds
 * the platform id, custom id and device fields to the caller's parameters. Both methods skip the
 * request when GameBoxUtil.checkGameBox returns false, and the handler is then never invoked.
 */
package com.velsaria.Api;

import android.content.Context;

import com.velsaria.entity.Bean;
import com.velsaria.net.AsyncHttpClient;
import com.velsaria.net.AsyncHttpResponseHandler;
import com.velsaria.net.RequestParams;
import com.velsaria.util.GameBoxUtil;

public class BaseApi extends AsyncHttpClient {

	public static final String PARAM_PLATORMID = "platformId";
	public static final String PARAM_CPID = "gameId";
	public static final String PARAM_IMEI = "imei";
	public static final String PARAM_IMSI = "imsi";
	public static final String PARAM_MAC = "mac";
	public static final String PARAM_CURSTOMID = "clnt";
	public static final String PARAM_RANDOM = "random";
	public static final String PARAM_CHANNEL = "channel";
	public static final String MODE = "mode";
	public static final String CHANNEL = "channel";

	public void qpGet(Context context, String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		if (!GameBoxUtil.checkGameBox(context))
			return;
		// Bean supplies the IMEI, IMSI, mac and mode values. The put calls add them to the
		// caller's own RequestParams object, which still holds them after this method returns.
		Bean system = new Bean(context);
		params.put(PARAM_PLATORMID, String.valueOf(GameBoxUtil.platformId));
		params.put(PARAM_CURSTOMID, GameBoxUtil.curstomId);
		params.put(PARAM_IMEI, system.IMEI);
		params.put(PARAM_IMSI, system.IMSI);
		params.put(PARAM_MAC, system.mac);
		// GET requests carry an empty channel and the mode value; qpPost sends neither.
		params.put(CHANNEL, "");
		params.put(MODE, system.mode);
		super.get(url, params, responseHandler);
		// Prints the full query URL, device fields included, to standard output after the request
		// has been handed to the client.
		System.out.println(AsyncHttpClient.getUrlWithQueryString(url, params));
	}

	public void qpPost(Context context, String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		if (!GameBoxUtil.checkGameBox(context))
			return;
		Bean system = new Bean(context);
		params.put(PARAM_PLATORMID, String.valueOf(GameBoxUtil.platformId));
		params.put(PARAM_CURSTOMID, GameBoxUtil.curstomId);
		params.put(PARAM_IMEI, system.IMEI);
		params.put(PARAM_IMSI, system.IMSI);
		params.put(PARAM_MAC, system.mac);
		super.post(url, params, responseHandler);
		System.out.println(AsyncHttpClient.getUrlWithQueryString(url, params));
	}
}
