/*
 * Screen for changing the password. On confirm, only the old-password field is checked, against
 * the "oldPassword" extra passed in by the caller. A match shows a toast, and a mismatch puts an
 * error on the field and focuses it.
 */
package com.velsaria.access;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velsaria.R;

public class QiPaUpdatePassword extends BaseActivity implements View.OnClickListener {
	private EditText etOldPass, etNewPass, etNewPasstwo;
	private Button btsure;
	private ImageView goback_img;
	private TextView title_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qp_update_password);

		getFindViewId();
		initTitleLay();

	}

	private void getFindViewId() {
		etOldPass = (EditText) findViewById(R.id.etoldpassword);
		etNewPass = (EditText) findViewById(R.id.etnewpassword);
		etNewPasstwo = (EditText) findViewById(R.id.etnewpasswordtwo);
		btsure = (Button) findViewById(R.id.btupdatepassword);
		btsure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 确定修改密码
		case R.id.btupdatepassword:
			getUpdatePassword();

			break;

		default:
			break;
		}
	}

	// 修改密码
	private void getUpdatePassword() {
		// The extra is read on every click, so the caller must always supply it.
		String oldPassword = getIntent().getExtras().getString(
				"oldPassword");
		// This is an exact, case-sensitive string match; a null extra never matches a typed value.
		if (etOldPass.getText().toString().equals(oldPassword)) {
			Toast.makeText(this, "旧密码输入正确", Toast.LENGTH_SHORT).show();
		} else {
			etOldPass.setError("请输入正确的密码");
			etOldPass.requestFocus();
		}

	}

	// 初始化标题名
	private void initTitleLay() {
		// The back arrow only closes the screen; no result is set.
		goback_img = (ImageView) findViewById(R.id.top_view_img);
		goback_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_tv = (TextView) findViewById(R.id.top_view_tv);
		title_tv.setText("修改密码");
	}
}
