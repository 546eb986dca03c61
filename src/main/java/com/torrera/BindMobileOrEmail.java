package com.torrera;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.velsaria.R;
import com.torrera.util.TopViewUtile;
import com.torrera.util.Util;
import com.velsaria.entity.MobileEmail;

/**
 * Binds a phone number or an email address to the account, as the {@link MobileEmail} under
 * "appbean" says (type 0 phone, 1 email). The program names no server call for binding, so a
 * correctly filled-in request is refused.
 */
public class BindMobileOrEmail extends Activity implements View.OnClickListener {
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
				Util.Toast("暂未开放");
			break;
		// 绑定
		case R.id.mobile_confirm:
			if (checkNumber() && filled(mobile_et1))
				Util.Toast("暂未开放");
			break;
		default:
			break;
		}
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
