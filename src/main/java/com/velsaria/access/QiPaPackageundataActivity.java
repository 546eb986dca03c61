/*
 * Shows apps that have newer versions, taken from downloadGlobal.getUpgrade() and
 * Tools.getList_app(), with a download button per row and an update-all action. Once the adapter
 * is built, a background thread posts a message each second. The main-thread handler then pushes
 * list_app into downloadGlobal.setState and redraws, so button labels from ButtonManage stay
 * current. onDestroy stops that thread through the shared volatile flag. Update-all checks the
 * network setting and size limit, asks the download manager through iserror, then lets a worker
 * thread request the downloads.
 */
package com.velsaria.access;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velsaria.R;
import com.velsaria.adapter.PaiHangListAdapter;
import com.velsaria.common.VelsariaContext;
import com.velsaria.common.RemoteImageView;
import com.velsaria.downlode.AppBean;
import com.velsaria.downlode.ButtonManage;
import com.velsaria.entity.AppInfo;
import com.velsaria.util.Log;
import com.velsaria.util.ManageSet;
import com.velsaria.util.PakageInfoProvider;
import com.velsaria.util.ServiceGiftBagModule;
import com.velsaria.util.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用信息更新
 */
public class QiPaPackageundataActivity extends BaseActivity {
	public static String TAG = "velsariaPackageundataActivity";
	public VelsariaContext mVelsariaContext;
	/** 系统服务或应用 */
	public PakageInfoProvider pakageInfoProvider;
	/** 用户使用中的应用 */
	public List<AppInfo> undataListuser;
	/** 应用更新列表 */
	public ListView app_updata;
	public Context mContext;

	UpdataAdapte adapter;
	Context context;
	TextView all_update;
	DeleteUpdateReceiver deleteUpdateReceiver;
	TextView updatesizeStr;
	String returnStr;
	List<AppBean> list_app = new ArrayList<AppBean>();// 后台下载信息列表
	/**
	 * Shared with the adapter's refresh thread: startUpdate sets it and stopUpdate clears it, and
	 * volatile makes each change visible to the running loop.
	 */
	private volatile boolean flag = true;
	PaiHangListAdapter adapter1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_undata);
		ServiceGiftBagModule.getView("应用更新",this);
		context = this;
		// getUpgrade entries come first, init appends Tools.getList_app() to the same list, and
		// the counter shows the combined size.
		list_app.addAll(QiPaApplication.downloadGlobal.getUpgrade());
		init();
	}
	/**
	 * 初始化数据
	 */
	private void init() {
		list_app.addAll(Tools.getList_app());
		updatesizeStr = (TextView) findViewById(R.id.text_num);
		if(updatesizeStr != null){
			updatesizeStr.setText(""+list_app.size());
		}
		all_update = (TextView) findViewById(R.id.all_update);
		mContext = this;
		mVelsariaContext = BaseActivity.mVelsariaContext;
		app_updata = (ListView) findViewById(R.id.updata_list);// 应用即将更新
		adapter = new UpdataAdapte(list_app, all_update, mContext,
				mVelsariaContext);
		// startUpdate begins the one-second refresh, which runs until onDestroy.
		adapter.startUpdate();
		app_updata.setAdapter(adapter);
	}
	private void registerDeleteUpdate() {
		deleteUpdateReceiver = new DeleteUpdateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("managerSeting.done");
		registerReceiver(deleteUpdateReceiver, filter);
	}
	public class DeleteUpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent intent) {
			String action = intent.getAction();
			// Finds the bean in list_app whose getPage equals the pck extra and removes it from
			// Tools.getList_app(), then points the adapter at that shared list. The counter shows
			// list_app.size() - 1 on a match and 0 when nothing matches; for example, 5 beans with
			// a match show 4.
			int numberInt = 0;
			if (action.equals("managerSeting.done")) {
				String pck = intent.getStringExtra("pck");
				for (AppBean appBean : list_app) {
					if (appBean.getPage().equals(pck)) {
						numberInt = list_app.size() - 1;
						Tools.getList_app().remove(appBean);
						break;
					}
				}
				adapter.setAdapterAppInfos(Tools.getList_app());
				adapter.notifyDataSetChanged();

				TextView updatesizeStr = (TextView) findViewById(R.id.text_num);

				String num = String.valueOf(numberInt);
				updatesizeStr.setText(num);
				// Announces the new size of the shared list under com.updatenum, in extra
				// listsize.
				Intent inten = new Intent("com.updatenum");
				inten.putExtra("listsize", Tools.getList_app().size());
				context.sendBroadcast(inten);
			}

		}
	}

	/**
	 * 更新自定义适配器
	 */
	public class UpdataAdapte extends BaseAdapter {

		public List<AppBean> adapterAppInfos;
		/** 启动整体更新按钮开关 */
		private boolean allUpdateFlag = true;
		private TextView all_update;
		/**
		 * Total of getSize over the list, computed in the constructor by setUpdateSize and passed
		 * to iserror for update-all.
		 */
		private float sumSize;
		private Context context;
		private VelsariaContext mVelsariaContext ;

		public List<AppBean> getAdapterAppInfos() {
			return adapterAppInfos;
		}

		public void setAdapterAppInfos(List<AppBean> adapterAppInfos) {
			this.adapterAppInfos = adapterAppInfos;
		}

		/**
		 * Created while the adapter is built in onCreate, so messages run on the main thread,
		 * where notifyDataSetChanged must be called.
		 */
		private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				QiPaApplication.downloadGlobal.setState(list_app);
				notifyDataSetChanged();
			}
		};

		public UpdataAdapte(List<AppBean> appInfos, TextView all_update,Context mContext, VelsariaContext mVelsariaContext) {
			this.context = mContext;
			this.all_update = all_update;
			this.adapterAppInfos = appInfos;
			this.mVelsariaContext = mVelsariaContext;
			// Must run before any click, since both the button's enabled state and sumSize come
			// from it.
			setUpdateSize();
			all_update.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// Blocks repeated taps while a run is pending; the flag is reset when the user
					// declines, when iserror refuses, or when the worker finishes.
					if (allUpdateFlag) {
						allUpdateFlag = false;
						checkSettingForDown(sumSize, context);
					}

				}
			});
		}

		/**
		 * 计算总更新的大小
		 */
		private void setUpdateSize() {
			float sum = 0;
			for (int i = 0; i < adapterAppInfos.size(); i++) {
				AppBean ab = adapterAppInfos.get(i);
				sum = sum + ab.getSize();
			}
			// An empty list or all-zero sizes give 0 and disable update-all; for example, sizes
			// 2.5 and 4 give 6.5 and enable it.
			if (sum <= 0) {
				all_update.setEnabled(false);
			} else {
				all_update.setEnabled(true);
			}
			sumSize = sum;
		}

		@Override
		public int getCount() {

			return adapterAppInfos.size();
		}

		@Override
		public Object getItem(int position) {

			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final AppBean appInfo = adapterAppInfos.get(position);
			// Rows are recycled, but child views are looked up on every call, and each one-second
			// refresh rebinds all visible rows, including the button label.
			if (convertView == null)
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.set_updata_item, null);

			RemoteImageView icon = (RemoteImageView) convertView
					.findViewById(R.id.icon_pack);
			TextView package_name = (TextView) convertView
					.findViewById(R.id.package_name);
			TextView package_time = (TextView) convertView
					.findViewById(R.id.package_time);
			Button button = (Button) convertView
					.findViewById(R.id.package_unstal);
			ProgressBar bar = (ProgressBar) convertView
					.findViewById(R.id.down_pro);
			icon.setImageUrl(appInfo.getHeadPath());
			package_name.setText(appInfo.getName());
			package_time.setText("安装版本 :" + appInfo.getInstalledVersionName()
					+ "新版本：" + appInfo.getVersionName());
			button.setText(ButtonManage.ButtonWordSet(appInfo));
			// appInfo is final and captured, so each tap acts on this row's bean.
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ButtonManage.ButtonDown(appInfo,context);
				}
			});

			return convertView;
		}

		/**
		 * 启动应用更新显示线程
		 */
		public void startUpdate() {
			flag = true;
			Thread mThread = new MyThread();
			mThread.start();
		}

		/**
		 * 停止应用更新显示线程
		 * 
		 */
		public void stopUpdate() {
			flag = false;
		}

		class MyThread extends Thread {
			@Override
			public void run() {
				// Exits within about one second after flag turns false; an interrupt is only
				// logged and the loop goes on.
				while (flag) {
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
		 * 获取整体更新大小
		 * 
		 * @return 更新时所需的大小
		 */
		public float getSumSize() {
			return sumSize;
		}

		/**
		 * 非wifi下载
		 */
		private void checkSettingForDown(float size, Context ctx) {
			ManageSet set = mVelsariaContext.getmanagerSet();
			Log.info(TAG,
					set.iswifi() + "===" + set.wifiValue() + "size=" + size);
			// When iswifi() is false and wifiValue() is positive, a total above that value asks
			// for confirmation first; for example, a limit of 50 and a total of 120 open the
			// dialog, while a limit of 0 skips the check. Every path starts the worker only when
			// iserror returns 13 and otherwise shows a toast for the returned code.
			if (!set.iswifi()) {
				int setSize = set.wifiValue();
				if (setSize > 0 && size > setSize) {
					AlertDialog.Builder build = new AlertDialog.Builder(ctx);
					build.setTitle("提示");
					build.setMessage("在非wifi模式下载大小超过设置限制，是否继续下载？");
					build.setNegativeButton("否", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							allUpdateFlag = true;
						}
					});
					build.setPositiveButton("是", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// This local flag shadows the activity's refresh flag; only the
							// iserror result is tested here.
							int flag = mVelsariaContext.getDownmanager().iserror(sumSize);
							if (13 == flag) {
								Thread td = new allUpdate();
								td.start();
							} else {
								Tools.ToastDialog(context, flag);
								allUpdateFlag = true;
							}
						}
					});
					build.create().show();
				} else {
					int flag = mVelsariaContext.getDownmanager().iserror(sumSize);
					if (13 == flag) {
						Thread td = new allUpdate();
						td.start();
					} else {
						Tools.ToastDialog(context, flag);
						allUpdateFlag = true;
					}
				}
			} else {
				int flag = mVelsariaContext.getDownmanager().iserror(sumSize);
				if (13 == flag) {
					Thread td = new allUpdate();
					td.start();
				} else {
					Tools.ToastDialog(context, flag);
					allUpdateFlag = true;
				}
			}

		}

		/**
		 * 所有更新线程类
		 * 
		 */
		class allUpdate extends Thread {
			@Override
			public void run() {
				if (adapterAppInfos != null) {
					for (int i = 0; i < adapterAppInfos.size(); i++) {
						AppBean ab = adapterAppInfos.get(i);
						// Refreshes each bean's state from the download manager and calls
						// downrequest only when the state is 8. This runs off the main thread, and
						// the handler's next tick redraws the rows.
						int state = mVelsariaContext.getDownmanager().getstauteupdata(ab);
						ab.setState(state);
						if (ab.getState() == 8) {
							mVelsariaContext.getDownmanager().downrequest(ab);

						}
					}
					allUpdateFlag = true;
				}
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared flag so the refresh thread stops posting to the handler.
		adapter.stopUpdate();
	}
}
