package com.velsaria.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.nio.charset.Charset;

import org.apache.http.Header;

/**
 * A GET request that starts as soon as it is made and hands the answer's body to success(), or a
 * message for the user to failure(). request() sends another URL through the same callbacks.
 */
public abstract class MyAsyncHttpClient {
	private AsyncHttpClient client = new AsyncHttpClient();
	private String url;

	public MyAsyncHttpClient(String url) {
		request(url);
	}

	/**
	 * Sends a GET to url; the answer goes to this object's success() or failure().
	 */
	public void request(String url) {
		this.url = url;
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				success(responseBody == null ? "" : new String(responseBody,
						Charset.forName("UTF-8")));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Status 0 means no answer came back at all.
				failure(statusCode == 0 ? "无网络" : "链接服务器失败");
			}
		});
	}

	/** The URL of the last request. */
	public String getUrl() {
		return url;
	}

	/** The answer's body. */
	public abstract void success(String results);

	/** Why the request failed, as a message to show. */
	public abstract void failure(String results);
}
