package com.velsaria.access;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.velsaria.R;

/** The forgotten-password screen; the program names no server call for it, so a filled-in request is refused. */
public class ForgetPassActivity extends Activity implements View.OnClickListener {
	private EditText numEdit;
	private EditText codeEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_pass);
		numEdit = (EditText) findViewById(R.id.forget_pass_num);
		codeEdit = (EditText) findViewById(R.id.forget_pass_code);
		findViewById(R.id.forget_pass_get_code).setOnClickListener(this);
		findViewById(R.id.forget_pass_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_pass_get_code:
			if (filled(numEdit))
				notAvailable();
			break;
		case R.id.forget_pass_next:
			if (filled(numEdit) && filled(codeEdit))
				notAvailable();
			break;
		default:
			break;
		}
	}

	private boolean filled(EditText edit) {
		if (TextUtils.isEmpty(edit.getText().toString())) {
			edit.setError("不能为空");
			edit.requestFocus();
			return false;
		}
		return true;
	}

	private void notAvailable() {
		Toast.makeText(this, "暂不支持找回密码", Toast.LENGTH_SHORT).show();
	}
}
