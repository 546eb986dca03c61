/*
 * Downloads a new apk on a background thread while a progress dialog shows, then opens the system
 * installer on the saved file. Callers set the URL and version with updateNewVersion and then call
 * showDownloadDialog, which builds the dialog, works out apkFile and starts a thread running
 * mdownApkRunnable. The worker reports back only through empty mHandler messages. The values those
 * messages stand for live in the shared fields: progress, and interceptFlag, which the cancel
 * button sets on the UI thread and the worker reads.
 */
package com.velsaria.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.velsaria.R;
import com.velsaria.downlode.Download;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads the app's new version (an apk) under a progress dialog, then opens the installer on it. */
public class UpdataVersionManager {

	/**
	 * Message codes the worker sends to mHandler; the messages carry no data, so DOWN_UPDATE makes
	 * the handler read the progress field.
	 */
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_FAILED = 3;

	private Context mContext;
	/** 新版本apk的下载地址 */
	private String downloadUrl;
	/** 新版本的版本号 */
	private String version;
	private Dialog downloadDialog;
	private ProgressBar mProgress;
	/** 下载进度 (0-100) */
	private int progress;
	/** 取消下载 */
	private volatile boolean interceptFlag = false;
	private File apkFile;

	/**
	 * The no-argument Handler runs handleMessage on the thread that constructs this manager, so
	 * the manager must be built on the main thread for the dialog and bar updates to work.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgress.setProgress(progress);
				break;
			case DOWN_OVER:
				downloadDialog.dismiss();
				// installApk does nothing if the file is gone, so a finished download whose file
				// was removed just closes the dialog.
				installApk();
				break;
			case DOWN_FAILED:
				downloadDialog.dismiss();
				Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	public UpdataVersionManager(Context context) {
		this.mContext = context;
	}

	/**
	 * Sets the new version to fetch; showDownloadDialog downloads it.
	 */
	public void updateNewVersion(String downloadUrl, String version) {
		this.downloadUrl = downloadUrl;
		this.version = version;
	}

	/**
	 * Shows the download dialog (layout download_progress: its bar and cancel button) and starts
	 * the download of the version set by updateNewVersion. The apk is saved as
	 * &lt;package&gt;_&lt;version&gt;.apk in the SD card's app folder.
	 */
	public void showDownloadDialog() {
		View view = View.inflate(mContext, R.layout.download_progress, null);
		mProgress = (ProgressBar) view.findViewById(R.id.download_progress);
		mProgress.setMax(100);
		mProgress.setProgress(0);
		view.findViewById(R.id.download_progress_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The worker sees this before its next read, deletes the partial file and sends no
				// message, so no failure toast follows a cancel.
				interceptFlag = true;
				downloadDialog.dismiss();
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件版本更新");
		builder.setView(view);
		downloadDialog = builder.create();
		// With back and outside taps disabled, the cancel button is the only way to close the
		// dialog early, and it is the only place that sets interceptFlag.
		downloadDialog.setCancelable(false);
		downloadDialog.setCanceledOnTouchOutside(false);
		downloadDialog.show();
		// Cleared here so a cancel of an earlier download does not stop this one at its first loop
		// check.
		interceptFlag = false;
		// For package com.velsaria and version 2.0 the file is named com.velsaria_2.0.apk; a
		// version never set gives "..._null.apk" by string concatenation.
		apkFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ Download.SAVE_DIR, mContext.getPackageName() + "_" + version + ".apk");
		// Each call starts another thread on the same runnable, and all of them share the
		// progress, apkFile and interceptFlag fields.
		new Thread(mdownApkRunnable).start();
	}

	/**
	 * 下载线程: a cancelled download stops and its part file is deleted.
	 */
	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				URL url = new URL(downloadUrl);
				conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				int code = conn.getResponseCode();
				// Any status but 200 counts as a failure, including a 206 partial response.
				if (code != HttpURLConnection.HTTP_OK) {
					conn.disconnect();
					mHandler.sendEmptyMessage(DOWN_FAILED);
					return;
				}
				// Is -1 when the server sends no length, which the check below relies on.
				int length = conn.getContentLength();
				is = conn.getInputStream();
				File dir = apkFile.getParentFile();
				if (!dir.exists()) {
					// The result of mkdirs is not checked; if the folder can't be made, the
					// FileOutputStream below throws and the catch reports DOWN_FAILED.
					dir.mkdirs();
				}
				fos = new FileOutputStream(apkFile);
				long count = 0;
				byte[] buf = new byte[4096];
				int numread;
				// The flag is tested before each read, so a cancel stops the loop after at most
				// one more 4096-byte chunk.
				while (!interceptFlag && (numread = is.read(buf)) != -1) {
					fos.write(buf, 0, numread);
					count += numread;
					// An unknown length (-1) leaves the bar where it is.
					if (length > 0) {
						// The count is a long, so count * 100 can't overflow for large files. For
						// example, 2,048,000 bytes of 4,096,000 gives 50. A message goes out only
						// when the whole percent changes, so there are at most about a hundred
						// updates.
						int p = (int) (count * 100 / length);
						if (p != progress) {
							progress = p;
							mHandler.sendEmptyMessage(DOWN_UPDATE);
						}
					}
				}
				fos.close();
				is.close();
				conn.disconnect();
				if (interceptFlag) {
					apkFile.delete();
				} else {
					mHandler.sendEmptyMessage(DOWN_OVER);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Errors raised after a cancel stay silent, matching the cancel path, which shows
				// no toast.
				if (!interceptFlag)
					mHandler.sendEmptyMessage(DOWN_FAILED);
			} finally {
				// The streams were already closed on the normal path; closing them again here only
				// matters when an exception skipped those calls.
				closeQuietly(fos);
				closeQuietly(is);
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	};

	/**
	 * Ignores null, so the finally block can pass streams that were never opened, and prints close
	 * errors instead of throwing them.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 安装apk
	 */
	private void installApk() {
		if (!apkFile.exists()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The flag is needed when mContext is not an Activity, because starting an activity from
		// another context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}
}
