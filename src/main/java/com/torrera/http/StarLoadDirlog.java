package com.torrera.http;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.velsaria.R;

/** The app's loading dialog, shown while an HttpGetAsyn or HttpPostAsyn request loads. */
public class StarLoadDirlog extends Dialog {
	private static final String TAG = StarLoadDirlog.class.getName();
	private int view = R.layout.star_load_dirlog;
	/**
	 * Made by the first init and kept: later calls return it and ignore their context.
	 */
	public static Dialog dialog;

	public static Dialog init(Context context) {
		if (null == dialog) {
			synchronized (TAG) {
				if (null == dialog) {
					dialog = new StarLoadDirlog(context);
				}
			}
		}
		return dialog;
	}

	public StarLoadDirlog(Context context) {
		this(context, R.style.dialog_tran);
		// A system alert window can show from the application's context, outside an activity.
		this.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		this.setCanceledOnTouchOutside(false);
	}

	public StarLoadDirlog(Context context, int theme) {
		super(context, theme);
	}

	protected StarLoadDirlog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	public void show() {
		super.show();
		getWindow().setContentView(view);
	}
}
