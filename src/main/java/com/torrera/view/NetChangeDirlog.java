/*
 * A single shared dialog, created on the first init call with that call's context, which later
 * calls reuse. show makes it undimmed and lets touches outside reach the windows behind, and moves
 * it up from its default position.
 */
package com.torrera.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.velsaria.R;
import com.torrera.util.Phone;

public class NetChangeDirlog extends  Dialog {

	private static final String TAG = NetChangeDirlog.class.getName();

	public  static Dialog dialog;
	public static Dialog init(Context context){
		if(dialog == null){
			// Double-checked locking on the TAG string ensures only one instance is built even
			// when calls race.
			synchronized (TAG) {
				if(dialog == null){
					dialog = new NetChangeDirlog(context);
				}
			}
		}
		
		return dialog;
	}
	
	
	public NetChangeDirlog(Context context) {
		this(context , R.style.dialog_tran);
		// The system-alert type lets it show above other apps' windows without an activity window.
		this.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
	}
	public NetChangeDirlog(Context context, int theme) {
		super(context, theme);
	}

	protected NetChangeDirlog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	public void show() {
		// The window attributes are changed after super.show and then applied to the visible
		// window.
		super.show();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		// With NOT_TOUCH_MODAL, touches outside the dialog pass to the windows behind it.
		params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		// A zero dim amount means the DIM_BEHIND flag darkens nothing.
		params.dimAmount = 0.0f;
		// Moves the dialog up by half of Phone.height from its gravity position; a height of 1280
		// gives y = -640.
		params.y = -(Phone.height>>1);
		getWindow().setAttributes(params);
	}

}
