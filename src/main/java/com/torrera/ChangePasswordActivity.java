package com.torrera;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.velsaria.R;
import com.torrera.util.SaveUser;
import com.torrera.util.TopViewUtile;
import com.torrera.util.Util;
import com.velsaria.access.ForgetPassActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Changes the account's password: the old one and the new one twice, checked by the server; the
 * forgotten-password link opens {@link ForgetPassActivity}.
 */
public class ChangePasswordActivity extends Activity implements View.OnClickListener {
	/** Where the password is changed: the code names no address, so one modelled on the member ones beside it. */
	public static final String PASSWORD = "http://passport.gamebox.example/mmember/password";
	private EditText chang_password_old, chang_password_new1, chang_password_new2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chang_password);
		init();
	}

	private void init() {
		TopViewUtile.setTopView("修改密码", this);
		chang_password_old = (EditText) findViewById(R.id.chang_password_old);
		chang_password_new1 = (EditText) findViewById(R.id.chang_password_new1);
		chang_password_new2 = (EditText) findViewById(R.id.chang_password_new2);
		findViewById(R.id.change_forger_pwd).setOnClickListener(this);
		findViewById(R.id.chang_password_confirm).setOnClickListener(this);
		findViewById(R.id.chang_password_reset).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 忘记密码
		case R.id.change_forger_pwd:
			intent.setClass(this, ForgetPassActivity.class);
			startActivity(intent);
			break;
		// 确定
		case R.id.chang_password_confirm:
			if (filled(chang_password_old) && filled(chang_password_new1)
					&& filled(chang_password_new2)) {
				if (!chang_password_new1.getText().toString()
						.equals(chang_password_new2.getText().toString())) {
					chang_password_new2.setError("两次输入的密码不一致");
					chang_password_new2.requestFocus();
				} else {
					change();
				}
			}
			break;
		// 重置
		case R.id.chang_password_reset:
			chang_password_old.setText("");
			chang_password_new1.setText("");
			chang_password_new2.setText("");
			break;
		default:
			break;
		}
	}

	/** Sends the old and the new password; once changed, the saved account gets the new one and the screen closes. */
	private void change() {
		if (!getToken())
			return;
		final String password = chang_password_new1.getText().toString();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("oldpassword", chang_password_old.getText().toString());
		params.put("newpassword", password);
		post(PASSWORD, params, new Answered() {
			@Override
			public void ok(JSONObject jo) {
				String id = SaveUser.select_id(ChangePasswordActivity.this);
				SaveUser.insert_user(SaveUser.select_user_name(ChangePasswordActivity.this, id), password,
						token, id, ChangePasswordActivity.this);
				Util.Toast("密码修改成功");
				finish();
			}
		});
	}

	private boolean filled(EditText edit) {
		if (TextUtils.isEmpty(edit.getText().toString())) {
			edit.setError("不能为空");
			edit.requestFocus();
			return false;
		}
		return true;
	}
}
