/*
 * Shows the identity success layout, passes the title text and this activity to
 * ServiceGiftBagModule.getView, and registers this activity as the click listener of the
 * identity_successful view.
 */
package com.velsaria.access;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.velsaria.R;
import com.velsaria.util.ServiceGiftBagModule;

public class IdentitySuccessful extends Activity implements View.OnClickListener{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.identity_successful);
		init();
	}

	private void init() {
		ServiceGiftBagModule.getView("身份认证", this);
		findViewById(R.id.identity_successful).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
	}
	
}
