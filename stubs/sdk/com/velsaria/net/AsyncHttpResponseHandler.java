// Stands in for the 1.4.3 API of android-async-http (com.loopj.android.http), rebuilt on 1.4.4.
package com.velsaria.net;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

/** The response handler of the earlier version's calls, with 1.4.3's handleSuccessMessage/handleFailureMessage hooks. */
public class AsyncHttpResponseHandler extends
		com.loopj.android.http.AsyncHttpResponseHandler {

	/** 1.4.4's success callback: hands the body, as a String, to handleSuccessMessage. */
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		handleSuccessMessage(statusCode, headers, toText(responseBody));
	}

	/** 1.4.4's failure callback: hands the error and the body (null if none came) to handleFailureMessage. */
	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		handleFailureMessage(error, toText(responseBody));
	}

	/** Called with the status, the headers and the body of a 2xx answer. */
	protected void handleSuccessMessage(int statusCode, Header[] headers,
			String responseBody) {
	}

	/** Called with the error and the body that came with it, if any. */
	protected void handleFailureMessage(Throwable e, String responseBody) {
	}

	private String toText(byte[] body) {
		if (body == null)
			return null;
		try {
			return new String(body, getCharset());
		} catch (UnsupportedEncodingException e) {
			return new String(body);
		}
	}
}
