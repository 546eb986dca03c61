/*
 * Shows the identity verification screen with its title set and no other behaviour.
 */
package com.torrera;

import android.os.Bundle;

import com.velsaria.R;
import com.torrera.util.TopViewUtile;

public class IdentityAudit extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.identity_audit);
		init();
	}
	private void init(){
		TopViewUtile.setTopView("身份认证", this);
	}
}
