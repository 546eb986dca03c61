/*
 * Base for fragments that update their rows when a post is liked or commented on elsewhere in the
 * app. While the fragment is resumed it holds a broadcast receiver for the like and comment
 * actions, which reads the post id from the ID extra and passes it to the subclass's like() or
 * pijia().
 */
package com.torrera.V4Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;

import com.torrera.http.XHLog;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment {
	private DynamicBroadcastReceiver mBroadcastReceiver;
	public final static String BROADCAST_ACTION_COMMENT = "com.dynamic.content";//评论
	public final static String BROADCAST_ACTION_LIKE = "com.dynamic.content.like";//点赞
	public final static String ID = BaseFragment.class.getName() + "_id";

	@Override
	public void onResume() {
		super.onResume();
		XHLog.e("DynamicBroadcastReceiver", "走没走2");
		// A new receiver is registered on every resume, and onPause unregisters that same
		// instance, so the two calls must stay paired.
		mBroadcastReceiver = new DynamicBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BROADCAST_ACTION_LIKE);
		intentFilter.addAction(BROADCAST_ACTION_COMMENT);
		getActivity().registerReceiver(mBroadcastReceiver,intentFilter);
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}

	public class DynamicBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			XHLog.e("DynamicBroadcastReceiver", "走没走");
			String id = intent.getStringExtra(ID);
			String action = intent.getAction();
			if (action.equals(BROADCAST_ACTION_LIKE)){
				like(id);
			}else if (action.equals(BROADCAST_ACTION_COMMENT)){
				pijia(id);
			}

		}
	}
	
	public abstract void like(String id);
	public abstract void pijia(String id);
}
