/*
 * Offers a refresh button that, once the network is available, closes this screen and starts the
 * activity class passed in the "com.velsaria.MyActivity" extra.
 */
package com.torrera;

import android.os.Bundle;
import android.view.View;

import com.velsaria.R;
import com.torrera.util.NetworkManagement;

public class NoNetworkActivity extends Activity implements View.OnClickListener{

	private Class targetClass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.no_network_activity);
		targetClass = (Class) getIntent().getSerializableExtra("com.velsaria.MyActivity");
		findViewById(R.id.flash_ly_refresh).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// With no network the tap does nothing, so the user stays here until a retry succeeds.
		if(NetworkManagement.isNetworkAvailable(this)){
			finish();
			intent.setClass(this, targetClass);
			startActivity(intent);
		}
		
	}
}
