/*
 * Builds a download-management screen from the app-wide download state. At creation it collects
 * active downloads, then waiting ones, then older entries not already in either group, and shows
 * them in a list whose adapter update loop follows the activity's pause and resume. A second list
 * of uninstalled packages starts empty and is filled later through addUninstallList. That method
 * and the two title-refresh methods may be called from other threads. They only store a value or
 * pack it into a message, and the Handler applies it to the views on the thread that created the
 * activity.
 */
package com.torrera;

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
import com.torrera.adapter.DownloadAdapter;
import com.velsaria.adapter.UninstallAdapter;
import com.velsaria.downlode.AppBean;
import com.velsaria.downlode.Download;
import com.torrera.util.TopViewUtile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QiPaManageDownActivity extends Activity {

	public static String TAG = "velsariaManageDownActivity";
	public static String path = "";
	public static int i = 0;

    /**
     * Message codes that the handler switches on; each public refresh method posts exactly one of
     * them.
     */
    private final static int UPDATE_UNINSTALL_TITLE = 0;
    private final static int UPDATE_UNINSTALL_LIST = 1;
    private final static int UPDATE_DOWNLOAD_TITLE = 2;

    public Context mContext;
	/**
	 * Same list instance is passed to DownloadAdapter, so later changes to it are seen by the
	 * adapter.
	 */
	public List<AppBean> downapps = new ArrayList<AppBean>();
    private DownloadAdapter downloadAdapter;
    private UninstallAdapter uninstallAdapter;
	private ListView download_list, uninstall_list;
	private TextView downloadTitle,uninstallTitle;

    /**
     * Written by the synchronized refresh methods and read later by the handler, which shows
     * whatever value is current when the message is processed.
     */
    private int download_count = 0, uninstall_count = 0;

	public Map<String, View> views;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_down);
        TopViewUtile.setTopView("下载管理", QiPaManageDownActivity.this);

		// initView must run first because init uses the list views and the download title it looks
		// up.
		initView();
		init();
	}

	private void init() {
		mContext = this;

		/* 加入正在下载的应用 */
		for (int i = 0; i < QPPApplication.downloadGlobal.getDowns().size(); i++) {
			downapps.add(((Download) QPPApplication.downloadGlobal.getDowns().get(i)).getApp());
		}

		/* 加入等待下载的应用 */
		for (int i = 0; i < QPPApplication.downloadGlobal.getDownloadWait().size(); i++) {
			downapps.add(((Download) QPPApplication.downloadGlobal.getDownloadWait().get(i)).getApp());
		}

		/* 加入其它应用 */
		for (int i = 0; i < QPPApplication.downloadGlobal.getDownOlds().size(); i++) {
			// An older entry is added only if its app name is in neither the active nor the
			// waiting name list. Duplicates are judged by name, so an old entry named X is skipped
			// when X is already downloading or waiting.
			if (-1 == QPPApplication.downloadGlobal.getDownsName().indexOf(((Download) QPPApplication.downloadGlobal.getDownOlds().get(i)).getApp().getName())) {
				if (-1 == QPPApplication.downloadGlobal.getDownloadWaitName().indexOf(((Download) QPPApplication.downloadGlobal.getDownOlds().get(i)).getApp().getName())) {
					downapps.add(((Download) QPPApplication.downloadGlobal.getDownOlds().get(i)).getApp());
				}
			}
		}

		downloadAdapter = new DownloadAdapter(mContext, downapps);
		download_list.setAdapter(downloadAdapter);
		download_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});

            /* 如果列表为空 隐藏该控件 */
		if (downapps.size() < 1) {
			ViewGroup.LayoutParams params = download_list.getLayoutParams();
			params.height = 0;
			download_list.setLayoutParams(params);
		} else {
			ViewGroup.LayoutParams params = download_list.getLayoutParams();
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}

            /* 启动滚动条的控制 */
		downloadAdapter.startUpdate();
		// Shows the count at creation time; later values come through refreshDownloadTitle.
		downloadTitle.setText("正在下载"+"("+downapps.size()+")");

		// Starts with no items; entries arrive one at a time via addUninstallList and the handler.
		uninstallAdapter = new UninstallAdapter(mContext);
		uninstall_list.setAdapter(uninstallAdapter);
	}

	private void initView() {
        downloadTitle = (TextView)findViewById(R.id.downloadTitle);
        uninstallTitle = (TextView)findViewById(R.id.uninstallTitle);
			download_list = (ListView) findViewById(R.id.download_list);
			uninstall_list = (ListView) findViewById(R.id.uninstall_list);
        uninstallTitle.setText("未安装");
    }

    /**
     * function: 刷新未安装数目
     * @param count
     */
    public synchronized void refreshUninstallTitle(int count){
        uninstall_count = count;
        mHandler.sendEmptyMessage(UPDATE_UNINSTALL_TITLE);
    }

    /**
     *  添加未安装项目
     */
    public synchronized void addUninstallList(String path){
        // The handler reads the path carried by the message.
        mHandler.obtainMessage(UPDATE_UNINSTALL_LIST, path).sendToTarget();
    }

    /**
     * function:刷新正在下载
     * @param count
     */
    public synchronized void refreshDownloadTitle(int count){
        // Same last-value behaviour as refreshUninstallTitle: the handler reads download_count
        // when it processes the message, not when it was sent.
        download_count = count;
        mHandler.sendEmptyMessage(UPDATE_DOWNLOAD_TITLE);
    }

    /**
     * function: 处理消息的handler
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case UPDATE_UNINSTALL_TITLE:
                    uninstallTitle.setText("未安装"+"("+uninstall_count+")");
                    break;
                case UPDATE_UNINSTALL_LIST:
                    uninstallAdapter.addApkFile((String) msg.obj);
                    break;
                case UPDATE_DOWNLOAD_TITLE:
                    downloadTitle.setText("下载中" +"("+download_count+")");
                    break;
                // Unknown message codes are ignored.
                default:
                    break;
            }
        }
    };

	@Override
	protected void onPause() {
		// Stopping the adapter's updates here and restarting them in onResume keeps them paired
		// with the visible lifecycle.
		downloadAdapter.stopUpdate();
		super.onPause();
	}

	@Override
	protected void onResume() {
		downloadAdapter.startUpdate();
		super.onResume();
	}
}
