/*
 * Shows device RAM and SD-card usage as two coloured progress bars, and lists the installer
 * packages held in the app-wide install_app map. Each package can be deleted on its own, or all
 * can be deleted together. Either delete path removes files on a background thread, updates the
 * shared map and clears appInfos. It then calls initView again, which resets the layout,
 * recomputes usage and rebuilds the list from the map. appInfos is appended to by init, so it must
 * be cleared before any such rebuild or entries would appear twice.
 */
package com.torrera;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velsaria.R;
import com.velsaria.downlode.AppBean;
import com.velsaria.downlode.ButtonManage;
import com.torrera.util.FileManagement;
import com.torrera.util.Phone;
import com.torrera.util.TopViewUtile;
import com.torrera.view.QPImageView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QiPaManagePackageActivity extends Activity {

	public static String TAG = "velsariaManagePackageActivity";

	public TextView SD_package, userapp; // 扫描安装包
	public ListView package_list; // 安装包列表
	public MylistAdapter adapter; // 安装包列表适配器
	public TextView package_bathdelete; // 删除
	public Context mContext;
	/**
	 * Shared by reference with MylistAdapter; clearing it empties the adapter's data as well.
	 */
	public List<AppBean> appInfos = new ArrayList<AppBean>();
	public ArrayList<String> arrayList = new ArrayList<String>();
	public ArrayList<String> arrayListpkn = new ArrayList<String>();
	public ProgressBar progressBar_mobile;
	public ProgressBar progressBar_sd;
	public TextView mobile_textview;
	public TextView SD_textview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView is also the rebuild path after deletions, so all layout setup lives there
		// instead of here.
		initView();
	}

	private void initView() {
		// Calling this again replaces the whole layout, so every widget field below is
		// re-looked-up and rebound on each rebuild.
		setContentView(R.layout.manage_package);
		TopViewUtile.setTopView("安装包管理",QiPaManagePackageActivity.this);

		mContext=this;
		SD_package = (TextView) findViewById(R.id.SD_package);
		userapp = (TextView) findViewById(R.id.userapp);
		package_list = (ListView) findViewById(R.id.package_list);
		package_bathdelete = (TextView) findViewById(R.id.package_bathdelete);
		progressBar_mobile = (ProgressBar) findViewById(R.id.package_mobile);
		mobile_textview = (TextView) findViewById(R.id.mobile_progressTextview);
		progressBar_sd = (ProgressBar) findViewById(R.id.package_sd);
		SD_textview = (TextView) findViewById(R.id.sd_progressTextview);

		// Used percentage is (total - available) * 100 / total, truncated by the int cast. For
		// example, total 2048 and available 512 give 1536 * 100 / 2048 = 75. A total of zero
		// leaves the value at 0 instead of dividing by zero.
		int mobile_progress = 0;
		if (Phone.TOTAL_RAM > 0) {
			mobile_progress = (int) (((Phone.TOTAL_RAM - Phone.AVAIL_RAM) * 100) / Phone.TOTAL_RAM);
		}
		int sd_progress = 0;
		if (Phone.TOTAL_SDCARD > 0) {
			sd_progress = (int) (((Phone.TOTAL_SDCARD - Phone.AVAIL_SDCARD) * 100) / Phone.TOTAL_SDCARD);
		}
		progress(mobile_progress, sd_progress);

		init();
	}

	/**
	 * Copies the map's values into appInfos in the map's iteration order; nothing is removed
	 * first, so callers must clear appInfos beforehand.
	 */
	private void init() {
		Set<Map.Entry<String, AppBean>> set = QPPApplication.downloadGlobal
				.getInstall_app().entrySet();
		Iterator<Map.Entry<String, AppBean>> it = set.iterator();
		while (it.hasNext()) {
			Map.Entry<String, AppBean> en = it.next();
			appInfos.add(en.getValue());
		}

		// With no packages, the delete-all control is made unclickable.
		if (appInfos.size() == 0) {
			package_bathdelete.setClickable(false);
		}

		/* 设置正在加载 */
		SD_package.setText("扫描本地安装包中.....");

		package_bathdelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				deleteDialogAll(mContext);
			}
		});

		/* 初始化列表适配器 */
		adapter = new MylistAdapter(appInfos);
		package_list.setAdapter(adapter);

		/* 设置列表标题 */
		SD_package.setText("本地软件安装包(" + appInfos.size() + ")");
		if (appInfos.size() == 0)
			package_bathdelete.setClickable(false);
	}

	/**
	 * Both bars use the same colour rule: exactly 100 picks progress_style3, 0 to 80 picks
	 * progress_style, and 81 to 99 picks progress_style2. For example, 85 selects progress_style2.
	 */
	private void progress(int mobile_progress, int sd_progress) {
		// 内存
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
		mobile_textview.setText("已用" + mobile_progress + "%" + "  " + "可用"
				+ convert(Phone.AVAIL_RAM));
		// sd卡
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
		SD_textview.setText("已用" + sd_progress + "%" + "  " + "可用"
				+ convert(Phone.AVAIL_SDCARD));
	}

	/* b单位装换 */
	public String convert(float d) {
		// Treats the input as bytes and divides twice by 1024 to get megabytes. For example,
		// 1572864 becomes 1.5, formatted as "1.50" and returned as "1.50MB".
		d = d / 1024 / 1024;
		DecimalFormat df = new DecimalFormat("#0.00");
		String s = String.valueOf(df.format(d));
		s = new StringBuilder(s).append("MB").toString();
		return s;
	}

	/* 删除单个提示框 */
	public void deleteDialog(Context context,final AppBean appbean) {
		AlertDialog nInfoDlg = new AlertDialog.Builder(context).create();
		// show() runs before the custom layout is set on the window, so that layout replaces the
		// dialog's default content.
		nInfoDlg.show();
		Window window = nInfoDlg.getWindow();
		View view = View.inflate(mContext, R.layout.dialog_deleteapk, null);
		window.setContentView(view);
		Button surebutton = (Button) view.findViewById(R.id.surebutton);
		Button canclebutton = (Button) view.findViewById(R.id.canclebutton);
		surebutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The file is expected at <external storage>/velsaRia/<page>.apk.
				File file = new File(
						new StringBuilder(Environment
								.getExternalStorageDirectory().getAbsolutePath())
								.append("/velsaRia").append("/")
								.append(appbean.getPage()).append(".apk")
								.toString());
				// The file is deleted on a worker thread and only if it exists. The map entry is
				// removed below whether or not a file was found.
				if (file.exists()) {
					new Thread() {
						public void run() {
							file.delete();
						};
					}.start();
				}
				// Cleared first because initView, through init, appends every map value to
				// appInfos again.
				appInfos.clear();
				// The lock keeps other screens' refresh, which puts an installer whose file still
				// exists back in the map, out until the list is rebuilt.
				synchronized (QPPApplication.downloadGlobal) {
					QPPApplication.downloadGlobal.getInstall_app().remove(
							appbean.getName());
					nInfoDlg.cancel();
					// Rebuilds the whole screen, including the usage bars and the list title
					// count, from the updated map.
					initView();
				}
			}
		});
		canclebutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				nInfoDlg.cancel();
			}
		});
	}

	/* 删除多个提示框 */
	public void deleteDialogAll(Context context) {
		// Reuses the single-delete dialog layout: the first text is replaced and the other two
		// texts are hidden.
		AlertDialog nInfoDlg = new AlertDialog.Builder(context).create();
		nInfoDlg.show();
		Window window = nInfoDlg.getWindow();
		View view = View.inflate(mContext, R.layout.dialog_deleteapk, null);
		window.setContentView(view);
		TextView deleteTextView1 = (TextView) view
				.findViewById(R.id.deleteText1);
		TextView deleteTextView2 = (TextView) view
				.findViewById(R.id.deleteText2);
		TextView deleteTextView3 = (TextView) view
				.findViewById(R.id.dialog_prompt);
		deleteTextView1.setText("全部删除");
		deleteTextView2.setVisibility(View.GONE);
		deleteTextView3.setVisibility(View.GONE);
		Button surebutton = (Button) view.findViewById(R.id.surebutton);
		Button canclebutton = (Button) view.findViewById(R.id.canclebutton);
		surebutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The directory is removed in the background, while the map and list are cleared
				// at once without waiting for that thread to finish.
				new Thread() {
					public void run() {
						File file = new File((new StringBuilder())
								.append(Environment
										.getExternalStorageDirectory()
										.getAbsolutePath()).append("/velsaRia")
								.toString());
						FileManagement.deleteAllFilesOfDir(file);
					};
				}.start();
				appInfos.clear();
				QPPApplication.downloadGlobal.getInstall_app().clear();
				nInfoDlg.cancel();
				// The rebuilt list is empty because the map was just cleared, and init then
				// disables delete-all.
				initView();
			}
		});
		canclebutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				nInfoDlg.cancel();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Holds the activity's appInfos list itself, so getCount and getView reflect any change made
	 * to that list.
	 */
	public class MylistAdapter extends BaseAdapter {
		public List<AppBean> mappInfos;
		public MylistAdapter(List<AppBean> appInfos) {
			mappInfos = appInfos;
		}
		
		@Override
		public int getCount() {

			return mappInfos.size();
		}

		public void setMapp(List<AppBean> mappInfos) {
			notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {

			// Returns the position rather than the AppBean; callers needing the bean must index
			// mappInfos.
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
			// A new row view is inflated only when there is no convertView to recycle. Row text,
			// icon and the delete listener are set for every row.
			if (convertView == null) {
				// A ViewHolder is attached to each new row so recycled rows skip the findViewById
				// lookups.
				ViewHolder tag = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.package_item, null);
				tag.tv_icon = (QPImageView) convertView
						.findViewById(R.id.package_icon);
				tag.tv_name = (TextView) convertView
						.findViewById(R.id.package_name);
				tag.tv_time = (TextView) convertView
						.findViewById(R.id.package_time);
				tag.tv_size = (TextView) convertView
						.findViewById(R.id.package_size);
				tag.tv_isInstall = (TextView) convertView
						.findViewById(R.id.package_isuntal);
				tag.tv_version = (TextView) convertView
						.findViewById(R.id.package_version);
				tag.bt = (Button) convertView.findViewById(R.id.package_delete);
				convertView.setTag(tag);
			}
			ViewHolder tag = (ViewHolder) convertView.getTag();

			tag.tv_icon.setImageUrl(appInfo.getHeadPath());
			tag.tv_name.setText(appInfo.getName());
			tag.tv_time.setText(appInfo.getTime());
			tag.tv_size.setText(new StringBuilder(String.valueOf(
					appInfo.getSize() / 1024 / 1024)).append("MB")
					.toString());
			// The label comes from ButtonManage first; states 6 and 4 then replace it with fixed
			// texts.
			tag.tv_isInstall.setText(ButtonManage.ButtonWordSet(appInfo));
			if (6 == appInfo.getState()) {
				tag.tv_isInstall.setText("已安装");
			} else if (4 == appInfo.getState()) {
				tag.tv_isInstall.setText("未安装");
			}
			tag.tv_version.setText(appInfo.getVersionName());
			// Set again on every call so a recycled row always deletes the item at its current
			// position, not the one it showed before.
			tag.bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					deleteDialog(mContext, appInfo);
				}
			});
			return convertView;
		}
	}
	/**
	 * Caches one row's child views; it is stored as the row view's tag and read back in getView.
	 */
	static class ViewHolder {
		QPImageView tv_icon;
		TextView tv_name;
		TextView tv_time;
		TextView tv_size;
		TextView tv_isInstall;
		TextView tv_version;

		Button bt;
	}
}
