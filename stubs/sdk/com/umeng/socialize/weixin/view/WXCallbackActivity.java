// Stands in for the Umeng WeChat callback activity base (com.umeng.socialize.weixin.view), which is not served; not the real thing.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

/** The screen WeChat returns to after a share or login; with no SDK to hand the answer to, it closes. */
public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
