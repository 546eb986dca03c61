/*
 * Shows download management: one list of download tasks gathered from
 * QiPaApplication.downloadGlobal and one list of downloaded packages not yet installed. The
 * download adapter's updates start in onCreate and onResume and stop in onPause. The synchronized
 * refresh and add methods can be called from other threads; they store the value and post a
 * message so mHandler changes the views on the main thread.
 */
package com.velsaria.access;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velsaria.R;
import com.velsaria.adapter.DownloadAdapter;
import com.velsaria.adapter.UninstallAdapter;
import com.velsaria.common.VelsariaContext;
import com.velsaria.downlode.AppBean;
import com.velsaria.entity.AppInfo;
import com.velsaria.util.PakageInfoProvider;
import com.velsaria.util.ServiceGiftBagModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 下载管理
 */
public class QiPaManageDownActivity extends BaseActivity  {

	public static String TAG = "velsariaManageDownActivity";
	private ListView download_list;
	private ListView uninstall_list;
	private TextView downloadTitle;
	private TextView uninstallTitle;
	public Context mContext;
	private UninstallAdapter uninstallAdapter;
	private DownloadAdapter downloadAdapter;
	public static String path = "";
	public PakageInfoProvider pakageInfoProvider;
	public List<AppInfo> userApps;
	public List<AppBean> downapps = new ArrayList<AppBean>();
	public Map<String, View> views;
	public VelsariaContext mVelsariaContext;
	public static int i = 0;
	public ListView downListview;
	
	private int download_count = 0;
	private int uninstall_count = 0;
	
	/**
	 * Created during construction on the main thread, so handleMessage runs there; titles read the
	 * count fields when the message is handled, so a burst of refresh calls ends showing the
	 * latest count.
	 */
	private Handler mHandler = new Handler() {         
        @Override
		public void handleMessage(Message msg) {
            switch (msg.what) {
            //刷新未安装任务数量
            case UPDATE_UNINSTALL_TITLE:
            	uninstallTitle.setText("未安装(" + uninstall_count + ")");
            	break;
            //增加未安装应用
            case UPDATE_UNINSTALL_LIST:
            	uninstallAdapter.addApkFile((String) msg.obj);
            	break;
            //刷新下载任务数量
            case UPDATE_DOWNLOAD_TITLE:
            	downloadTitle.setText("下载中(" + download_count + ")");
            	break;
            }
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_down);
		ServiceGiftBagModule.getView("下载管理", this);
		initView();
		init();
	}
	/**
	 * Collects tasks in order: active downloads, then waiting ones, then old ones whose app name
	 * is in neither the active nor the waiting name list. An old task for an app that is also
	 * waiting is skipped, so that app appears once.
	 */
	private void init() {
		mContext = this;
		mVelsariaContext = BaseActivity.mVelsariaContext;
		for (int i = 0; i < QiPaApplication.downloadGlobal.getDowns().size(); i++) {
			downapps.add(QiPaApplication.downloadGlobal.getDowns().get(i).getApp());

		}
		for (int i = 0; i < QiPaApplication.downloadGlobal.getDownloadWait().size(); i++) {
			downapps.add(QiPaApplication.downloadGlobal.getDownloadWait().get(i).getApp());
		}
		for (int i = 0; i < QiPaApplication.downloadGlobal.getDownOlds().size(); i++) {
			if (-1 == QiPaApplication.downloadGlobal.getDownsName().indexOf(QiPaApplication.downloadGlobal.getDownOlds().get(i).getApp().getName()) 
					&& -1 == QiPaApplication.downloadGlobal.getDownloadWaitName().indexOf(QiPaApplication.downloadGlobal.getDownOlds().get(i).getApp().getName())) {
				downapps.add(QiPaApplication.downloadGlobal.getDownOlds().get(i).getApp());
			}
		}
		downloadAdapter = new DownloadAdapter(mContext, downapps, mVelsariaContext);
		download_list.setAdapter(downloadAdapter);
		download_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
			}
		});
		// With no tasks the download list is collapsed to zero height instead of taking empty
		// space.
		if (downapps.size() < 1) {
			ViewGroup.LayoutParams params = download_list.getLayoutParams();
			params.height = 0;
			download_list.setLayoutParams(params);
		}
		downloadAdapter.startUpdate();
		// Counts what was collected here; later refreshDownloadTitle calls replace it with the
		// handler's wording.
		downloadTitle.setText("正在下载(" + downapps.size() + ")");
		uninstallAdapter = new UninstallAdapter(mContext,mVelsariaContext);
		uninstall_list.setAdapter(uninstallAdapter);
	}
	
	private void initView() {
		downloadTitle = (TextView)findViewById(R.id.downloadTitle);
		uninstallTitle = (TextView)findViewById(R.id.uninstallTitle);
		download_list=(ListView)findViewById(R.id.download_list);
		uninstall_list=(ListView)findViewById(R.id.uninstall_list);
		// Placeholder until refreshUninstallTitle reports the scanned count.
		uninstallTitle.setText("正在扫描未安装的下载包...");
	}
	private static final int UPDATE_UNINSTALL_TITLE = 0;
	private static final int UPDATE_UNINSTALL_LIST = 1;
	private static final int UPDATE_DOWNLOAD_TITLE = 2;
	/**
	 * The count is stored before posting because the handler reads uninstall_count rather than
	 * anything in the message.
	 */
	public synchronized void refreshUninstallTitle(int count) {
		uninstall_count = count;
		mHandler.sendEmptyMessage(UPDATE_UNINSTALL_TITLE);
	}
	
	/**
	 * The path travels in the message, so each call adds its own entry to the uninstalled list on
	 * the handler's thread.
	 */
	public synchronized void addUninstallList(String apkpath) {
		mHandler.obtainMessage(UPDATE_UNINSTALL_LIST, apkpath).sendToTarget();
	}
	
	public synchronized void refreshDownloadTitle(int count) {
		download_count = count;
		mHandler.sendEmptyMessage(UPDATE_DOWNLOAD_TITLE);
	}

	@Override
	protected void onPause() {
		// Stops adapter updates while hidden; onResume restarts them, after onCreate has already
		// started them once.
		downloadAdapter.stopUpdate();
		super.onPause();
	}

	@Override
	protected void onResume() {
		downloadAdapter.startUpdate();
		super.onResume();
	}
}
