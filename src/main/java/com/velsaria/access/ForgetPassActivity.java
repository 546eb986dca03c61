package com.velsaria.access;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.torrera.http.HttpPostAsyn;
import com.torrera.http.LoadListen;
import com.velsaria.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The forgotten-password screen: a code is sent to the phone bound to the account; with it, the
 * next step (reset_pass) sets a new password.
 */
public class ForgetPassActivity extends Activity implements View.OnClickListener {
	/** Asking for a code and setting the password: the code names no address, so ones modelled on the member ones. */
	public static final String SEND_CODE = "http://passport.gamebox.example/mmember/forgetcode";
	public static final String RESET = "http://passport.gamebox.example/mmember/resetpass";
	private EditText numEdit;
	private EditText codeEdit;
	private EditText passEdit;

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
				request(SEND_CODE, "");
			break;
		case R.id.forget_pass_next:
			if (filled(numEdit) && filled(codeEdit))
				request(RESET, "");
			break;
		case R.id.reset_pass_submit:
			if (filled(passEdit))
				request(RESET, passEdit.getText().toString());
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

	/**
	 * Sends the number and code (and the new password) to path: a right code without a password
	 * leads to the new-password step, with one the password is set and the screen closes; else
	 * the server's word is shown.
	 */
	private void request(final String path, final String password) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("number", numEdit.getText().toString());
		params.put("code", codeEdit.getText().toString());
		params.put("password", password);
		HttpPostAsyn post = new HttpPostAsyn(path, params);
		post.setLoadListen(new LoadListen() {
			@Override
			public void startLoad() {
			}

			@Override
			public void loaded(String answer) {
				try {
					JSONObject jo = new JSONObject(answer);
					if (jo.getInt("code") != 200 || path.equals(SEND_CODE)) {
						toast(jo.getString("msg"));
					} else if (password.isEmpty()) {
						setContentView(R.layout.reset_pass);
						passEdit = (EditText) findViewById(R.id.reset_pass_pass);
						findViewById(R.id.reset_pass_submit).setOnClickListener(ForgetPassActivity.this);
					} else {
						toast("密码已重置，请登录");
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
					toast("网络连接出错");
				}
			}

			@Override
			public void loadDeafalt(String answer) {
				toast("网络连接出错");
			}
		});
		post.request();
	}

	private void toast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
