/*
 * Identity-verified confirmation screen: it sets the title and registers a click on the success
 * view, whose case in onClick takes no action.
 */
package com.torrera;

import android.os.Bundle;
import android.view.View;

import com.velsaria.R;
import com.torrera.util.TopViewUtile;

public class IdentitySuccessful extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.identity_successful);
		init();
	}
	
	private void init(){
		TopViewUtile.setTopView("身份认证", this);
		
		findViewById(R.id.identity_successful).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
//		   认证成功
		   case R.id.identity_successful:
			   break;
		}
	}
}
