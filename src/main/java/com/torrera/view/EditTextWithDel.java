/*
 * An EditText that shows a clear icon on the right only while it has focus and holds text; tapping
 * the icon empties it. The focus listener and onTextChanged both toggle the icon through
 * setClearIconVisible. onTextChanged also passes the text to the TextChanged callback, but only
 * while focused.
 */
package com.torrera.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.velsaria.R;
import com.torrera.util.DealBitmap;

public class EditTextWithDel extends EditText implements TextWatcher {
	// 删除图标
	private Drawable delImg;
	private Drawable searchImg;
	public EditTextWithDel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();

	}

	public EditTextWithDel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public EditTextWithDel(Context context) {
		super(context);
		init();
	}
	
	/**
	 * Mirrors focus as reported by the listener; it is false until the first focus change.
	 */
	private boolean hasFoucs;
	private void init() {
		// A right drawable from XML becomes the clear icon; otherwise a 30x30 one is built from
		// the delete resource.
		delImg = getCompoundDrawables()[2];
		System.out.println("===="+getWidth()+"====="+getHeight());
		if (delImg == null) {
			delImg =new BitmapDrawable(DealBitmap.resources(30, 30, R.drawable.delete, getContext()));
			}
		// Bounds are needed because setCompoundDrawables, unlike the WithIntrinsicBounds variant,
		// draws with the drawable's own bounds.
		delImg.setBounds(0, 0, 30, 30);
		// 默认设置不可见
		setClearIconVisible(false);
		setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				hasFoucs = hasFocus;
				if (hasFocus) {
					setClearIconVisible(getText().length() > 0);// 有焦点
				} else {
					setClearIconVisible(false);// 失去焦点
				}
			}
		});
		addTextChangedListener(this);
	}
	

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_UP) {
			Drawable lift = getCompoundDrawables()[0];
			Drawable rigth = getCompoundDrawables()[2];
			int width = getWidth();
			float x = event.getX();
			// x must lie strictly inside the icon's span; with width 600, right padding 10 and an
			// icon 30 wide, that means 560 < x < 590.
			boolean flagR = (getCompoundDrawables()[2] != null
					&& x > (width - getPaddingRight() - rigth.getIntrinsicWidth()) 
					&& x < (width - getPaddingRight()));
			// Clearing the text goes through onTextChanged, which hides the icon while focused.
			if (flagR)
				setText("");
			
			boolean flagL = (getCompoundDrawables()[0] != null
					&& x < (getPaddingLeft()+lift.getIntrinsicWidth()) &&
					x > getPaddingLeft());
			
			if (flagL) 
				System.err.println("点击了搜索");
				
		}
		// super still runs, so cursor placement and focus work as usual after an icon tap.
		return super.onTouchEvent(event);
	}
	
	protected void setClearIconVisible(boolean visible) {
		Drawable drawable = visible ? delImg : null;
		// The left slot gets searchImg, top and bottom keep their current drawables, and the right
		// slot gets the icon or null.
		setCompoundDrawables(searchImg, getCompoundDrawables()[1], drawable, getCompoundDrawables()[3]);
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		// Changes made without focus, such as a setText from code, toggle nothing and reach no
		// callback.
		if(hasFoucs){
			setClearIconVisible(s.length() > 0);
			if(textChanged!=null){
				textChanged.textChanged(s.length()>0?s.toString():"");
			}
				
		}
	}
 
 

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}
	 
	private TextChanged textChanged;
	
	public void setTextChanged(TextChanged textChanged) {
		this.textChanged = textChanged;
	}

	
	public interface TextChanged{
		public void textChanged(String str);
	}

}
