/*
 * Lists the installer packages recorded in the global download state and lets the user delete them
 * one at a time or all at once, above two bars showing phone and SD storage use. onCreate calls
 * initViews, which reads the provider and storage manager from the shared context, draws the bars
 * and then calls init. init points appInfos at the global install list and posts a message whose
 * handler builds the list adapter. The delete paths edit the global install and install-name
 * lists, which are kept parallel by index, plus the provider's package lists. The dialog deletes
 * rebuild the whole screen through initViews, while a row's own delete button updates only the
 * adapter.
 */
package com.velsaria.access;

import android.app.AlertDialog;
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velsaria.R;
import com.velsaria.common.VelsariaContext;
import com.velsaria.downlode.AppBean;
import com.velsaria.downlode.BootReceiver;
import com.velsaria.downlode.ButtonManage;
import com.velsaria.entity.AppInfo;
import com.velsaria.util.Manager;
import com.velsaria.util.PakageInfoProvider;
import com.velsaria.util.ServiceGiftBagModule;
import com.velsaria.util.SmartImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 安装包管理Activity
 *
 */
public class QiPaManagePackageActivity extends BaseActivity {
	public static String TAG = "velsariaManagePackageActivity";
	/**
	 * Assigned in init to the global install list itself, not a copy, so removals through
	 * downloadGlobal.getInstall() also show up here.
	 */
	public List<AppBean> appInfos;
	/**
	 * Replaced with a new instance each time the handler gets message 1.
	 */
	public MylistAdapter adapter;
	public TextView SD_package;
	public TextView userapp;
	public ListView package_list;
	public TextView package_bathdelete;
	public Context mContext;
	public VelsariaContext mVelsariaContext;
	public ProgressBar progressBar_mobile;
	public TextView mobile_textview;
	public ProgressBar progressBar_sd;
	public TextView SD_textview;
	public ArrayList<String> arrayList = new ArrayList<String>();
	public ArrayList<String> arrayListpkn = new ArrayList<String>();
	public PakageInfoProvider pakageInfoProvider;
	public Manager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	/**
	 * Runs on first creation and again after each dialog delete. Calling setContentView again
	 * replaces the whole view tree, so every view field is looked up anew and the bars and list
	 * are rebuilt from current state.
	 */
	private void initViews() {
		setContentView(R.layout.manage_package);
		ServiceGiftBagModule.getView("安装包管理", this);
		mContext = this;
		// Taken from the static field on BaseActivity, so every activity sharing it sees the same
		// provider and manager.
		mVelsariaContext = BaseActivity.mVelsariaContext;
		pakageInfoProvider = mVelsariaContext.getpackageinfo();
		manager = mVelsariaContext.getManager();
		SD_package = (TextView) findViewById(R.id.SD_package);
		userapp = (TextView) findViewById(R.id.userapp);
		package_list = (ListView) findViewById(R.id.package_list);
		package_bathdelete = (TextView) findViewById(R.id.package_bathdelete);

		progressBar_mobile = (ProgressBar) findViewById(R.id.package_mobile);
		mobile_textview = (TextView) findViewById(R.id.mobile_progressTextview);
		progressBar_sd = (ProgressBar) findViewById(R.id.package_sd);
		SD_textview = (TextView) findViewById(R.id.sd_progressTextview);
		// With no manager the bars keep their layout defaults, but the list is still loaded below.
		if (manager != null) {
			int mobile_progress = manager.mobile_percen();
			int sd_progress = manager.sd_percen();
			progress(mobile_progress, sd_progress);

		}
		init();
	}

	/**
	 * Created on the main thread, so it is bound to the main looper and handleMessage always runs
	 * on the UI thread, even though message 1 is sent from a worker thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				SD_package.setText("本软件的安装包(" + appInfos.size() + ")");
				// The adapter copies appInfos, so removing a row changes only the adapter's list,
				// not this field.
				adapter = new MylistAdapter(appInfos);
				package_list.setAdapter(adapter);

				// An empty list greys out the delete-all text; a non-empty one leaves its color as
				// the layout set it.
				if (appInfos.size() == 0) {
					package_bathdelete
							.setTextColor(getResources().getColor(
									R.color.deleteall));
				}
				break;
			}
		}
	};

	private void init() {
		// The message is queued from a worker thread but handled on the main looper only after the
		// current main-thread work returns. By then appInfos has been assigned below and the
		// placeholder text set.
		new Thread() {
			public void run() {
				mHandler.sendEmptyMessage(1);
			};
		}.start();
		appInfos = QiPaApplication.downloadGlobal.getInstall();
		// The placeholder stays visible until the handler replaces it with the package count.
		SD_package.setText("扫描本地安装包中.....");
		package_bathdelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads appInfos at click time, so it sees removals made through the shared global
				// list.
				if (appInfos.size() == 0) {
					package_bathdelete
							.setTextColor(getResources().getColor(
									R.color.deleteall));
				} else {
					deleteDialogAll(mContext);
				}
			}
		});
	}

	/**
	 * 进度条设置
	 */
	private void progress(int mobile_progress, int sd_progress) {
		// Exactly 100 picks progress_style3, 0 to 80 picks progress_style, and anything else (81
		// to 99, or above 100) picks progress_style2. For example, 85 gives progress_style2. The
		// SD bar below uses the same thresholds.
		if (mobile_progress == 100) {
			progressBar_mobile.setProgressDrawable(getResources().getDrawable(
					R.drawable.progress_style3));
		} else if (mobile_progress <= 80) {
			progressBar_mobile.setProgressDrawable(getResources().getDrawable(
					R.drawable.progress_style));
		} else {
			progressBar_mobile.setProgressDrawable(getResources().getDrawable(
					R.drawable.progress_style2));
		}
		progressBar_mobile.setProgress(mobile_progress);
		// The label joins the used percentage with whatever Manager.mobile_used() returns.
		mobile_textview.setText("已用" + mobile_progress + "%  " + "可用"
				+ Manager.mobile_used());

		if (sd_progress == 100) {
			progressBar_sd.setProgressDrawable(getResources().getDrawable(
					R.drawable.progress_style3));
		} else if (sd_progress <= 80) {
			progressBar_sd.setProgressDrawable(getResources().getDrawable(
					R.drawable.progress_style));
		} else {
			progressBar_sd.setProgressDrawable(getResources().getDrawable(
					R.drawable.progress_style2));
		}
		progressBar_sd.setProgress(sd_progress);
		SD_textview.setText("已用" + sd_progress + "%  " + "可用"
				+ Manager.sd_used());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 单个删除
	 * 
	 * @param appbean
	 */
	public void deleteDialog(Context context, final AppInfo appbean) {
		// Single-package delete dialog built from the dialog_deleteapk layout. Confirming removes
		// the file and the package name, then reloads the screen, and cancelling just closes the
		// dialog.
		final AlertDialog nInfoDlg = new AlertDialog.Builder(context).create();
		nInfoDlg.setInverseBackgroundForced(true);
		View view = View.inflate(context, R.layout.dialog_deleteapk, null);
		Button sureButton = (Button) view.findViewById(R.id.surebutton);
		Button cancleButton = (Button) view.findViewById(R.id.canclebutton);
		/**
		 * 删除确定
		 */
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The file is removed on a background thread only if it exists when the button is
				// pressed. The screen is rebuilt right away, without waiting for that thread.
				final File file = new File(appbean.getDirpath());
				if (file.exists()) {
					new Thread() {
						public void run() {
							file.delete();
						};
					}.start();
				}
				// Each contains check guards a remove by package name, which drops only the first
				// matching entry if a name appears more than once.
				if (pakageInfoProvider.velsariaPackaList.contains(appbean.getPackageName())) {
					pakageInfoProvider.velsariaPackaList.remove(appbean
							.getPackageName());
				}
				if (pakageInfoProvider.listappake.contains(appbean.getPackageName())) {
					pakageInfoProvider.listappake.remove(appbean
							.getPackageName());
				}
				if (pakageInfoProvider.listappname.contains(appbean.getPackageName())) {
					pakageInfoProvider.listappname.remove(appbean
							.getPackageName());
				}
				nInfoDlg.cancel();
				// Rebuilds the layout and re-reads the global install list, which this path does
				// not itself modify.
				initViews();
			}
		});
		/**
		 * 删除取消
		 */
		cancleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nInfoDlg.cancel();
			}
		});
		nInfoDlg.setView(view, 0, 0, 0, 0);
		nInfoDlg.show();
	}

	/**
	 * 全部删除
	 */
	public void deleteDialogAll(Context context) {
		final AlertDialog nInfoDlg = new AlertDialog.Builder(context).create();
		nInfoDlg.setInverseBackgroundForced(true);
		View view = View.inflate(context, R.layout.dialog_deleteapk, null);
		// Reuses the single-delete layout, replacing the first line with a delete-all title and
		// hiding the other two texts.
		TextView textView1 = (TextView) view.findViewById(R.id.deleteText1);
		TextView textView2 = (TextView) view.findViewById(R.id.deleteText2);
		TextView textView3 = (TextView) view.findViewById(R.id.dialog_prompt);
		textView1.setText("全部删除");
		textView2.setVisibility(View.GONE);
		textView3.setVisibility(View.GONE);
		Button sureButton = (Button) view.findViewById(R.id.surebutton);
		Button cancleButton = (Button) view.findViewById(R.id.canclebutton);
		/**
		 * 删除确定
		 */
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The saved file of each listed package is deleted, as a single delete does. Each
				// package gets its own thread, and the existence check happens inside that thread.
				for (final AppBean bean : appInfos) {
					new Thread() {
						public void run() {
							BootReceiver.deleteSavePage(bean);
						};
					}.start();
				}
				// The provider and installer lists are cleared right away, without waiting for
				// the delete threads to finish.
				pakageInfoProvider.velsariaPackaList.clear();
				pakageInfoProvider.listappake.clear();
				pakageInfoProvider.listappname.clear();
				// Clearing the global install list also empties appInfos, since init made them the
				// same list. The parallel name list is cleared with it so indexes stay matched.
				QiPaApplication.downloadGlobal.getInstall().clear();
				QiPaApplication.downloadGlobal.getInstallName().clear();
				nInfoDlg.cancel();
				// The rebuilt screen shows zero packages, and the handler then greys out the
				// delete-all text.
				initViews();
			}
		});
		/**
		 * 删除取消
		 */
		cancleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nInfoDlg.cancel();
			}
		});
		nInfoDlg.setView(view, 0, 0, 0, 0);
		nInfoDlg.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public class MylistAdapter extends BaseAdapter {
		public MylistAdapter(List<AppBean> appInfos) {
			// Copies the list so row deletions can shrink it without touching the caller's list.
			mappInfos = new ArrayList<AppBean>(appInfos);
		}

		public List<AppBean> mappInfos;

		@Override
		public int getCount() {
			return mappInfos.size();
		}

		public void setMapp(List<AppBean> mappInfos) {
			notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the AppBean; rows are read directly from mappInfos in
			// getView.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final AppBean appInfo = mappInfos.get(position);
			ViewHolder holder = null;
			// A recycled row already carries its ViewHolder as its tag, so only new rows inflate
			// the layout and look up views.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.package_item, null);
				holder.tv_icon = (SmartImageView) convertView
						.findViewById(R.id.package_icon);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.package_name);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.package_time);
				holder.tv_size = (TextView) convertView
						.findViewById(R.id.package_size);
				holder.tv_isInstall = ((TextView) convertView
						.findViewById(R.id.package_isuntal));
				holder.tv_version = ((TextView) convertView
						.findViewById(R.id.package_version));
				holder.bt = ((Button) convertView
						.findViewById(R.id.package_delete));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 图标
			holder.tv_icon.setImageUrl(appInfo.getHeadPath());
			// 软件名称
			holder.tv_name.setText(appInfo.getName());
			// 时间
			holder.tv_time.setText(appInfo.getTime());
			// 大小
			holder.tv_size.setText(appInfo.getSize() / 1024
					/ 1024 + "MB");
			// The install-state label comes from ButtonManage for this bean.
			holder.tv_isInstall.setText(ButtonManage
					.ButtonWordSet(appInfo));
			// 版本号
			holder.tv_version.setText(appInfo.getVersionName());

			holder.bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deletes the saved package first, then removes the package from the global
					// lists by name.
					BootReceiver.deleteSavePage(appInfo);
					if (QiPaApplication.downloadGlobal.getInstallName()
							.indexOf(appInfo.getName()) != -1) {
						// The index comes from the name list and is used on the install list
						// first. Removing from the install list doesn't shift the name list, so
						// the second indexOf call finds the same index. Reversing the two removals
						// would make the second lookup find a different entry or -1.
						QiPaApplication.downloadGlobal
								.getInstall()
								.remove(QiPaApplication.downloadGlobal
										.getInstallName().indexOf(
												appInfo.getName()));
						QiPaApplication.downloadGlobal
								.getInstallName()
								.remove(QiPaApplication.downloadGlobal
										.getInstallName().indexOf(
												appInfo.getName()));
					}

					// The position was captured when this row was bound, and the bounds check
					// avoids an exception if the list has since shrunk. notifyDataSetChanged then
					// rebinds every row with fresh positions.
					if (mappInfos.size() > position) {
						mappInfos.remove(position);
					}
					MylistAdapter.this.notifyDataSetChanged();
				}
			});
			return convertView;
		}

	}

	/**
	 * Caches one row's child views, stored as the row view's tag, so recycled rows skip
	 * findViewById.
	 */
	static class ViewHolder {
		// 应用头像
		SmartImageView tv_icon;
		// 应用名称
		TextView tv_name;
		// 应用版本
		TextView tv_version;
		// 应用时间
		TextView tv_time;
		// 应用大小
		TextView tv_size;
		// 应用安装情况
		TextView tv_isInstall;
		// 删除按钮
		Button bt;
	}
}
