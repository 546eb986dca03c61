/*
 * Builds a small, horizontally centered message dialog with up to two text buttons and a logo
 * chosen by platform. The constructor inflates the layout, then findView binds the views and picks
 * the logo, then setDialog sizes the window. Callers add the message and buttons through the
 * setters afterwards. The back key does not close the dialog, but a touch outside does.
 */
package com.velsaria.access;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsaria.R;
import com.velsaria.util.GameBoxUtil;

public class SimpleDialog extends Dialog{
	private TextView messageText, negativeButton, positiveButton;
	
	private ImageView mImage_title_logo;
	
	/**
	 * 屏蔽返回键，返回键不关闭对话框
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public SimpleDialog(Context context) {
		// setContentView must come before findView, because every findViewById call looks in this
		// layout.
		super(context, R.style.DialogStyleBottom);
		setContentView(R.layout.qp_layout_simple_dialog);
		findView(context);
		setDialog();
	}
	
	/**
	 * Clears the decor padding and wraps the window to its content, so the layout's own size
	 * shows.
	 */
	private void setDialog(){
		Window winDialog = this.getWindow();
		winDialog.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = winDialog.getAttributes();
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		winDialog.setGravity(Gravity.CENTER_HORIZONTAL);
		this.setCanceledOnTouchOutside(true);
		winDialog.setAttributes(lp);
	}
	
	public void setMessage(String message){
		messageText.setText(message);
	}
	
	/**
	 * The int overloads take a string resource id, as TextView.setText(int) does, not a number to
	 * display.
	 */
	public void setMessage(int message){
		messageText.setText(message);
	}
	
	/**
	 * Each button setter makes its button visible and attaches the listener as given. Nothing here
	 * dismisses the dialog, so the listener must call dismiss if the dialog should close.
	 */
	public void setPositiveButton(int text, View.OnClickListener listener){
		positiveButton.setVisibility(View.VISIBLE);
		positiveButton.setText(text);
		positiveButton.setOnClickListener(listener);
	}
	
	public void setPositiveButton(String text, View.OnClickListener listener){
		positiveButton.setVisibility(View.VISIBLE);
		positiveButton.setText(text);
		positiveButton.setOnClickListener(listener);
	}
	
	public void setNegativeButton(int text, View.OnClickListener listener){
		negativeButton.setVisibility(View.VISIBLE);
		negativeButton.setText(text);
		negativeButton.setOnClickListener(listener);
	}
	
	public void setNegativeButton(String text, View.OnClickListener listener){
		negativeButton.setVisibility(View.VISIBLE);
		negativeButton.setText(text);
		negativeButton.setOnClickListener(listener);
	}

	protected void findView(Context context){
		messageText = (TextView) findViewById(R.id.qp_simple_dialog_message_textView);
		negativeButton = (TextView) findViewById(R.id.qp_simple_dialog_nagtive_button);
		positiveButton = (TextView) findViewById(R.id.qp_simple_dialog_positive_button);
		mImage_title_logo = (ImageView) findViewById(R.id.qp_image_title_logo);
		// The logo changes only inside a game box, selected by GameBoxUtil.platformId. Ids 1, 3
		// and 85 share one drawable, while 5 and any unlisted id keep the layout's image.
		if (GameBoxUtil.checkGameBox(context)) {
			switch (GameBoxUtil.platformId) {
			case 1:
				mImage_title_logo
						.setImageResource(R.drawable.logo_bg_7pa);
				break;
			case 2:
				mImage_title_logo
						.setImageResource(R.drawable.logo_bg_momowan);
				break;
			case 3:
				mImage_title_logo
						.setImageResource(R.drawable.logo_bg_7pa);
				break;
			case 4:
				mImage_title_logo
						.setImageResource(R.drawable.logo_bg_wan73);
				break;
			case 5:
				break;
			case 6:
				mImage_title_logo
						.setImageResource(R.drawable.logo_bg_191);
				break;
			case 85:
				mImage_title_logo
						.setImageResource(R.drawable.logo_bg_7pa);
				break;
			case 88:
				mImage_title_logo
						.setImageResource(R.drawable.logo_bg_bamen);
				break;

			}

		}

	}

}
