// Stands in for the Umeng Weibo callback activity base (com.umeng.socialize.media), which is not served; not the real thing.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

/** The screen Weibo returns to after a share; with no SDK to hand the answer to, it closes. */
public class WBShareCallBackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
