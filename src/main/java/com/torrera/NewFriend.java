package com.torrera;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.velsaria.R;
import com.torrera.util.TopViewUtile;
import com.torrera.util.Util;

/**
 * Finding a new friend by name, opened from the address book. The code names no endpoint for
 * the search, so it says the service is not open yet.
 */
public class NewFriend extends Activity implements View.OnClickListener {
	private EditText new_friend_ed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_friend);
		TopViewUtile.setTopView("新朋友", this);
		new_friend_ed = (EditText) findViewById(R.id.new_friend_ed);
		findViewById(R.id.new_friend_sousou).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (TextUtils.isEmpty(new_friend_ed.getText().toString())) {
			new_friend_ed.setError("不能为空");
			new_friend_ed.requestFocus();
		} else {
			Util.Toast("暂未开放");
		}
	}
}
