/*
 * Keeps one shared dialog for the whole process, styled dialog_tran and typed as a system alert
 * window, whose layout is set each time it is shown.
 */
package com.torrera.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.velsaria.R;

public class ThreeDirlog extends Dialog {
	private int view = R.layout.three_dirlog;
	public static Dialog dialog;
	private final static String TAG = ThreeDirlog.class.getName();
	public ThreeDirlog(Context context, int theme) {
		super(context, theme);
	}

	protected ThreeDirlog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	/**
	 * Double-checked lazy creation locked on the class-name string. The first caller's context
	 * builds the dialog, and later calls return it whatever context they pass.
	 */
	public static Dialog init(Context context){
		if(null == dialog){
			synchronized (TAG) {
				if(null == dialog){
					dialog = new ThreeDirlog(context);
				}
			}
		}
		return dialog;
	}
	public ThreeDirlog(Context context) {
		this(context, R.style.dialog_tran);
		// The system-alert type lets the window appear outside an activity.
		this.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
	}
	@Override
	public void show() {
		super.show();
		// Runs after super.show(), so the layout is inflated again on every show.
		getWindow().setContentView(view);
	}

}
