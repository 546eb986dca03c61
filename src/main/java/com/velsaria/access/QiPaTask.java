/*
 * Shows the qipa_task layout and does nothing else.
 */
package com.velsaria.access;

import android.app.Activity;
import android.os.Bundle;

import com.velsaria.R;

public class QiPaTask extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qipa_task);
	}
	
}
