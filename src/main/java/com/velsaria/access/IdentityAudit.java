/*
 * Shows the identity_audit layout and passes a fixed title and this screen to
 * ServiceGiftBagModule.getView when created.
 */
package com.velsaria.access;

import android.app.Activity;
import android.os.Bundle;

import com.velsaria.R;
import com.velsaria.util.ServiceGiftBagModule;

public class IdentityAudit extends Activity{
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.identity_audit);
		init();
	}
	private void init(){
		ServiceGiftBagModule.getView("身份认证", IdentityAudit.this);
	}
}
