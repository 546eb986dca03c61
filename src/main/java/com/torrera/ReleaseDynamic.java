/*
 * Lets the signed-in user write a post and send it. Submit trims the text, then either asks for
 * content or, once getToken() returns true, POSTs the token and contents; loaded closes the screen
 * on code 200 and shows the server's msg otherwise.
 */
package com.torrera;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.torrera.http.HttpPostAsyn;
import com.torrera.http.LoadListen;
import com.torrera.util.Util;
import com.velsaria.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** 发布动态: the signed-in user writes a post and sends it to the circle. */
public class ReleaseDynamic extends Activity implements View.OnClickListener, LoadListen {

	/** Where a new post goes. The code names no such address: chosen next to the circle list's. */
	private static final String RELEASE_URL = "https://passport.app.example/circle/add";

	private EditText release_dynamic_et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.release_dynamic);
		release_dynamic_et = (EditText) findViewById(R.id.release_dynamic_et);
		findViewById(R.id.release_dynamic_back).setOnClickListener(this);
		findViewById(R.id.release_dynamic_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.release_dynamic_back:
			finish();
			break;
		case R.id.release_dynamic_submit:
			// Trimming makes text of only spaces count as empty, so "   " gets the prompt rather
			// than a request.
			String contents = release_dynamic_et.getText().toString().trim();
			if (TextUtils.isEmpty(contents)) {
				Util.Toast("请输入动态内容");
			} else if (getToken()) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("token", token);
				params.put("contents", contents);
				HttpPostAsyn httpPostAsyn = new HttpPostAsyn(RELEASE_URL, params);
				httpPostAsyn.setLoadListen(this);
				httpPostAsyn.request();
			}
			break;
		}
	}

	@Override
	public void startLoad() {
	}

	@Override
	public void loaded(String string) {
		try {
			JSONObject jo = new JSONObject(string);
			if (jo.getInt("code") == 200) {
				finish();
			} else {
				Util.Toast(jo.getString("msg"));
			}
		} catch (Exception e) {
			// An unreadable reply leaves the screen open with no message, and the text is kept.
			e.printStackTrace();
		}
	}

	/**
	 * A failed request is ignored; the typed text stays, so the user can tap submit again.
	 */
	@Override
	public void loadDeafalt(String string) {
	}
}
