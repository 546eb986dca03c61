package com.torrera;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.velsaria.R;
import com.torrera.util.TopViewUtile;
import com.torrera.util.Util;
import com.velsaria.entity.MobileEmail;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Binds a phone number or an email address to the account, as the {@link MobileEmail} under
 * "appbean" says (type 0 phone, 1 email): a code is sent for the number, and the number with its
 * code is bound; BindSuccessful then shows it.
 */
public class BindMobileOrEmail extends Activity implements View.OnClickListener {
	/** Asking for a code and binding: the code names no address, so ones modelled on the member ones beside them. */
	public static final String SEND_CODE = "http://passport.gamebox.example/mmember/sendcode";
	public static final String BIND = "http://passport.gamebox.example/mmember/bind";
	private MobileEmail mobile;
	/** 手机号或邮箱 */
	private EditText mobile_et;
	/** 验证码 */
	private EditText mobile_et1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile);
		init();
	}

	private void init() {
		mobile = (MobileEmail) getIntent().getSerializableExtra("appbean");
		mobile_et = (EditText) findViewById(R.id.mobile_et);
		mobile_et1 = (EditText) findViewById(R.id.mobile_et1);
		if (isEmail()) {
			TopViewUtile.setTopView("绑定邮箱", this);
			mobile_et.setHint("请输入邮箱");
		} else {
			TopViewUtile.setTopView("绑定手机", this);
			mobile_et.setHint("请输入手机号");
		}
		findViewById(R.id.mobile_tv).setOnClickListener(this);
		findViewById(R.id.mobile_confirm).setOnClickListener(this);
	}

	private boolean isEmail() {
		return mobile != null && mobile.getType() == MobileEmail.EMAIL;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 获取验证码
		case R.id.mobile_tv:
			if (checkNumber())
				request(SEND_CODE);
			break;
		// 绑定
		case R.id.mobile_confirm:
			if (checkNumber() && filled(mobile_et1))
				request(BIND);
			break;
		default:
			break;
		}
	}

	/** Sends the number (and code) to path; the server's word is shown, a bound number opens BindSuccessful. */
	private void request(final String path) {
		if (!getToken())
			return;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("type", isEmail() ? MobileEmail.EMAIL : MobileEmail.MOBILE);
		params.put("number", mobile_et.getText().toString());
		params.put("code", mobile_et1.getText().toString());
		post(path, params, new Answered() {
			@Override
			public void ok(JSONObject jo) throws Exception {
				if (!path.equals(BIND)) {
					Util.Toast(jo.getString("msg"));
					return;
				}
				MobileEmail bound = new MobileEmail();
				bound.setType(isEmail() ? MobileEmail.EMAIL : MobileEmail.MOBILE);
				bound.setNumber(jo.getJSONObject("data").getString("number"));
				if (SetActivity.user != null && isEmail())
					SetActivity.user.setEmail(bound.getNumber());
				else if (SetActivity.user != null)
					SetActivity.user.setPhone(bound.getNumber());
				intent.setClass(BindMobileOrEmail.this, BindSuccessful.class);
				intent.putExtra("appbean", bound);
				startActivity(intent);
				finish();
			}
		});
	}

	/** The number field holds a phone number or an email address, as the type asks. */
	private boolean checkNumber() {
		if (!filled(mobile_et))
			return false;
		String number = mobile_et.getText().toString();
		boolean right = isEmail() ? MobileEmail.isEmail(number) : MobileEmail
				.isMobile(number);
		if (!right) {
			mobile_et.setError(isEmail() ? "邮箱格式不对" : "手机号码不对");
			mobile_et.requestFocus();
		}
		return right;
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
