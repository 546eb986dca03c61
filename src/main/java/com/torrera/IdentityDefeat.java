/*
 * Notice screen for a failed check whose one action replaces it with the application form.
 */
package com.torrera;

import android.os.Bundle;
import android.view.View;

import com.velsaria.R;
import com.torrera.util.TopViewUtile;

/**
 * The real-name check failed (isfcmauth 3); its text opens {@link IdentityAuthentication} to apply
 * again.
 */
public class IdentityDefeat extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.identity_defeat);
		init();
	}

	private void init() {
		TopViewUtile.setTopView("身份认证", this);
		findViewById(R.id.identity_defeat_tv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 重新认证
		case R.id.identity_defeat_tv:
			intent.setClass(this, IdentityAuthentication.class);
			startActivity(intent);
			// finish() after starting the form drops this screen from the back stack, so backing
			// out of the form does not return to the failure notice.
			finish();
			break;
		default:
			break;
		}
	}
}
