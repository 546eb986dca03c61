/*
 * Full-screen dialog wrapping a caller-supplied view. The view slides up from the bottom when the
 * dialog is shown and slides back down before it closes. setView must run before the dialog is
 * created, since onCreate installs that view. Taps on the view and cancels both go through
 * dismiss, which plays the exit slide and leaves the real close to onAnimationEnd.
 */
package com.torrera.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;

import com.velsaria.R;
import com.torrera.animation.TranslateAnimation;

@SuppressLint("NewApi")
public class XiaoHeiDialog extends Dialog implements DialogInterface.OnShowListener,
		Animation.AnimationListener, View.OnClickListener {

	private final static String TAG = "com.xiao.hei.view.XiaoHeiDialog";

	private TranslateAnimation animation;

	private View view;

	private int height;

	public XiaoHeiDialog(Context context) {
		super(context, R.style.dialog_untran);
	}

	protected XiaoHeiDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public XiaoHeiDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(view);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);
		// Screen height in pixels, used as the off-screen offset for both slides.
		height = getWindow().getWindowManager().getDefaultDisplay().getHeight();
		setOnShowListener(this);
		setCanceledOnTouchOutside(true);
		setCancelable(true);
	}

	@Override
	public void dismiss() {
		// No show has built the animation yet, so close at once.
		if (null == animation) {
			super.dismiss();
		} else {
			animation.setmFromYDelta(0);
			animation.setmToYDelta(height);
			animation.setAnimationListener(this);
			if (null != view) {
				view.clearAnimation();
				animation.start(view);
			}
		}
	}

	@Override
	public void onShow(DialogInterface dialogInterface) {
		if (null != view) {
			// A new animation is built on each show, with time 200, moving from one screen height
			// below to rest. dismiss reuses it with the offsets reversed.
			animation = new TranslateAnimation();
			animation.setTime(200);
			animation.setmFromYDelta(height);
			animation.setmToYDelta(0);
			view.clearAnimation();
			animation.start(view);
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Calls the base dismiss, because this class's dismiss would start the slide again.
		super.dismiss();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
		// The dialog listens for clicks on its own content, so any tap on the view closes it.
		view.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

}
