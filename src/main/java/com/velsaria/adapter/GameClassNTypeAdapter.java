/*
 * Shows AppInfo rows, each with an action button whose label and click behaviour follow the item's
 * getAnzhuangqingkuang code, from -1 to 3. The constructor starts MyThread, which asks illaa for
 * each app's code and apk path, stores them in the AppInfo and then posts to handler, which
 * redraws the list. A click either starts an install or run intent or calls XiaZai. XiaZai sets
 * the shared download fields on a new thread and runs mdownApkRunnable. That runnable streams the
 * file to external storage and posts progress and completion to mHandler, which updates a
 * notification and toasts, then offers an install, delete or cancel dialog.
 */
package com.velsaria.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.velsaria.R;
import com.velsaria.util.AppInfo;
import com.velsaria.util.InstallApplicationAuxiliary;
import com.velsaria.util.ProgramOperation;
import com.velsaria.util.SmartImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.List;

public class GameClassNTypeAdapter extends BaseAdapter {
	private String savePath;
	private List<AppInfo> list;
	private ListView lv;
	private Context context;
	private InstallApplicationAuxiliary illaa;

	
	/**
	 * The last percentage reported to mHandler. It rises by one per loop pass, so a jump from 1 to
	 * 10 in one read sends one DOWN_UPDATE, and later passes catch up one step at a time.
	 */
	private int handmsg = 1;
	private RemoteViews view = null;
	// 通知栏 ：头部&布局
	private NotificationManager nm = null;
	private android.app.Notification nn = null;
	/**
	 * Holds the button of the most recently bound row; each row's listener works from its own
	 * captured position instead.
	 */
	private TextView tvbtt;
	private String apkDownloadPath;
	private String saveFileName;
	
	private Activity activity;
	private AlertDialog dlg = null;

	// 安装状态检查完成后刷新列表
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The message code is ignored; any message causes the list to rebind with the codes
			// MyThread wrote.
			notifyDataSetChanged();
		}
	};
	
	 public GameClassNTypeAdapter(Context context, ListView lv,List<AppInfo> list,Activity activity,InstallApplicationAuxiliary illaa) {
	        // The notification manager comes from the activity, not from the context argument.
	        nm = (NotificationManager) activity.getSystemService(activity.NOTIFICATION_SERVICE);
	        nn = new android.app.Notification();
		this.context = context;
		this.lv = lv;
		this.list = list;
		this.activity=activity;
		this.illaa=illaa;
		// Called last because MyThread reads list and illaa, which must already be assigned.
		startUpdate();
	}
	
	 public void startUpdate() {
	        MyThread mThread = new MyThread();
	        System.out.println("你大爷啊");
	        mThread.start();
	    }

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position index, not the AppInfo.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		
		// No holder is kept, so every view lookup below runs on each bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.gameclassntypepeijian, null);
        }
		SmartImageView siv = (SmartImageView) convertView.findViewById(R.id.gameclassntypepeijiansiv);
		ImageView view = (ImageView) convertView.findViewById(R.id.gameclassntypepeijianiv1);
		ImageView view1 = (ImageView) convertView.findViewById(R.id.gameclassntypepeijianiv2);
		ImageView view2 = (ImageView) convertView.findViewById(R.id.gameclassntypepeijianiv3);
		ImageView view3 = (ImageView) convertView.findViewById(R.id.gameclassntypepeijianiv4);
		ImageView view4 = (ImageView) convertView.findViewById(R.id.gameclassntypepeijianiv5);
		TextView tvGN = (TextView) convertView.findViewById(R.id.gameclassntypepeijiangamename);
		TextView tvXiaZaiCiShu = (TextView) convertView.findViewById(R.id.gameclassntypepeijianxiazaicishu);
		TextView tvxiazaidaxiao = (TextView) convertView.findViewById(R.id.gameclassntypepeijianxiazaidaxiao);
		tvbtt = (TextView) convertView.findViewById(R.id.gameclassntypepeijianbtt);
		
		// A code outside -1 to 3 sets no text, so a recycled row keeps the previous item's label.
		switch(list.get(position).getAnzhuangqingkuang()){
		case -1:
			tvbtt.setText("下载");
			break;
		case 0:
			tvbtt.setText("apk更新");
			break;
		case 1:
			tvbtt.setText("安装");
			break;
		case 2:
			tvbtt.setText("游戏更新");
			break;
		case 3:
			tvbtt.setText("运行");
			break;
		}

		tvbtt.setOnClickListener(new View.OnClickListener() {
			// One intent per listener, reused across clicks; case 3 replaces it with whatever
			// ProgramOperation.run returns.
			Intent intent = new Intent(Intent.ACTION_VIEW);

			@Override
			public void onClick(View v) {
				// The code is read again at click time, so a value refreshed by MyThread after
				// binding still applies.
				switch (list.get(position).getAnzhuangqingkuang()) {
				case -1://下载
					XiaZai(list.get(position).getApkXiaZaiPath());
					break;
				case 0://apk更新
					XiaZai(list.get(position).getApkXiaZaiPath());
					break;
				case 1://安装
					// The data and new-task flag are set only when the AppInfo has a non-empty apk
					// path.
					if (list.get(position).getApkPath() != null && !"".equals(list.get(position).getApkPath())) {
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setDataAndType(Uri.parse("file://" + list.get(position).getApkPath()),"application/vnd.android.package-archive");
					}
					context.startActivity(intent);
					break;
				case 2://游戏更新
					// The download started here runs on its own thread, so the shared intent is
					// started without waiting for it to finish.
					ProgramOperation.uninstall(intent,list.get(position).getPkgName());
					XiaZai(list.get(position).getApkXiaZaiPath());
					context.startActivity(intent);  
					break;
				case 3://运行
					intent = ProgramOperation.run(activity, intent, list.get(position).getPkgName());
					context.startActivity(intent);
					break;
				}
			}
		});
		tvbtt.setTextColor(Color.WHITE);
		tvbtt.setBackgroundColor(Color.rgb(253, 118, 36));

		siv.setImageUrl(list.get(position).getUrl());
		tvGN.setText(list.get(position).getAppLabel());
		tvXiaZaiCiShu.setText("下载次数"+list.get(position).getXiazaicishu());
		DecimalFormat df = new DecimalFormat ("0.00 ");
		// The size string is read as bytes and divided by 1048576 (1024*1024): "5242880" gives
		// "5.00 M", since the pattern's trailing space sits before the unit.
		tvxiazaidaxiao.setText(df.format(Double.parseDouble(list.get(position).getApkDaXiao())/1048576)+"M");

		return convertView;
	}
	
	 /**
	  * Checks every item from last to first, then sends a single refresh message; the one-second
	  * sleep comes after that message and so does not delay the refresh.
	  */
	 class MyThread extends Thread {
	        @Override
	        public void run() {
	                System.out.println("走没走。。。。。。。");
	                for (int i =list.size()-1; i >=0; i--) {
	                    AppInfo app = list.get(i);
	                    // illaa keeps the outcome of its last setApplicationSituation call, so the
	                    // set and both getters must stay in this order on the same instance.
	                    illaa.setApplicationSituation(app.getPkgName(),app.getVersionName());
	                    app.setAnzhuangqingkuang(illaa.getApplicationSituation());
	                    app.setApkPath(illaa.getApkPath());
	                }
	                	handler.sendEmptyMessage(1);
			try {
				sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
	        }
	    };
	
	
	

	/**
	 * Each request gets a new thread, but the lock on mdownApkRunnable lets only one download run
	 * at a time. Without it, a second click could overwrite apkDownloadPath and saveFileName while
	 * a download is still reading them.
	 */
	private void XiaZai(final String downPath) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (mdownApkRunnable) {
					apkDownloadPath = downPath;
					savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "velsaria";

					try {
						// The file name is the last segment of the URL path, so a path of
						// "/files/game.apk" saves to savePath/game.apk.
						saveFileName = savePath + "/" + new File(new URL(apkDownloadPath).getFile()).getName();
					} catch (MalformedURLException e) {
						// If the URL is malformed, saveFileName keeps its value from the previous
						// download.
						e.printStackTrace();
					}
					mdownApkRunnable.run();
				}
			}
		}).start();
	}

	/**
	 * Written by the download thread and read by mHandler when it shows progress.
	 */
	private int progress;// 下载度

	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				// Reset so that each new download starts reporting from the first percent.
				handmsg = 1;
				URL url = new URL(apkDownloadPath);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				int length = conn.getContentLength();
				is = conn.getInputStream();
				File file = new File(savePath);
				Log.e("test", "" + file.exists());
				if (!file.exists()) {
					Log.e("test1", "" + file.exists());
					// mkdir creates only the last directory level.
					file.mkdir();
					Log.e("test2", "" + file.exists());
				}
				String apkFile = saveFileName;
				Log.e("test3", apkFile);
				File ApkFile = new File(apkFile);
				fos = new FileOutputStream(ApkFile);
				int count = 0;
				byte[] buf = new byte[1024];

				while (true) {
					int numread = is.read(buf);
					count += numread;
					// Progress is computed before the end-of-stream check: with a length of 2048,
					// a first read of 1024 bytes gives 50.
					progress = (int) (((float) count / length) * 100);

					// 更新进度条
					if (handmsg < progress) {
						handmsg += 1;
						mHandler.sendEmptyMessage(DOWN_UPDATE);
					}
					// read returns -1 at end of stream, so completion is posted and the loop exits
					// before any write.
					if (numread <= 0) {
						// 下载完成通知安装
						mHandler.sendEmptyMessage(DOWN_OVER);
						break;
					}
					fos.write(buf, 0, numread);
				}
				// These closes cover the normal path; the finally block closes the streams again
				// on both normal and exception paths.
				fos.close();
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("test", e.getMessage());
			} finally {
				try {
					if (fos != null) fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					if (is != null) is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Message codes understood by mHandler.
	 */
	private static final int DOWN_OVER = 1;
	private static final int DOWN_UPDATE = 0;

	/**
	 * Built with the no-arg constructor, so messages are handled on the looper of the thread that
	 * constructs the adapter.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE://正在下载
				System.out.println("你大爷的怎么不走啊");
				System.out.println("weishenme meizou ne ");
				ShowToast(progress, context);
				nn = new android.app.Notification.Builder(context)
						.setSmallIcon(android.R.drawable.stat_sys_download)
						.setProgress(100, progress, false)
						.build();
				// Notification id 0 is reused, so each update replaces the previous progress
				// notification.
				nm.notify(0, nn);
				super.handleMessage(msg);
				break;
			case DOWN_OVER://下载完成
				ShowToast("下载完成", context);
				// Kept in a field so the neutral button's listener can dismiss this dialog.
				dlg = new AlertDialog.Builder(context).setTitle("安装").setMessage("下载完成是否安装")
						.setPositiveButton("安装", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								installApk();
							}
						})
						.setNegativeButton("删除",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {
										// deleteAllFilesOfDir returns false only when the path
										// does not exist, so the failure toast appears when the
										// file is already gone.
										if (deleteAllFilesOfDir(new File(saveFileName))) {
											ShowToast("APK已删除", context);
										} else {
											ShowToast("删除失败，请检查路径，并手动删除", context);
										}
									}
								})
						.setNeutralButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dlg.dismiss();
							}
						}).show();
				break;
			}
		}
	};

	// 显示短时Toast提示
	private static void ShowToast(Object msg, Context context) {
		// Appending an empty string turns any object, such as the Integer progress, into toast
		// text.
		Toast.makeText(context, msg + "", Toast.LENGTH_SHORT).show();
	}

	private void installApk() {

		File apkfile = new File(saveFileName);
		if (!apkfile.exists()) {
			ShowToast("要安装的文件不存在，请检查路径", context);
			return;
		} else {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
			// Started from the activity, so unlike the click handler's install case no new-task
			// flag is needed.
			activity.startActivity(i);
		}
	}

	
	/**
	 * A plain file is deleted directly; a directory has its contents deleted depth-first, and then
	 * the directory itself is deleted. The result is true for any existing path, whether or not
	 * the deletes succeeded.
	 */
	public static boolean deleteAllFilesOfDir(File path) {
		if (!path.exists())
			return false;
		if (path.isFile()) {
			path.delete();
			return true;
		}
		File[] files = path.listFiles();
		for (int i = 0; i < files.length; i++) {
			deleteAllFilesOfDir(files[i]);
		}
		path.delete();
		return true;
	}
	
	
	


}
