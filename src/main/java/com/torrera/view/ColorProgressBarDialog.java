/*
 * A single app-wide progress dialog kept in static fields. initDialog must run first; until it
 * does, show and dismiss do nothing.
 */
package com.torrera.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.velsaria.R;

/**
 * 全局进度对话框
 */
public class ColorProgressBarDialog {
	
	private static Dialog dialog;
	private static View view;
	
	
	@SuppressLint("NewApi") 
	public static void initDialog(Context context) {
		view= LayoutInflater.from(context.getApplicationContext()).
				inflate(R.layout.color_progress_bar_dialog, null);
		
		dialog = new AlertDialog.Builder(context).create();
		// The system-alert window type lets the dialog appear without an activity window, and it
		// needs the overlay permission.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true); 
	}

	public static  void show(){
		if(dialog!=null){
			// If the dialog is already showing, it is dismissed first and then shown afresh.
			if (dialog.isShowing()) dismiss();
			dialog.show();
			Window window = dialog.getWindow(); 
	        // The layout is set after show, so it replaces the content that AlertDialog installs
	        // when first shown.
	        window.setContentView(view); 
		}
	}
	 
	public static void setProgress(int progress){

	}
	
	public static void dismiss(){
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
			// Stops any animation running on the inflated root view.
			view.clearAnimation();
		}
	}
}
