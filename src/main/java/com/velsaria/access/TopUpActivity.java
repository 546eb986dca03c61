/*
 * Declares an activity with no behavior beyond plain Activity.
 */
package com.velsaria.access;

import android.app.Activity;

public class TopUpActivity extends Activity 
{
}
