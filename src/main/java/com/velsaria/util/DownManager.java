/*
 * Tracks game downloads and their install state, using PakageInfoProvider's package-name lists and
 * ManageSet's storage settings. Construction registers an install receiver. downrequest picks a
 * save folder and queues an AppBean once per game id, and deleteDownlist drops a queued bean and
 * records its id. getstaute maps a package's installed or archived state to a numeric code. On
 * each install, the receiver adds the package to the installed list and rebroadcasts its name;
 * when the delete setting is on, it also clears the package from the archive lists and deletes the
 * file at Contant.INSTALPATH.
 */
package com.velsaria.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.torrera.util.Contant;
import com.velsaria.downlode.AppBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载管理器
 * 
 */
public class DownManager {
	public static String TAG = "DownManager";
	public Context mContext;
	public PakageInfoProvider pakageInfoProvider;// 应用安装卸载数据信息
	public ManageSet manageSet;//下载配置信息
	public static List<AppBean> listApp = new ArrayList<AppBean>();
	/**
	 * Queue of requested downloads, holding at most one bean per game id (see addDownloadList).
	 */
	public List<AppBean> downlist = new ArrayList<AppBean>(); // 全部下载情况
	/**
	 * Game ids removed through deleteDownlist; downrequest takes an id out again when that game is
	 * requested anew.
	 */
	public List<String> appidList = new ArrayList<String>();// 删除appidlist
	/**
	 * Maps a game id to its archive path; getstaute fills an entry the first time it finds an
	 * archive for that id.
	 */
	public Map<String, String> instalpath = new HashMap<String, String>();// 安装路径
	String default_dir = "data/data/com.velsaria/file";

	public DownManager(Context context, PakageInfoProvider piProvider,
			ManageSet manageSet) {
		this.mContext = context;
		this.pakageInfoProvider = piProvider;
		this.manageSet = manageSet;
		registerinstalBroad();
	}

	// 注册安装的广播
	private void registerinstalBroad() {
		InstalBroad instalbroad = new InstalBroad();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.PACKAGE_ADDED");
		// PACKAGE_ADDED broadcasts carry a package: URI, so the filter needs this scheme to match
		// them.
		filter.addDataScheme("package");
		mContext.registerReceiver(instalbroad, filter);
	}

	// 获取应用的下载状态
	public int getstaute(String gameId, String packageNmae, AppBean appBean) {
		int staus = 0;
		// An installed package takes priority: it returns 3 or 8 before any archive check.
		boolean instalflag = pakageInfoProvider.qpboxinstalList
				.contains(packageNmae);// 检测是否已经安装

		boolean packaflag = pakageInfoProvider.velsariaPackaList
				.contains(packageNmae);// 检测是否已经安装包

		if (instalflag) {
			try {
				PackageInfo pInfo = mContext.getPackageManager()
						.getPackageInfo(packageNmae, 0);
				if (null != appBean) {
					// Compares the bean's version with the installed one as numbers. For example,
					// "1.2.3" becomes 10203 and "1.2.10" becomes 10210, so 8 means the bean's
					// version is newer. The bean then takes the installed version name.
					boolean upgrade = versionCompare(appBean.getVersionName()) > versionCompare(pInfo.versionName);
					appBean.setVersionName(pInfo.versionName);
					return upgrade ? 8 : 3; // 8升级
				}
				return 3;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}// 版本升级

		if (staus == 2) {
			if (appidList.contains(gameId)) {
				return 6;
			}
			return 2;// 暂停状态的下载
		} else if (staus == 5) {
			for (String delapp : appidList) {

			}
			if (appidList.contains(gameId)) {
				return 6;
			}
			return 4;// 停止状态的下载
		} else if (staus == 1) {
			for (String delapp : appidList) {

			}
			if (appidList.contains(gameId)) {
				return 6;
			}
			return 5;// 下载状态
		} else if (staus == 4) {
			return 7;// 下载错误
		} else if (packaflag && !instalflag) {
			String str = pakageInfoProvider.isSDpackage(packageNmae);

			if (!instalpath.containsKey(gameId)) {
				if (!str.equals("")) {
					instalpath.put(gameId, str);
				}
			}
			return 1;// 安装状态
		} else if (staus == 3 && pakageInfoProvider.listappake.contains(packageNmae)) {// 已安装状态加包名的状态
			if (!pakageInfoProvider.velsariaPackaList.contains(packageNmae)) {
				pakageInfoProvider.velsariaPackaList.add(packageNmae);
			}
			return 1;
		} else if (!packaflag && !instalflag) {
			return 6;// 未下载状态
		}
		return 0;

	}
	
	/**
	 * Turns a dotted version into one number by recursing on the last dot: the prefix's value
	 * times 100 plus the last segment. Null or empty gives 0, and a segment that is not a number
	 * counts as 0 because that call catches its parse exception. The ordering matches segment
	 * order only while each segment is below 100.
	 */
	private Long versionCompare(String versionSrt){
		Long ver = 0L;
		
		try {
			if (null != versionSrt && !versionSrt.equals("")) {
				if(versionSrt.contains(".")){
					int subIndex = versionSrt.lastIndexOf(".");
					Long index = versionCompare(versionSrt.substring(0,subIndex));
					Long last = versionCompare(versionSrt.substring(subIndex+1));
					ver = index*100 + last ;
				}else{
					ver = Long.valueOf(versionSrt);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		return ver;
	}

	public int getstauteupdata(AppBean appBean) {
		int staus = 0;
		if (staus == 3 && pakageInfoProvider.listappname.contains(appBean.getPage())) {
			String savepath = appBean.getSavePath();
			if (savepath != null) {
				String instalSavepath = savepath + "/" + appBean.getName();
				if (!instalpath.containsKey(appBean.getGameId())) {
					instalpath.put(appBean.getGameId(), instalSavepath);
				}
			}
			return 1;
		} else if (staus == 2) {
			if (appidList.contains(appBean.getGameId())) {
				return 6;
			}
			return 2;// 暂停状态的下载
		} else if (staus == 5) {
			for (String delapp : appidList) {

			}
			if (appidList.contains(appBean.getGameId())) {
				return 6;
			}
			return 4;// 停止状态的下载
		} else if (staus == 1) {
			return 5;// 下载状态
		} else if (staus == 4) {
			return 7;// 下载错误
		}

		return 8;// 更新
	}

	/**
	 * 判断下载错误的类型
	 * 
	 * @param appBean 下载的应用
	 */
	public int iserror(AppBean appBean) {
		float size = appBean.getSize();
		return iserror(size);
	}

	/**
	 * Reports why a download of the given size cannot proceed: 11 with no active network, 12 when
	 * isspace reports too little room, and otherwise 13, including when the space check throws.
	 */
	public int iserror(float size) {

		if (!isInternet()) {
			return 11;// 没有网络
		}

		try {
			if (!isspace(size)) {
				return 12;// 空间不足
			}
		} catch (Exception e) {
			Log.info(TAG, "文件大小为空");
			e.printStackTrace();
		}
		return 13;// 不能下载错误
	}


	/**
	 * 检测是否有网络
	 */
	public boolean isInternet() {
		boolean bisconnFlag = false;
		ConnectivityManager conManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conManager != null) {

			// Any active NetworkInfo counts as online; its connected state is not checked.
			NetworkInfo network = conManager.getActiveNetworkInfo();

			if (network != null) {
				bisconnFlag = true;
			}

		}
		return bisconnFlag;
	}

	/**
	 * 判断空间是否充足
	 */
	public boolean isspace(float size) {
		// Compares size with Manager's phone value when downPath() is true, otherwise with its
		// SD-card value; the result is false only when that value is strictly smaller.
		boolean bisConnFlag = true;
		double nesize = size;
		double sdsize = Manager.sd_useddouble();
		double mobilesize = Manager.mobile_useddouble();
		if (manageSet.downPath()) {
			if (mobilesize < nesize) {
				bisConnFlag = false;
			}
		} else {
			if (sdsize < nesize) {
				bisConnFlag = false;
			}
		}
		return bisConnFlag;
	}

	/**
	 * 请求下载
	 */
	public void downrequest(AppBean appBean) {
		// The bean's getPage() value goes into both provider lists; the install receiver can later
		// clear it from them.
		pakageInfoProvider.listappake.add(appBean.getPage());
		pakageInfoProvider.listappname.add(appBean.getPage());
		if(appidList.contains(appBean.getGameId())) {
			appidList.remove(appBean.getGameId());
		}

		String path = "";
		// downPath() true selects the app's files folder, otherwise the SD card folder. With no
		// mounted card the path stays empty, but the bean is still queued.
		if (manageSet.downPath()) {// 手机内存
			path = "/data/data" + File.separator + "com.velsaria"
					+ File.separator + "files";
		} else {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {// sd卡
				path = Environment.getExternalStorageDirectory()
						+ File.separator + "velsaria";
			} else {
				Toast.makeText(mContext, "sd卡不存在", Toast.LENGTH_SHORT).show();
			}
		}
		appBean.setSavePath(path);

		Log.info(TAG, "下载请求的路径" + path);
		
		addDownloadList(appBean);
	}

	private void addDownloadList(AppBean appbean) {
		// A bean whose game id is already queued is ignored, so repeated requests keep the first
		// bean and its save path.
		for (int i = 0; i < downlist.size(); i++) {
			if (appbean.getGameId().equals( downlist.get(i).getGameId())) {
				return;
			}
		}
		downlist.add(appbean);
	}

	/**
	 * 返回下载器
	 */
	public List<AppBean> getdownlist() {
		return downlist;
	}

	/**
	 * 删除下载任务
	 */
	public synchronized void deleteDownlist(String appId) {
		try {
			for (AppBean appBean : downlist) {
				if (appBean.getGameId().equals(appId)) {

					appidList.add(appId);// 记录已删除

					// Breaking right after the removal stops the for-each iterator from advancing
					// over the changed list, which would throw ConcurrentModificationException.
					downlist.remove(appBean);// 删除

					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void pauserequest(String appId) {
	}

	public void resumerequest(String appId) {
	}

	public boolean instalrequest(String gameId) {
		String savepath = instalpath.get(gameId);
		if (savepath != null && !savepath.equals("")) {
		} else {
			return false;
		}
		return false;
	}


	/**
	 * 安装apk操作
	 */
	private void installApk(String fileName, String savePath) {
		String[] files = mContext.fileList();
		boolean exist = false;
		for (int i = 0; i < files.length; i++) {
			if (files[i].equalsIgnoreCase(fileName)) {
				exist = true;
				break;
			}
		}

		if (exist) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			String fileUri = "file:///" + savePath + "/" + fileName;
			intent.setDataAndType(Uri.parse(fileUri),
					"application/vnd.android.package-archive");
			mContext.startActivity(intent);
		}
	}

	/**
	 * 安装完成打开
	 */
	public void runapp(String gameId, String packageName) {

		// getLaunchIntentForPackage returns null for packages with no launcher activity, and then
		// nothing is started.
		Intent mIntent = mContext.getPackageManager()
				.getLaunchIntentForPackage(packageName);
		if (mIntent != null) {
			mContext.startActivity(mIntent);
		}
	}
	
	/**
	 * 获取SD卡根目录路径，SD卡不存在时返回null
	 */
	public String getSDPath(){ 
		 
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在
        if   (sdCardExist)   
        {                               
          File sdDir = null; 
          sdDir = Environment.getExternalStorageDirectory();//获取根目录
          return sdDir.toString(); 
        } 
        return null;
  
  }

	/**
	 * 安装广播接收者
	 * 
	 */
	public class InstalBroad extends BroadcastReceiver {
		private static final String mACTION = "android.intent.action.PACKAGE_ADDED";

		@Override
		public void onReceive(Context context, Intent intent) {
			// 安装的广播
			if (intent.getAction().equals(mACTION)) {
				if (intent.getDataString() != null
						&& !intent.getDataString().equals("")) {
					// Drops the 8-character "package:" prefix; for example,
					// "package:com.example.game" gives "com.example.game".
					String packageName = intent.getDataString().substring(8);
					pakageInfoProvider.qpboxinstalList.add(packageName);

					File removefile = null;

					String removepath = Contant.INSTALPATH;
					if (removepath != null && !removepath.equals("")) {
						removefile = new File(removepath);
					}

					// With the delete setting on, the package leaves the archive lists and the
					// file at Contant.INSTALPATH is removed; the install itself is recorded either
					// way.
					if (manageSet.packadelete() == true) {
						if (pakageInfoProvider.velsariaPackaList
								.contains(packageName)) {
							pakageInfoProvider.velsariaPackaList.remove(packageName);
						}

						if (pakageInfoProvider.listappake.contains(packageName)) {
							pakageInfoProvider.listappake.remove(packageName);
						}
						if (pakageInfoProvider.listappname
								.contains(packageName)) {
							pakageInfoProvider.listappname.remove(packageName);
						}
						if (removefile != null) {
							removefile.delete();
						}
					}

					// Sent for every install broadcast with a non-empty data string, so listeners
					// can refresh the entry named in the extra "pck".
					Intent intentbroad = new Intent("managerSeting.done");
					intentbroad.putExtra("pck", packageName);

					mContext.sendBroadcast(intentbroad);
				}
			}
		}
	}

}
