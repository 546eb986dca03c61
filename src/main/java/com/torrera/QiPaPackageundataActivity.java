/*
 * Lists apps with pending upgrades taken from QPPApplication.downloadGlobal and lets the user
 * start each download or all of them at once. onCreate copies the upgrade beans and names, then
 * init builds UpdataAdapte and starts MyThread. While flag is true, MyThread posts a message every
 * second, and the adapter's handler refreshes bean states through downloadGlobal.setState and
 * redraws the list. onDestroy clears flag to end that loop. DeleteUpdateReceiver, for the
 * "managerSeting.done" action, removes a finished package from the global lists, rebinds the
 * adapter and broadcasts the new count as "com.updatenum".
 */
package com.torrera;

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
import com.velsaria.downlode.AppBean;
import com.velsaria.downlode.ButtonManage;
import com.torrera.util.NetworkManagement;
import com.torrera.util.TopViewUtile;
import com.torrera.view.QPImageView;

import java.util.ArrayList;
import java.util.List;

public class QiPaPackageundataActivity extends Activity{

	public static String TAG = "velsariaPackageundataActivity";
	public ListView app_updata;

	public Context mContext;

	List<AppBean> list_app = new ArrayList<AppBean>();
	List<String> list_app_name = new ArrayList<String>();

	String returnStr;
	TextView all_update;
	UpdataAdapte adapter;

	/** 界面头描述数字 **/
	TextView updatesizeStr;

	Context context;

	DeleteUpdateReceiver deleteUpdateReceiver;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_undata);
		TopViewUtile.setTopView("应用更新", this);
		context = QiPaPackageundataActivity.this;
		// list_app is a separate list holding the same bean references, so removals from the
		// global lists do not shrink it.
		list_app.addAll(QPPApplication.downloadGlobal.getUpgrade());
		list_app_name.addAll(QPPApplication.downloadGlobal.getUpgradeName());
		init();
	}

	private void init() {
		updatesizeStr = (TextView) findViewById(R.id.text_num);
		// The header count comes from the names list, taken once here.
		updatesizeStr.setText(list_app_name.size() + "");
		all_update = (TextView) findViewById(R.id.all_update);

		mContext = this;
		app_updata = (ListView) findViewById(R.id.updata_list);
		adapter = new UpdataAdapte(list_app, all_update, mContext);
		// 启动更新进度线程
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
		public void onReceive(Context receiverContext, Intent intent) {
			String action = intent.getAction();
			int numberInt = 0;

			if (action.equals("managerSeting.done")) {
				String pck = intent.getStringExtra("pck");

				// numberInt stays 0 unless a bean matches pck; with three beans and a match, for
				// example, the header shows 2.
				for (AppBean appBean : list_app) {
					if (appBean.getPage().equals(pck)) {
						numberInt = list_app.size() - 1;
						// by name, as downloadGlobal removes an upgrade itself: its refresh puts
						// other screens' beans in this copy's place
						int index = QPPApplication.downloadGlobal.getUpgradeName().indexOf(appBean.getName());
						if (index != -1) {
							// The beans list and the names list are treated as parallel, so the
							// same index is removed from both.
							QPPApplication.downloadGlobal.getUpgrade().remove(index);
							QPPApplication.downloadGlobal.getUpgradeName().remove(index);
						}
						break;
					}
				}
				// From here on the adapter shows the global list, while the timer still passes
				// list_app to setState.
				adapter.setAdapterAppInfos(QPPApplication.downloadGlobal.getUpgrade());
				adapter.notifyDataSetChanged();

				TextView updatesizeStr = (TextView) findViewById(R.id.text_num);
				String num = String.valueOf(numberInt);
				updatesizeStr.setText(num);
				Intent inten = new Intent("com.updatenum");

				inten.putExtra("listsize", QPPApplication.downloadGlobal.getUpgrade().size());
				/** 发送广播 **/
				context.sendBroadcast(inten);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}
	/**
	 * volatile so the worker thread sees the write stopUpdate makes on the main thread.
	 */
	private volatile boolean flag = true;

	public class UpdataAdapte extends BaseAdapter {
		/**
		 * Blocks repeated taps on the all-update label. It is cleared on a tap and set again when
		 * allUpdate finishes or when 否 is chosen.
		 */
		private  boolean allUpdateFlag = true;
		private TextView all_update;
		private Context context;
		private float sumSize;
		/**
		 * Created with the adapter on the main thread. Every message, whatever its what, refreshes
		 * states and redraws the list.
		 */
		private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				QPPApplication.downloadGlobal.setState(list_app);
				UpdataAdapte.this.notifyDataSetChanged();
			};
		};
		public UpdataAdapte(List<AppBean> appInfos, TextView all_update,
				Context mContext) {
			this.context = mContext;
			this.all_update = all_update;
			this.adapterAppInfos = appInfos;
			// Enables the all-update label only when the summed size is above 0; for example,
			// beans of sizes 0 and 0 leave it disabled.
			setUpdateSize();
			all_update.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if(allUpdateFlag){
						allUpdateFlag = false;
					checkSettingForDown(getSumSize(), context);
					}

				}
			});
		}

		private void setUpdateSize() {

			float sum = 0;
			for (int i = 0; i < adapterAppInfos.size(); i++) {
				AppBean ab = adapterAppInfos.get(i);
				sum += ab.getSize();
			}
			if (sum <= 0) {
				all_update.setEnabled(false);
			} else {
				all_update.setEnabled(true);
			}
			// Computed once at construction; setAdapterAppInfos does not recompute it.
			this.sumSize = sum;
		}
		public List<AppBean> getAdapterAppInfos() {
			return adapterAppInfos;
		}
		public void setAdapterAppInfos(List<AppBean> adapterAppInfos) {
			this.adapterAppInfos = adapterAppInfos;
		}
		public List<AppBean> adapterAppInfos;

		@Override
		public int getCount() {
			return adapterAppInfos.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the bean.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final AppBean appInfo = adapterAppInfos.get(position);
			if (convertView == null) {
				// Rows are recycled, but the views are looked up again on every call.
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.set_updata_item, null);
			}

			QPImageView icon = (QPImageView) convertView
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
					+ "新版本："+appInfo.getVersionName());
			// The label comes from ButtonManage based on the bean's state and is refreshed by the
			// one-second redraw.
			button.setText(ButtonManage.ButtonWordSet(appInfo));

			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					ButtonManage.ButtonDown(appInfo, context);
				}
			});

			return convertView;
		}

		public void startUpdate() {
			flag = true;
			Thread mThread = new MyThread();
			mThread.start();

		}

		public void stopUpdate() {
			flag = false;
		}

		class MyThread extends Thread {
			@Override
			public void run() {
				while (flag) {

					// The loop can stop only between iterations, so it may run up to one more
					// second after flag is cleared.
					mHandler.sendEmptyMessage(1);
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}
		}
		public float getSumSize(){
			return sumSize;
		}

		class allUpdate extends Thread {
			@Override
			public void run() {
				if(adapterAppInfos!=null) {
					// Runs on a background thread and calls ButtonDown with the adapter's context
					// for each matching bean.
					for (int i = 0; i < adapterAppInfos.size(); i++) {
						AppBean bean = adapterAppInfos.get(i);
						// 5 (更新) and 7 (升级) are the states whose button starts a download.
						if (bean.getState() == 5 || bean.getState() == 7)
							ButtonManage.ButtonDown(bean, context);
					}
					allUpdateFlag = true;
				}
			}
		}
		private void checkSettingForDown(float size,final Context ctx){
			int netWorkState = NetworkManagement.checkNetworkType(context);
			// Network type 4 skips the check. On any other type, the confirmation dialog appears
			// only when the total size exceeds 50; otherwise, or on 是, every update starts.
			if(netWorkState != 4){
				// The size is compared against 50; for example, a total of 60 shows the dialog,
				// while 40 starts the downloads directly.
				int s = 50;
				if(s>0){
					if(size>s){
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
								// On 是 the downloads start; allUpdateFlag is reset later by
								// allUpdate itself.
								new allUpdate().start();
							}
						});


						build.create().show();
						return;
					}
				}
			}
			new allUpdate().start();
		}

	}
	

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the one-second refresh loop so it no longer posts to the adapter.
		adapter.stopUpdate();
	}
}
