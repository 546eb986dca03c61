/*
 * Base activity that calls netWork() during onCreate, right after the parent's setup.
 */
package com.torrera;

import android.os.Bundle;

public class NeedNetWorkActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		netWork();
	}
}
