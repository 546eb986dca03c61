/*
 * Extends the network-checking base and calls getToken() on every resume.
 */
package com.torrera;

public class NeedTokenActivity extends NeedNetWorkActivity{

	@Override
	protected void onResume() {
		super.onResume();
		getToken();
	}
	
}
