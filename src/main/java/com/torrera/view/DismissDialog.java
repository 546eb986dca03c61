/*
 * A static, non-cancellable dialog with two choices: exit, which ends the process, and login,
 * which opens QiPaLoginActivity. initDialog must run before show, and its context stays held by
 * the login button's listener.
 */
package com.torrera.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.velsaria.R;
import com.velsaria.access.QiPaLoginActivity;

public class DismissDialog {
	
	private static Dialog dialog;
	private static View view;
	
	@SuppressLint("NewApi") 
	public static void initDialog(final Context context){ 
		view= LayoutInflater.from(context.getApplicationContext()).
				inflate(R.layout.utile_dis_login, null);
		
		dialog = new AlertDialog.Builder(context).create();
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		// Neither an outside tap nor back closes it, so the user has to pick one of the two
		// buttons.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		
		view.findViewById(R.id.utile_dis_login_out).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Kills this process, and System.exit(1) follows as a second way to end it.
				android.os.Process.killProcess(android.os.Process.myPid());
	             System.exit(1);
			}
		});
		view.findViewById(R.id.utile_dis_login_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The login screen is started from the context given to initDialog.
				context.startActivity(new Intent(
						context, QiPaLoginActivity.class));
			}
		});

	}
	
	
	
 
	public static void show(){
		if(dialog!=null){
			if (dialog.isShowing()) {
				dismiss();
			}

			dialog.show();
			Window window = dialog.getWindow(); 
	        // Set after show, so it replaces the content AlertDialog installs when it is first
	        // shown.
	        window.setContentView(view); 
		}
	}
	
	public static void dismiss(){
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
			view.clearAnimation();
		}
	}
}
