package com.torrera;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.velsaria.R;
import com.torrera.V4Fragment.PersonalCenterFragment.MyCenterContent;
import com.torrera.util.TopViewUtile;
import com.torrera.util.Util;
import com.velsaria.access.TopUpActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The QPP account (wallet) of the personal center: the balance of the {@link MyCenterContent}
 * passed under its class name, top-up and withdrawal, and a menu leading to the account details.
 */
public class QPPAccountActivity extends Activity implements View.OnClickListener,
		TopViewUtile.More {
	/** Where a withdrawal goes: the code names no address, so one modelled on the account details' beside it. */
	public static final String WITHDRAW = "https://passport.gamebox.example/account/withdraw";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qpp_account);
		init();
	}

	private void init() {
		TopViewUtile.setTopTextView("我的账户", this, "更多", this);
		MyCenterContent mcc = (MyCenterContent) getIntent()
				.getSerializableExtra(MyCenterContent.class.getName());
		((TextView) findViewById(R.id.qpp_account_balance)).setText(mcc == null ? ""
				: mcc.getAccount());
		findViewById(R.id.qpp_account_top_up).setOnClickListener(this);
		findViewById(R.id.qpp_account_withdrawal).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 充值
		case R.id.qpp_account_top_up:
			intent.setClass(this, TopUpActivity.class);
			startActivity(intent);
			break;
		// 提现
		case R.id.qpp_account_withdrawal:
			withdraw();
			break;
		default:
			break;
		}
	}

	/** Asks how much to withdraw; the server takes it off the balance, which then shows its answer. */
	private void withdraw() {
		final EditText money = new EditText(this);
		money.setHint("提现金额");
		money.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		new AlertDialog.Builder(this).setTitle("提现").setView(money).setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!getToken())
							return;
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("token", token);
						params.put("money", money.getText().toString());
						post(WITHDRAW, params, new Answered() {
							@Override
							public void ok(JSONObject jo) throws Exception {
								((TextView) findViewById(R.id.qpp_account_balance)).setText(jo
										.getJSONObject("data").getString("account"));
								Util.Toast("提现成功");
							}
						});
					}
				}).show();
	}

	/** The top bar's button: a menu with the account details and cancel. */
	@Override
	public void more() {
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		// As in SetActivity's logout dialog, the content is set after show().
		alertDialog.show();
		Window window = alertDialog.getWindow();
		View view = View.inflate(this, R.layout.qpp_account_dialog, null);
		view.findViewById(R.id.qpp_account_dialog_mingxi).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						intent.setClass(QPPAccountActivity.this,
								AccountDetails.class);
						startActivity(intent);
					}
				});
		view.findViewById(R.id.qpp_account_dialog_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});
		window.setContentView(view);
	}
}
