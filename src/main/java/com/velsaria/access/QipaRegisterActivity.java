/*
 * Registers an account. onClick checks the three fields locally, then RegisterAsyncTask sends them
 * off the main thread as URL parameters built by VelsariaContext and decodes the reply. A spinner
 * dialog covers the request. On code "200" the screen returns RESULT_OK with the name and password
 * it sent; otherwise it stays open and shows a toast.
 */
package com.velsaria.access;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.velsaria.R;
import com.velsaria.common.VelsariaContext;
import com.velsaria.entity.Base;
import com.velsaria.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

/** The register screen: name, password and confirmation; returns RESULT_OK with USERNAME and PASSWORD. */
public class QipaRegisterActivity extends Activity implements View.OnClickListener {
	/** The request code the login screen starts this screen with. */
	public static final int REGISTER = 1;
	/**
	 * Extra keys of the result Intent, under which the caller reads the new credentials.
	 */
	public static final String USERNAME = "com.velsaria.register.USERNAME";
	public static final String PASSWORD = "com.velsaria.register.PASSWORD";
	/**
	 * VelsariaContext's register and common parameter strings are appended directly to this
	 * address.
	 */
	public static final String URL_REGISTER = "http://app.gamebox.example/sdkbox-register?a=a";

	private EditText userEdit;
	private EditText pwdEdit;
	private EditText pwdConfEdit;
	private Button registerButton;
	private ProgressDialog pdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		userEdit = (EditText) findViewById(R.id.register_username_edit);
		pwdEdit = (EditText) findViewById(R.id.register_pwd_edit);
		pwdConfEdit = (EditText) findViewById(R.id.register_pwdConf_edit);
		registerButton = (Button) findViewById(R.id.register_button);
		registerButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Nothing is sent unless every check in checkInput passes.
		if (v.getId() == R.id.register_button && checkInput()) {
			Map<String, String> regMap = new HashMap<String, String>();
			regMap.put("username", userEdit.getText().toString());
			regMap.put("pwd", pwdEdit.getText().toString());
			// The confirmation is sent as well, under the key "pwdConfim".
			regMap.put("pwdConfim", pwdConfEdit.getText().toString());
			new RegisterAsyncTask().execute(regMap);
		}
	}

	/** The same rules as the login screen's, and the confirmation must match. */
	private boolean checkInput() {
		String userName = userEdit.getText().toString();
		String password = pwdEdit.getText().toString();
		// Holds the first wrong field. The checks run in order and stop at the first failure, so
		// only one error shows at a time and that field gets the focus.
		EditText wrong = null;
		if (TextUtils.isEmpty(userName)) {
			userEdit.setError("不能为空");
			wrong = userEdit;
		} else if (TextUtils.isEmpty(password)) {
			pwdEdit.setError("不能为空");
			wrong = pwdEdit;
		} else if (password.length() < 6) {
			// Accepted lengths are 6 to 30 inclusive: a 5-character password fails here, and 31
			// fails at the next check.
			pwdEdit.setError("密码不能长度不能小于6");
			wrong = pwdEdit;
		} else if (password.length() > 30) {
			pwdEdit.setError("密码长度不能大于30");
			wrong = pwdEdit;
		} else if (!password.equals(pwdConfEdit.getText().toString())) {
			pwdConfEdit.setError("两次输入的密码不一致");
			wrong = pwdConfEdit;
		}
		if (wrong != null) {
			wrong.requestFocus();
			return false;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// pdialog exists only once a registration has started; dismissing it keeps a showing
		// dialog from outliving the activity.
		if (null != pdialog) {
			pdialog.dismiss();
		}
	}

	/**
	 * An inner class, so it can set pdialog and call setResult and finish on the activity.
	 */
	class RegisterAsyncTask extends AsyncTask<Map<String, String>, Integer, String> {
		private Map<String, String> regMap;

		@Override
		protected void onPreExecute() {
			pdialog = new ProgressDialog(QipaRegisterActivity.this);
			pdialog.setTitle("注册");
			pdialog.setMessage("正在注册.....");
			pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pdialog.show();
		}

		@Override
		protected String doInBackground(Map<String, String>... params) {
			// Kept so onPostExecute returns exactly the name and password that were sent.
			regMap = params[0];
			VelsariaContext velsariaContext = VelsariaContext.getInstance();
			// The request runs here, on the background thread, and its text is handed to
			// onPostExecute.
			return JsonUtil.connServerForResult(URL_REGISTER
					+ velsariaContext.getUrlParmsForRegister(regMap)
					+ velsariaContext.getUrlParms());
		}

		@Override
		protected void onPostExecute(String result) {
			pdialog.dismiss();
			// An empty result is reported as a network error without decoding.
			if (result.equals("")) {
				Toast.makeText(QipaRegisterActivity.this, "注册失败，网络连接出错！",
						Toast.LENGTH_SHORT).show();
				return;
			}
			Base base = JsonUtil.decodeRegister(result);
			// Success needs a decoded reply with code "200". A reply that cannot be decoded, or
			// any other code, shows "注册失败！" followed by the server's message when there is one.
			if (base != null && base.getCode().equals("200")) {
				Intent data = new Intent();
				data.putExtra(USERNAME, regMap.get("username"));
				data.putExtra(PASSWORD, regMap.get("pwd"));
				setResult(RESULT_OK, data);
				finish();
			} else {
				Toast.makeText(QipaRegisterActivity.this,
						"注册失败！" + (base == null ? "" : base.getMsg()),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
