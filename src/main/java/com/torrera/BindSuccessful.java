/*
 * Read-only result screen: init reads the bound entry once, picks the title and the label from its
 * type, fills in the number, and the confirm button does nothing but close the screen.
 */
package com.torrera;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velsaria.R;
import com.torrera.util.TopViewUtile;
import com.velsaria.entity.MobileEmail;

/**
 * Shows the phone number or email address already bound, from the {@link MobileEmail} under
 * "appbean" (type 0 phone, 1 email); the confirm button closes it.
 */
public class BindSuccessful extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_successful);
		init();
	}

	private void init() {
		MobileEmail mobile = (MobileEmail) getIntent().getSerializableExtra(
				"appbean");
		// A null extra, or any type other than EMAIL, falls to the phone wording, so a missing
		// entry still shows the phone titles, with an empty number below them.
		boolean email = mobile != null && mobile.getType() == MobileEmail.EMAIL;
		TopViewUtile.setTopView(email ? "邮箱绑定" : "帐号绑定", this);
		((TextView) findViewById(R.id.bind_successful_tv))
				.setText(email ? "已绑定邮箱" : "已绑定手机");
		((TextView) findViewById(R.id.bind_successful_num))
				.setText(mobile == null ? "" : mobile.getNumber());
		findViewById(R.id.bind_successful_confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bind_successful_confirm:
			finish();
			break;
		default:
			break;
		}
	}
}
