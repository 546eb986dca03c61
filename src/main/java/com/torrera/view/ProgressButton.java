package com.torrera.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.Button;

import com.velsaria.R;
import com.velsaria.downlode.AppBean;
import com.velsaria.downlode.ButtonManage;

/**
 * A game's download button: its word follows the game's state, and while a download is under way
 * the part already downloaded fills it from the left.
 * <p>
 * Attributes (styleable progressbutton): progressColor and progressBgColor for the downloaded and
 * the remaining part, buttonNormalColor and buttonPressedColor for the button when no download is
 * under way, buttonCornerRadius, and showProgressNum to show the percentage instead of the word
 * while downloading.
 */
public class ProgressButton extends Button {

	private int progressColor;
	private int progressBgColor;
	private int buttonNormalColor;
	private int buttonPressedColor;
	private float cornerRadius;
	private boolean showProgressNum;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	/** Part downloaded, 0 to 1; below 0 when no download is under way. */
	private float progress = -1;

	public ProgressButton(Context context) {
		super(context);
		init(context, null);
	}

	public ProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public ProgressButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		progressColor = getResources().getColor(R.color.info_progress_color);
		progressBgColor = getResources().getColor(R.color.btn_gray_normal);
		buttonNormalColor = getResources().getColor(R.color.btn_blue_normal);
		buttonPressedColor = getResources().getColor(R.color.btn_blue_pressed);
		cornerRadius = getResources().getDimension(R.dimen.button_corner_radius);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.progressbutton);
			progressColor = a.getColor(R.styleable.progressbutton_progressColor, progressColor);
			progressBgColor = a.getColor(R.styleable.progressbutton_progressBgColor,
					progressBgColor);
			buttonNormalColor = a.getColor(R.styleable.progressbutton_buttonNormalColor,
					buttonNormalColor);
			buttonPressedColor = a.getColor(R.styleable.progressbutton_buttonPressedColor,
					buttonPressedColor);
			cornerRadius = a.getDimension(R.styleable.progressbutton_buttonCornerRadius,
					cornerRadius);
			showProgressNum = a.getBoolean(R.styleable.progressbutton_showProgressNum, false);
			a.recycle();
		}
		// The button draws its own rounded shape.
		setBackgroundDrawable(null);
	}

	/** Shows the game's state: its word, and the downloaded part while downloading. */
	public void setAppbean(AppBean app) {
		setAppbean(app, "");
	}

	/**
	 * As setAppbean(AppBean), with sizeText (e.g. "(12.5MB)", given for a game not downloaded
	 * yet) after the word.
	 */
	public void setAppbean(AppBean app, String sizeText) {
		if (app == null) {
			return;
		}
		if (isDownloading(app.getState()) && app.getSize() > 0) {
			progress = Math.min(1f, (float) app.getProgress() / app.getSize());
		} else {
			progress = -1;
		}
		if (progress >= 0 && showProgressNum) {
			setText(ButtonManage.progress(app));
		} else {
			setText(ButtonManage.ButtonWordSet(app) + sizeText);
		}
		invalidate();
	}

	/** Downloading, paused or waiting: the states whose button shows a progress. */
	private static boolean isDownloading(int state) {
		switch (state) {
		case 1:
		case 2:
		case 3:
		case 8:
		case 9:
		case 10:
		case 51:
		case 52:
		case 53:
			return true;
		default:
			return false;
		}
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(0, 0, getWidth(), getHeight());
		if (progress < 0) {
			paint.setColor(isPressed() ? buttonPressedColor : buttonNormalColor);
			canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
		} else {
			paint.setColor(progressBgColor);
			canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
			canvas.save();
			canvas.clipRect(0, 0, getWidth() * progress, getHeight());
			paint.setColor(progressColor);
			canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
			canvas.restore();
		}
		super.onDraw(canvas);
	}
}
