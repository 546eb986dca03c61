/*
 * Shows the details of one app passed in as an AppInfo extra, with one action button whose label
 * and behavior follow an install-state code from -1 to 3. For state -1, a tap downloads the APK on
 * a background thread into a folder on external storage. mHandler reports progress on the button
 * and in a notification, then offers to install, delete or keep the file. apkDownloadPath,
 * savePath and saveFileName are set before the thread starts, and the thread only reads them.
 * progress is written by the thread and read by mHandler. The downloading flag blocks a second
 * download while one is running.
 */
package com.velsaria.access;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.velsaria.R;
import com.velsaria.adapter.GalleryMainAdapter;
import com.velsaria.util.AppInfo;
import com.velsaria.util.MyGallery;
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

public class GameClassDetailsActivity extends Activity implements View.OnClickListener
{

	private SmartImageView siv;
	private TextView tvTN, tvN, tvxiazaicishu, tvdaxiao, tvContent, tvbtt;
	private MyGallery mg;
	private ImageView iv1, iv2, iv3, iv4, iv5;
	private AppInfo appinfo;
	private Activity activity;
	
	private String apkDownloadPath;//下载路径
	private String savePath;//存储路径
	private String saveFileName;//存储名称
	/**
	 * Message codes the download thread sends to mHandler.
	 */
	private static final int DOWN_UPDATE = 0;
	private static final int DOWN_OVER = 1;
	private int progress;//进度(速度)
	/**
	 * The last percentage reported. Each read step sends at most one update and raises this by
	 * one. So if progress is 8 and handmsg is 5, one message goes out, handmsg becomes 6, and
	 * later reads catch up.
	 */
	private int handmsg = 1;
	private RemoteViews view = null;
	private NotificationManager nm = null;
	private Notification nn = null;
	private AlertDialog dlg = null;
	/**
	 * volatile because it is set on the UI thread and cleared in the worker's finally block.
	 */
	private volatile boolean downloading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE); // 取得通知服务
		nn = new Notification(); 
		super.onCreate(savedInstanceState);
		activity = this;
		// If the extra is missing, setContent is skipped and the layout keeps its default texts.
		appinfo = (AppInfo) getIntent().getSerializableExtra(
				"com.tutor.objecttran.ser");
		if (appinfo != null)
			System.out.println(appinfo.getAppLabel() + "===" + appinfo.getApkDaXiao() + "==" + appinfo.getXiazaicishu()
					+ "===" + appinfo.getAnzhuangqingkuang() + "==" + appinfo.getApkXiaZaiPath());

		setContentView(R.layout.gameclassdetails);
		setView();
		if (appinfo != null)
			setContent();
	}

	private void setView()
	{
		tvTN = (TextView) findViewById(R.id.gameclassdetailstougamename);
		tvN = (TextView) findViewById(R.id.gameclassdetailsgamename);
		tvxiazaicishu = (TextView) findViewById(R.id.gameclassdetailsxiazaicishu);
		tvdaxiao = (TextView) findViewById(R.id.gameclassdetailsdaxiao);
		tvContent = (TextView) findViewById(R.id.gameclassdetailscontent);
		tvbtt = (TextView) findViewById(R.id.gameclassdetailsbtt);

		siv = (SmartImageView) findViewById(R.id.gameclassdetailssiv);
		mg = (MyGallery) findViewById(R.id.gameclassdetailsmg);

		iv1 = (ImageView) findViewById(R.id.gameclassdetailsiv1);
		iv2 = (ImageView) findViewById(R.id.gameclassdetailsiv2);
		iv3 = (ImageView) findViewById(R.id.gameclassdetailsiv3);
		iv4 = (ImageView) findViewById(R.id.gameclassdetailsiv4);
		iv5 = (ImageView) findViewById(R.id.gameclassdetailsiv5);
	}

	private void setContent()
	{
		tvTN.setText(appinfo.getAppLabel());
		tvN.setText(appinfo.getAppLabel());
		tvxiazaicishu.setText(appinfo.getXiazaicishu());
		DecimalFormat df = new DecimalFormat("0.00 ");
		// The size is stored in bytes. For example, "5242880" becomes 5.00 M.
		tvdaxiao.setText(df.format((Double.parseDouble(appinfo.getApkDaXiao()) / (1024 * 1024))) + "M");
		tvContent.setText(appinfo.getGameContent());
		// Each known state gets its own label. Any other value leaves the layout's text.
		switch (appinfo.getAnzhuangqingkuang())
		{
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
		tvbtt.setTextColor(Color.WHITE);
		tvbtt.setBackgroundColor(Color.rgb(253, 118, 36));
		tvbtt.setOnClickListener(this);
		siv.setImageUrl(appinfo.getUrl());
		// The gallery gets the picture count before its adapter is set.
		mg.setPictureLength(appinfo.getiVUrl().size());
		GalleryMainAdapter adapter = new GalleryMainAdapter(this,
				appinfo.getiVUrl().toArray(new String[appinfo.getiVUrl().size()]));
		mg.setAdapter(adapter);

		iv1.setBackgroundResource(R.drawable.pingfenxingxing);
		iv2.setBackgroundResource(R.drawable.pingfenxingxing);
		iv3.setBackgroundResource(R.drawable.pingfenxingxing);
		iv4.setBackgroundResource(R.drawable.pingfenxingxing);
		iv5.setBackgroundResource(R.drawable.pingfenxingxing);
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent();
		// The state is re-read on every tap. DOWN_OVER sets it to 1, so a tap after a download
		// goes to the install branch.
		switch (appinfo.getAnzhuangqingkuang())
		{
		case -1:
			if (!downloading)
				XiaZai(appinfo.getApkXiaZaiPath());
			break;
		case 0:
			Toast.makeText(GameClassDetailsActivity.this, "apk更新", Toast.LENGTH_SHORT).show();
			break;
		case 1:
			// The APK path is set by mHandler once a download finishes. Without it the tap does
			// nothing.
			if (appinfo.getApkPath() != null && !"".equals(appinfo.getApkPath()))
			{
				System.out.println(appinfo.getApkPath());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.parse("file://" + appinfo.getApkPath()),
						"application/vnd.android.package-archive");
				startActivity(intent);
			}
			break;
		case 2:
			Toast.makeText(GameClassDetailsActivity.this, "游戏更新", Toast.LENGTH_SHORT).show();
			break;
		case 3:
			Toast.makeText(GameClassDetailsActivity.this, "运行", Toast.LENGTH_SHORT).show();
			// ProgramOperation.run fills in the intent that launches the app's package.
			intent = ProgramOperation.run(activity, intent, appinfo.getPkgName());
			startActivity(intent);
			break;
		}
	}
	
	private void XiaZai(String downPath)
	{
		// The file name is the last segment of the URL path. For example, a URL ending in
		// /files/game.apk is saved as game.apk in the velsaria folder.
		apkDownloadPath = downPath;
		// 获取存储卡的目录
		savePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ File.separator + "velsaria";
		// 下载文件名称
		try
		{
			saveFileName = savePath
					+ "/"
					+ new File(new URL(apkDownloadPath).getFile())
							.getName();
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
		// Set before the thread starts, so a second tap in the meantime is ignored.
		downloading = true;
		new Thread(mdownApkRunnable).start();
	}

	/**
	 * 下载线程
	 */
	private Runnable mdownApkRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try
			{

				URL url = new URL(apkDownloadPath);//通过url创建HttpURLConnection对象
				conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				int length = conn.getContentLength();//获取要下载的文件总大小
				is = conn.getInputStream();

				File file = new File(savePath);//判断存储文件夹是否存在
				Log.e("test", file.exists() + "");
				if (!file.exists())
				{
					Log.e("test1", file.exists() + "");
					// mkdir creates only the last folder level.
					file.mkdir();
					Log.e("test2", file.exists() + "");
				}
				String apkFile = saveFileName;
				Log.e("test3", apkFile);
				File apkOut = new File(apkFile);
				fos = new FileOutputStream(apkOut);
				int count = 0;
				byte buf[] = new byte[1024];
				do
				{

					int numread = is.read(buf);
					count += numread;
					progress = (int) (((float) count / length) * 100);
					if (handmsg < progress)
					{
						handmsg++;
						// 更新进度
						mHandler.sendEmptyMessage(DOWN_UPDATE);
					}
					// read returns -1 at the end of the stream. DOWN_OVER is queued before leaving
					// the loop, so nothing is written for that read.
					if (numread <= 0)
					{
						// 下载完成通知安装
						mHandler.sendEmptyMessage(DOWN_OVER);
						break;
					}
					fos.write(buf, 0, numread);
				} while (true);

			}
			catch (MalformedURLException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				Log.e("test", "download failed", e);
				// Views can only be changed on the main thread, so the reset of the button label
				// is posted through mHandler.
				mHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						tvbtt.setText("下载");
						ShowToast("下载失败", GameClassDetailsActivity.this);
					}
				});
			}
			finally
			{
				// Runs after both success and failure. It closes the streams and clears
				// downloading so another download can start.
				if (fos != null)
				{
					try
					{
						fos.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
				if (is != null)
				{
					try
					{
						is.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
				if (conn != null)
					conn.disconnect();
				downloading = false;
			}

		}
	};

	/**
	 * 更新ui
	 */
	private Handler mHandler = new Handler()
	{
		// Runs on the main thread, because the Handler is created while the activity is being
		// constructed.
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case DOWN_UPDATE:
				System.out.println("weishenme meizou ne ");
				tvbtt.setText(progress + "%");//进度显示
				// Each update builds a fresh notification under id 0, which replaces the previous
				// one.
				nn = new Notification.Builder(GameClassDetailsActivity.this)
						.setSmallIcon(android.R.drawable.stat_sys_download)
						.setContentTitle(appinfo.getAppLabel())
						.setProgress(100, progress, false)
						.build();
				
				nm.notify(0, nn);
				super.handleMessage(msg);
				break;
			case DOWN_OVER:
				tvbtt.setText("安装");//最后显示
				// 下载完成
				appinfo.setAnzhuangqingkuang(1);
				File apkfile = new File(saveFileName);//如果中途出现了问题，文件都没下载，就不需要发出下载完成的消息，额外的提示
				if (!apkfile.exists())
				{
					ShowToast("要安装的文件不存在，请检查路径", GameClassDetailsActivity.this);
				}
				else
				{
					// Storing the path lets onClick's install branch find the file later.
					appinfo.setApkPath(apkfile.toString());
					ShowToast("下载完成", GameClassDetailsActivity.this);// 下载完成
					dlg = new AlertDialog.Builder(
							GameClassDetailsActivity.this)
							.setTitle("安装")
							.setMessage("下载完成是否安装")
							.setPositiveButton("安装",
									new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(
												DialogInterface dialog,
												int which)
										{
											installApk();
										}
									})
							.setNegativeButton("删除",
									new DialogInterface.OnClickListener()
									{//如果不需要，删除点击事件，能用来删除文件
										@Override
										public void onClick(
												DialogInterface dialog,
												int which)
										{
											// saveFileName is a single file, so this just deletes
											// that file.
											if (deleteAllFilesOfDir(new File(
													saveFileName)))
												ShowToast("APK已删除",
														GameClassDetailsActivity.this);
											else
											{
												ShowToast("删除失败，请检查路径，并手动删除",
														GameClassDetailsActivity.this);
											}
										}
									})
							.setNeutralButton("取消",
									new DialogInterface.OnClickListener()
									{//安装取消，什么都不用操作，因为已经弹出下载完成/安装了
										@Override
										public void onClick(
												DialogInterface dialog,
												int which)
										{
											dlg.dismiss();
										}
									}).show();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 私有函数，提示信息
	 */
	private static void ShowToast(Object msg, Context context)
	{
		// Adding "" turns any object into text, and a null message shows as "null".
		Toast.makeText(context, msg + "", Toast.LENGTH_SHORT).show();
		return;
	}
	
	private void installApk()
	{
		// Checks again that the file exists, since it may have been deleted after the dialog
		// appeared.
		File apkfile = new File(saveFileName);
		if (!apkfile.exists())
		{
			ShowToast("要安装的文件不存在，请检查路径", GameClassDetailsActivity.this);
			return;
		}
		else
		{
			// 通过Intent安装APK文件
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			activity.startActivity(i);
		}
	}
	
	
	/**
	 * 删除文件，容错处理
	 */
	public static boolean deleteAllFilesOfDir(File path)
	{
		// Returns false for a missing path. For a directory, the children are deleted first
		// because a non-empty directory cannot be deleted. Only the result of the final delete is
		// returned.
		boolean flag = true;
		if (!path.exists())
		{
			flag = false;
		}
		else if (path.isFile())
		{
			flag = path.delete();
		}
		else
		{
			File[] files = path.listFiles();
			for (int i = 0; i < files.length; i++)
			{
				deleteAllFilesOfDir(files[i]);
			}
			flag = path.delete();
		}
		return flag;
	}
	
}
