package com.torrera.animation;

import android.view.View;
import android.view.animation.Animation;

/** A vertical slide of a view, set up in steps and then started on the view. */
public class TranslateAnimation {

	private long time;
	private float mFromYDelta;
	private float mToYDelta;
	private Animation.AnimationListener listener;

	public void setTime(long time) {
		this.time = time;
	}

	public void setmFromYDelta(float mFromYDelta) {
		this.mFromYDelta = mFromYDelta;
	}

	public void setmToYDelta(float mToYDelta) {
		this.mToYDelta = mToYDelta;
	}

	public void setAnimationListener(Animation.AnimationListener listener) {
		this.listener = listener;
	}

	/** Slides the view from the start to the end offset; it stays where the slide ends. */
	public void start(View view) {
		android.view.animation.TranslateAnimation slide = new android.view.animation.TranslateAnimation(0, 0,
				mFromYDelta, mToYDelta);
		slide.setDuration(time);
		slide.setFillAfter(true);
		slide.setAnimationListener(listener);
		view.startAnimation(slide);
	}
}
