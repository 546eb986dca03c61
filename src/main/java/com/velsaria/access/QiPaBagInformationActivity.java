/*
 * Declares an Activity subclass that adds no behaviour of its own.
 */
package com.velsaria.access;

import android.app.Activity;

public class QiPaBagInformationActivity extends Activity {
}
