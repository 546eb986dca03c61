package com.velsaria.access;

import android.support.v4.app.FragmentActivity;

import com.velsaria.common.VelsariaContext;

/**
 * Base of the earlier version's screens. A FragmentActivity, since QiPaGameCenterActivity pages
 * its tabs through getSupportFragmentManager().
 */
public class BaseActivity extends FragmentActivity {

	/** The app's one VelsariaContext, which subclasses read through BaseActivity.mVelsariaContext. */
	public static VelsariaContext mVelsariaContext = VelsariaContext.getInstance();

	/**
	 * Leaves the program from a tab screen (TabActivity's back key). A tab screen runs inside the
	 * tab host (MainActivity, an ActivityGroup), and finishing the child finishes that host too.
	 */
	public void exit() {
		finish();
	}
}
