// Stands in for the 1.4.3 API of android-async-http (com.loopj.android.http), rebuilt on 1.4.4.
package com.velsaria.net;

/** The request parameters of the earlier version's calls: 1.4.4's RequestParams under the callers' name. */
public class RequestParams extends com.loopj.android.http.RequestParams {

	public RequestParams() {
		super();
	}
}
