/*
 * Creating an instance builds an empty AlertDialog and shows it at once, with nothing kept but the
 * private field.
 */
package com.torrera.view;

import android.app.AlertDialog;
import android.content.Context;

public class OrdinaryDialog {
	
	private AlertDialog alertDialog;
	
	public OrdinaryDialog (Context context){
		
		
		alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.show();
		
		
	}
}
