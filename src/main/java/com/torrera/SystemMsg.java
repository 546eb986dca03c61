/*
 * Gives message screens a redraw once a second while they are visible. onResume sets refresh and
 * starts a thread that posts to a main-thread Handler every 1000 ms, and each post calls the
 * subclass's refresh(). onPause clears the flag, so the loop stops at its next check. name is read
 * from the launching intent's extra stored under TAG.
 */
package com.torrera;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.easemob.chat.EMMessage;

import java.util.List;

public abstract class SystemMsg extends Activity {
	public static final String TAG = "com.velsaria.access.SystemMsg";
	protected  Intent intent;
	protected  String name;
	/**
	 * refresh is volatile so the worker thread sees the false written by onPause on the main
	 * thread.
	 */
	protected volatile boolean refresh = false;
	protected List<EMMessage> msgs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		name = intent.getStringExtra(TAG);
	}
	
	/**
	 * 更新视图
	 */
	protected abstract void refresh();
	
	@Override
	protected void onResume() {
		super.onResume();
		refresh = true;
		// A new loop thread is started on every resume, and each one runs until refresh is false.
		new MsgThread().start();
	}
	@Override
	protected void onPause() {
		super.onPause();
		refresh = false;
	}
	private class MsgThread extends Thread{

		@Override
		public void run() {
			super.run();
			try {
				while(refresh){
					handler.sendEmptyMessage(0);
					sleep(1000);
				}
			} catch (Exception e) {
			}
		}
		
	}
	
	/**
	 * This Handler is created with the activity on the main thread, so refresh() always runs on
	 * the UI thread even though the timer runs elsewhere.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			refresh();
		}
		
	};
}
