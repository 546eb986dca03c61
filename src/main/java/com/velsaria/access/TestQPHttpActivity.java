/*
 * Manual test screen for QPHttp. init configures one QPHttp instance with login required, this
 * context, a listener and a coordinate provider. Each button sets up a GET or a POST, then
 * openConnection runs. Results arrive through MyLodeListen, which logs each callback and shows a
 * successful body in the text view.
 */
package com.velsaria.access;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.velsaria.R;
import com.velsaria.http.QPHttp;

import java.util.ArrayList;
import java.util.List;

public class TestQPHttpActivity extends Activity implements View.OnClickListener{
	
	private static final String TAG = "com.velsaria.access.TestActivity";
	private TextView tv;
	private QPHttp http;
	private QPHttp.LodeListen ll;
	private QPHttp.GetXY gxy;
	private List<String> keys;	
	private List<Object> values;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text);
		init();
	}

	private void init() {
		findViewById(R.id.text_get).setOnClickListener(this);
		findViewById(R.id.text_post).setOnClickListener(this);
		tv = (TextView) findViewById(R.id.text_text);
		http = new QPHttp();
		http.setNeedLogin(true);
		http.setContext(this);
		ll = new MyLodeListen();
		http.setLoginListen(ll);
		gxy = new MyGetXY();
		http.setGxy(gxy);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.text_get:
				// Keys and values are built in the same order, so the n-th key pairs with the n-th
				// value. Numbers go in as strings.
				keys = new ArrayList<>();
				keys.add("xiaohei");
				keys.add("pageSize");
				keys.add("pageNum");
				keys.add("order");
				http.setKeys(keys);
				values = new ArrayList<>();
				values.add("123456");
				values.add("15");
				values.add("1");
				values.add("2");
				http.setValues(values);
				http.setPath("http://passport.gamebox.example/mgame/list");
				http.setRequestMethod(QPHttp.Mode.GET);
				break;
			case R.id.text_post:
				// The POST branch sets no keys or values of its own.
				http.setPath("http://192.168.1.104/index/post");
				http.setRequestMethod(QPHttp.Mode.POST);
				break;
		}
		http.openConnection();
	}
	
	private class MyLodeListen implements QPHttp.LodeListen{

		@Override
		public void login() {
			Log.e(TAG,"MyLodeListen.login");
		}

		@Override
		public void error() {
			Log.e(TAG,"MyLodeListen.error");
		}

		@Override
		public void successful(String result) {
			Log.e(TAG,"MyLodeListen.successful  path="+http.getPath());
			tv.setText(result);
		}
	}
	
	private class MyGetXY implements QPHttp.GetXY{

		/**
		 * Both coordinates are fixed at 0, and each call is only logged.
		 */
		@Override
		public float getX() {
			Log.e(TAG,"MyGetXY.getX");
			return 0;
		}

		@Override
		public float getY() {
			Log.e(TAG,"MyGetXY.getY");
			return 0;
		}

	}

}
