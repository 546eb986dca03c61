package com.torrera;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.velsaria.R;
import com.torrera.V4Fragment.PersonalCenterFragment.MyCenterContent;
import com.torrera.util.TopViewUtile;
import com.torrera.util.Util;
import com.velsaria.access.TopUpActivity;

/**
 * The QPP account (wallet) of the personal center: the balance of the {@link MyCenterContent}
 * passed under its class name, top-up and withdrawal, and a menu leading to the account details.
 */
public class QPPAccountActivity extends Activity implements View.OnClickListener,
		TopViewUtile.More {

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
			Util.Toast("暂未开放");
			break;
		default:
			break;
		}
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
