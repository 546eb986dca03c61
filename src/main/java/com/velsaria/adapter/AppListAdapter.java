/*
 * Lists app entries with icon, name, download count, version, size, star level and a download
 * button, and keeps the rows current while downloads run. startUpdate starts a background thread
 * that, once a second, copies the shared download state into the list under the adapter's lock. It
 * then posts a message whose handler redraws the list. stopUpdate ends that loop through the
 * volatile flag, and addData and updateAdapter change the list under the same lock. updatas shows
 * a dialog pointing to the settings screen when DownManager.listApp is not empty.
 */
package com.velsaria.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velsaria.R;
import com.velsaria.access.QiPaApplication;
import com.velsaria.access.QiPaSettingActivity;
import com.velsaria.common.VelsariaContext;
import com.velsaria.downlode.AppBean;
import com.velsaria.downlode.ButtonManage;
import com.velsaria.util.DownManager;
import com.velsaria.util.MathUtil;
import com.velsaria.util.SmartImageView;

import java.util.List;

public class AppListAdapter extends BaseAdapter {
	private List<AppBean> listData;
	private Context context;
	private VelsariaContext mVelsariaContext;
	/**
	 * Volatile so the polling thread sees the write from stopUpdate; the thread reads it once per
	 * loop pass.
	 */
	private volatile boolean flag = true;
	private Dialog dialog;
	private ListView listview;
	private static final String TAG = "AppListAdapter";
	private boolean biaoji = true;
	private boolean biaoji1 = true;

	/**
	 * Created with no Looper argument, so it is bound to the Looper of the thread that builds the
	 * adapter. notifyDataSetChanged therefore runs there rather than on the polling thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			System.out.println("TuiJianList=====");
			notifyDataSetChanged();
		}

	};

	public AppListAdapter(List<AppBean> listData, Context context,
			VelsariaContext mVelsariaContext, ListView listview) {
		this.listData = listData;
		this.context = context;
		this.mVelsariaContext = mVelsariaContext;
		this.listview = listview;

	}

	/**
	 * Appends into the held list in place, so the caller's list grows too, then refreshes once.
	 * It holds the adapter's lock, as the state refresh does, so the two never overlap.
	 */
	public synchronized void addData(List<AppBean> ListData) {
		for (AppBean ab : ListData) {
			listData.add(ab);
		}
		getNotifyDataSetChanged();

	}

	public void getNotifyDataSetChanged() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public AppBean getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Swaps the held list reference instead of copying, so later changes the caller makes to the
	 * new list show on the next refresh.
	 */
	public synchronized void updateAdapter(List<AppBean> appBean) {
		this.listData = appBean;
		notifyDataSetChanged();

	}

	@Override
	public View getView(int position, View rootView, ViewGroup parent) {
		AppBean bean = listData.get(position);
		AppView view;

		if (rootView == null) {

			rootView = LayoutInflater.from(context).inflate(
					R.layout.list_content_item, null);
			view = new AppView(rootView);
			rootView.setTag(view);
		}
		view = (AppView) rootView.getTag();
		// Each row is rebound in full from the item at this position, whether the view is new or
		// recycled.
		view.init(listData.get(position), context);

		return rootView;
	}

	/**
	 * Each call starts another thread, and every running loop ends once the flag is cleared.
	 */
	public void startUpdate() {
		flag = true;
		Thread mThread = new MyThread();
		mThread.start();
	}

	public void stopUpdate() {
		// The loop checks the flag only between one-second sleeps, so the thread may run one more
		// pass after this.
		flag = false;

	}

	/**
	 * Only sets the flag and starts no thread, so it keeps a loop going only if one has not yet
	 * exited.
	 */
	public void startUpdate1() {
		flag = true;

	}

	/**
	 * Does nothing unless DownManager.listApp has entries. In that case it clears biaoji1 and
	 * shows a dialog: its confirm button opens QiPaSettingActivity and its cancel button dismisses
	 * it.
	 */
	private void updatas() {
		if (DownManager.listApp.size() > 0) {
			biaoji1 = false;
			View layout = LayoutInflater.from(context).inflate(
					R.layout.dialog_updata, null);
			TextView ensure = (TextView) layout
					.findViewById(R.id.dialog_updata_ensure);// 设置
			TextView cancel = (TextView) layout
					.findViewById(R.id.dialog_updata_cancel);// 取消

			ensure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					Bundle mBundle = new Bundle();
					intent.putExtras(mBundle);
					intent.setClass(context, QiPaSettingActivity.class);
					context.startActivity(intent);
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (dialog != null)
						dialog.dismiss();
				}
			});
			// Stored in the field so the cancel listener, which runs later, can dismiss it.
			dialog = new AlertDialog.Builder(context).setView(layout)
					.create();
			dialog.show();
		}

	}

	class MyThread extends Thread {

		@Override
		public void run() {
			// Once a second the shared download state is written into listData on this thread,
			// under the adapter's lock. The handler then redraws on its own thread.
			while (flag) {
				synchronized (AppListAdapter.this) {
					QiPaApplication.downloadGlobal.setState(listData);
				}
				mHandler.sendEmptyMessage(1);
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}

	}

	/**
	 * Holds one row's view lookups; being static, it keeps no reference to the adapter.
	 */
	public static class AppView {
		private SmartImageView icon;
		private TextView name;
		private TextView downTimes;
		private TextView ver;
		private ImageView star;
		private ProgressBar pb;
		private Button btn;

		public AppView(View rootView) {
			icon = (SmartImageView) rootView.findViewById(R.id.icon_iv);
			name = (TextView) rootView.findViewById(R.id.title_tv);
			downTimes = (TextView) rootView.findViewById(R.id.down_tv);
			ver = (TextView) rootView.findViewById(R.id.ver_tv);
			star = (ImageView) rootView.findViewById(R.id.star_iv);
			pb = (ProgressBar) rootView.findViewById(R.id.down_pb);
			btn = (Button) rootView.findViewById(R.id.ctl_btn);

		}

		public void init(final AppBean app, final Context context) {
			icon.setImageUrl(app.getHeadPath());
			btn.setText(ButtonManage.ButtonWordSet(app));
			// A new listener is attached at each bind, so on a recycled row the button acts on the
			// app now shown, not the earlier one.
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ButtonManage.ButtonDown(app, context);

				}
			});
			// The star count becomes the drawable's level, which the drawable uses to choose what
			// it draws.
			star.getDrawable().setLevel(app.getStar());
			name.setText(app.getName());
			downTimes.setText(app.getDownNum()
					+ context.getResources().getString(R.string.text_down));
			ver.setText(context.getResources().getString(R.string.text_ver)
					+ app.getVersionName()
					+ "|"
					+ MathUtil.formatToString(app.getSize())
					+ context.getResources().getString(R.string.text_size));

		}

	}

}
