/*
 * Lists the games of one category. onCreate reads the category id and title from the Intent, shows
 * a loading panel and starts a thread that fetches and parses the list. The thread stores the
 * result in listData and signals mHandler. On the main thread, mHandler either shows the load
 * error or swaps the panel for the list with an AppListAdapter. A tap opens QiPaAppInfoActivity
 * with the row's AppBean under "appbean".
 */
package com.velsaria.access;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsaria.R;
import com.velsaria.adapter.AppListAdapter;
import com.velsaria.common.PullLastListView;
import com.velsaria.entity.ListDataBean;
import com.velsaria.util.JsonUtil;

/**
 * 分类列表：QiPaAppActivity/QiPaGameActivity的分类页卡点开的一个分类("type_id","type_name")里的游戏
 */
public class TypeListActivity extends BaseActivity {

	private static final int MSG_OK = 1;

	private String typeId;
	private RelativeLayout load_rl;
	private TextView load_state;
	private PullLastListView list;
	/**
	 * Written by the worker thread before it sends MSG_OK; mHandler reads it only after that
	 * message.
	 */
	private ListDataBean listData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_list);
		typeId = getIntent().getStringExtra("type_id");
		setTitle(getIntent().getStringExtra("type_name"));
		load_rl = (RelativeLayout) findViewById(R.id.load_rl);
		((TextView) findViewById(R.id.load_tv)).setText(mVelsariaContext.getLoadingText());
		load_state = (TextView) findViewById(R.id.load_state);
		load_state.setText(R.string.loading);
		list = (PullLastListView) findViewById(R.id.list);
		new Thread(getList).start();
	}

	/**
	 * 按分类取列表：精品推荐的jptj.txt加上分类的typeid
	 */
	private Runnable getList = new Runnable() {

		@Override
		public void run() {
			// Always the first page (pno=0) of typeId, with the shared request parameters
			// appended.
			String data = JsonUtil.connServerForResult(
					"http://m.gamebox.example/jptj.txt?typeid=" + typeId
							+ "&pno=0" + mVelsariaContext.getUrlParms());
			listData = JsonUtil.parseJsonToTypeList(data);
			// Sent whatever the outcome; the handler decides between error and list.
			mHandler.sendEmptyMessage(MSG_OK);
		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != MSG_OK)
				return;
			// A failed fetch or parse leaves no app data; the loading panel then stays up and
			// shows the error text.
			if (listData == null || listData.getAppData() == null) {
				load_state.setText(R.string.load_error);
				return;
			}
			load_rl.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
			final AppListAdapter adapter = new AppListAdapter(listData.getAppData(),
					TypeListActivity.this, mVelsariaContext, list);
			list.setAdapter(adapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int pos, long id) {
					// Positions count header rows. With one header, a tap at position 3 is adapter
					// item 2. Taps on headers or outside the adapter's range do nothing.
					pos -= list.getHeaderViewsCount();
					if (pos >= 0 && pos < adapter.getCount()) {
						Bundle bd = new Bundle();
						bd.putSerializable("appbean", adapter.getItem(pos));
						Intent it = new Intent(TypeListActivity.this,
								QiPaAppInfoActivity.class);
						it.putExtras(bd);
						startActivity(it);
					}
				}
			});
		}
	};
}
