// Stands in for the 1.4.3 API of android-async-http (com.loopj.android.http), rebuilt on 1.4.4.
package com.velsaria.net;

/** The client of the earlier version's calls: 1.4.4's AsyncHttpClient plus 1.4.3's getUrlWithQueryString(url, params). */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {

	/** The url with the params appended as a query string, the url itself left unencoded (as in 1.4.3). */
	public static String getUrlWithQueryString(String url,
			com.loopj.android.http.RequestParams params) {
		return com.loopj.android.http.AsyncHttpClient.getUrlWithQueryString(
				false, url, params);
	}
}
