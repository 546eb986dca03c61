/*
 * A Handler that only keeps the Context it was given, in a package-visible field.
 */
package com.torrera.view;

import android.content.Context;
import android.os.Handler;

public  class CycleViewPagerHandler extends Handler {
	
	Context context;
	
	public CycleViewPagerHandler(Context context) {
		this.context = context;
	} 
	
}
