/*
 * Tracks each app the download screens show and gives it a numeric state by matching it against
 * installed packages, APK files found in a folder on external storage, and the waiting, active and
 * paused download queues. Each queue or catalogue is kept as parallel lists, one of objects and
 * one of names or package names, and the add and remove helpers change both at the same index so
 * that a name lookup yields the object's index. setContext must run first, because it supplies the
 * context and fills the installed and local package lists that setState reads. setState(List) runs
 * on each refresh: it swaps in live download objects and sums their progress into a status-bar
 * notification. When a download completes it can install the APK, play a sound and start the next
 * queued download.
 */
package com.torrera.downlode;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.velsaria.R;
import com.torrera.QPPApplication;
import com.velsaria.access.QiPaManageDownActivity;
import com.velsaria.downlode.AppBean;
import com.velsaria.downlode.ButtonManage;
import com.velsaria.downlode.Download;
import com.velsaria.util.GameBoxUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadGlobal {
	/**
	 * Filled only while tag is true, with entries whose state is 6 through 10; index i matches
	 * index i of names.
	 */
	public static List<AppBean> apps=new ArrayList<AppBean>();
	public static boolean tag=false;
	public static boolean state=false;
	private Context context;
	private int downNum = 2;// 同时下载的数量
	/**
	 * Waiting downloads; index i here matches index i of downloadWaitName.
	 */
	private List<Download> downloadWait = new ArrayList<Download>();
	private List<String> downloadWaitName = new ArrayList<String>();
	private List<Download> downs = new ArrayList<Download>();// 正在下载的游戏
	private List<String> downsName = new ArrayList<String>();
	/**
	 * An app found in this list has its state mapped to 2, 10 or 53 by setState; downOldsName
	 * holds the names at the same indexes.
	 */
	private List<Download> downOlds = new ArrayList<Download>();
	private List<String> downOldsName = new ArrayList<String>();
	private PackageManager pm;
	private List<AppBean> appListPackage = new ArrayList<AppBean>();
	private List<String> appListPackageName = new ArrayList<String>();// 本地安装包的包名
	/**
	 * Path, version and package name of one scanned APK share the same index across these three
	 * lists.
	 */
	private List<String> appListPackagePath = new ArrayList<String>();
	private List<String> appListPackageVersion = new ArrayList<String>();
	private List<AppBean> appListRun = new ArrayList<AppBean>();
	private List<String> appListRunName = new ArrayList<String>();// 已安装应用程序的包名
	private List<AppBean> successfulInstallation = new ArrayList<AppBean>();// 安装成功的游戏
	private boolean installDeleteSavePage=true;
	private List<AppBean> uninstallGame=new ArrayList<AppBean>();
	/**
	 * When true, setState hands a finished download to instal.
	 */
	private boolean downedInstall=true;
	private boolean backgroundDown=true;
	/**
	 * When true, a finished download plays a sound through downVoice.
	 */
	private boolean voicePrompt=true;
	
	public boolean isVoicePrompt() {
		return voicePrompt;
	}

	public void setVoicePrompt(boolean voicePrompt) {
		this.voicePrompt = voicePrompt;
	}

	/********************************* 下载进度的通知 ********************************/
	private List<NotificationManager> nms=new ArrayList<NotificationManager>();
	/**
	 * nms, nns, views and nmNames are parallel: CreateNotification appends one entry to each, and
	 * setProgres finds all four by the app name's index in nmNames.
	 */
	private List<Notification> nns=new ArrayList<Notification>();// 通知
	private List<RemoteViews> views=new ArrayList<RemoteViews>();
	private List<String> nmNames=new ArrayList<String>();
	/**
	 * Names of the apps in the static apps list, at matching indexes.
	 */
	private List<String> names=new ArrayList<String>();
	private List<AppBean> upgrade=new ArrayList<AppBean>();
	/**
	 * Holds the names of apps found in state 7, parallel to upgrade; a finished download is
	 * removed from both.
	 */
	private List<String> upgradeName=new ArrayList<String>();
	/**
	 * Keyed by app name, holding state-4 apps whose APK file exists; installName and install are
	 * parallel lists built alongside it.
	 */
	Map<String, AppBean> install_app =new HashMap<String, AppBean>();
	private List<String> installName = new ArrayList<String>();//可安装应用的名字
	private List<AppBean> install = new ArrayList<AppBean>();//可安装应用

	public List<String> getInstallName() {
		return installName;
	}

	public List<AppBean> getInstall() {
		return install;
	}

	public List<AppBean> getUpgrade() {
		return upgrade;
	}

	public Map<String, AppBean> getInstall_app() {
		return install_app;
	}

	public void setUpgrade(List<AppBean> upgrade) {
		this.upgrade = upgrade;
	}

	public List<String> getUpgradeName() {
		return upgradeName;
	}

	public void setUpgradeName(List<String> upgradeName) {
		this.upgradeName = upgradeName;
	}

	public boolean isBackgroundDown() {
		return backgroundDown;
	}

	public void setBackgroundDown(boolean backgroundDown) {
		this.backgroundDown = backgroundDown;
	}

	public boolean isDownedInstall() {
		return downedInstall;
	}

	public void setDownedInstall(boolean downedInstall) {
		this.downedInstall = downedInstall;
	}

	public List<AppBean> getUninstallGame() {
		return uninstallGame;
	}

	public void setUninstallGame(List<AppBean> uninstallGame) {
		this.uninstallGame = uninstallGame;
	}

	public boolean isInstallDeleteSavePage() {
		return installDeleteSavePage;
	}

	public void setInstallDeleteSavePage(boolean installDeleteSavePage) {
		this.installDeleteSavePage = installDeleteSavePage;
	}

	public List<AppBean> getSuccessfulInstallation() {
		return successfulInstallation;
	}

	public void setSuccessfulInstallation(List<AppBean> successfulInstallation) {
		this.successfulInstallation = successfulInstallation;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * 设置上下文 并且初始化应用程序列表
	 */
	public void setContext(Context contexts) {
		// Both scans read the package manager through this context, so it must be stored before
		// they run.
		this.context = contexts;
		setAppListPackage();
		setAppListRun();
	}

	/**
	 * 重新读取已安装的应用程序
	 */
	public void seRunGame() {
		// setAppListRun only appends, so without emptying both lists first every app would be
		// listed twice.
		appListRunName.removeAll(appListRunName);
		appListRun.removeAll(appListRun);
	    setAppListRun();
	}

	/**
	 * 添加系统中已安装的非系统应用程序
	 */
	private void setAppListRun() {
		// The package manager is fetched once and reused on later scans.
		if (pm == null) {
			pm = context.getPackageManager();
		}

		try {
			// GET_UNINSTALLED_PACKAGES also returns packages that were uninstalled but kept their
			// data.
			List<ApplicationInfo> listAppcations = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);

			// 按应用程序的名字排序
			Collections.sort(listAppcations, new ApplicationInfo.DisplayNameComparator(pm));

			// 过滤掉系统程序
			for (ApplicationInfo app : listAppcations) {
				// A clear FLAG_SYSTEM bit marks a user app. Any exception ends the loop silently,
				// leaving whatever was already appended.
				if ((app.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
					appListRun.add(getAppInfo(app));
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 根据应用信息得到应用程序
	 */
	private AppBean getAppInfo(ApplicationInfo app) {
		AppBean appInfo = new AppBean();
		appInfo.setName(app.loadLabel(pm).toString());
		appInfo.setPage(app.packageName);
		// The package name is appended here as a side effect, keeping appListRunName in the same
		// order as appListRun.
		appListRunName.add(app.packageName);
		try {
			// If the version lookup fails, the version fields stay unset but the app is still
			// returned and its name is already recorded.
			PackageInfo info = pm.getPackageInfo(app.packageName, 0);

			appInfo.setVersionNum(info.versionCode);
			appInfo.setVersionName(info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return appInfo;
	}

	/**
	 * 得到每个app所在的状态
	 * 
	 * @param listApp
	 */
	public synchronized  void setState( List<AppBean> listApp) {
		for (int i = 0; i < listApp.size(); i++) {
			AppBean app = listApp.get(i);
			// The incoming state is saved so it can be restored after the recomputation below.
			int appState = app.getState();
			int indexof = downloadWaitName.indexOf(app.getName());
			int indexof1 = downsName.indexOf(app.getName());
			int indexof2 = downOldsName.indexOf(app.getName());
			setState(app);
			// The active queue takes precedence over the waiting queue, and waiting over paused; a
			// replacement puts the Download's own AppBean into the list while app still refers to
			// the element read before it.
			if (indexof1 != -1) {
				listApp.remove(i);
				listApp.add(i, downs.get(indexof1).getApp());
			} else if (indexof != -1) {
				listApp.remove(i);
				listApp.add(i, downloadWait.get(indexof).getApp());
			} else if (indexof2 != -1) {
				// 进入老下载
				switch (app.getState()) {
				case 0:// 未安装的
					app.setState(2);
					break;
				case 6:// 已更新
					app.setState(10);
					break;
				case 5:// 本地版本安装
					app.setState(53);
					break;
				}
			}
			// 原状态不为0时保留原状态；暂停的下载已删除时不保留
			if(appState!=0&&!(indexof2==-1&&(appState==2||appState==10||appState==53))){
				app.setState(appState);
			}
			if(indexof1!=-1&& downs.size()>indexof1-1){
				// 设置下载通知
				CreateNotification(app);
				int progress = 0;
				Download ddown = downs.get(indexof1);
				// Progress is the sum of the map's values for part indexes 0 to size-1, and a
				// missing part counts as 0; two parts at 300 and 500 give 800.
				for (int h = 0; h < ddown.getDowns().size(); h++) {
					if (ddown.getMap().get(h) != null) {
						progress += ddown.getMap().get(h);
					}
				}
				listApp.get(i).setProgress(progress);
				app.setProgress(progress);
				// setProgres sets state 4 once progress reaches the size, which leads into the
				// completion branch below.
				setProgres(app);
				// On completion the app is dropped from the upgrade and paused lists before it is
				// installed and the next download is started.
				if (app.getState() == 4) {
					if (getUpgradeName().indexOf(app.getName())!=-1){
						getUpgrade().remove(getUpgradeName().indexOf(app.getName()));
						getUpgradeName().remove(getUpgradeName().indexOf(app.getName()));
					}
					if (getDownOldsName().indexOf(app.getName())!=-1){
						getDownOlds().remove(getDownOldsName().indexOf(app.getName()));
						getDownOldsName().remove(getDownOldsName().indexOf(app.getName()));
					}
					if (getDownsName().indexOf(app.getName())!=-1){
						getDowns().remove(getDownsName().indexOf(app.getName())!=-1);
						getDownsName().remove(getDownsName().indexOf(app.getName())!=-1);
					}
					if(isDownedInstall()){
						// 安装
						instal(app, new Intent(), getContext());
					}
					if(isVoicePrompt()){
						downVoice();
					}
					// Frees a slot so the next queued download can start.
					ButtonManage.openNextThread();
					downs.remove(indexof1);
					downsName.remove(indexof1);
					// The finished APK is recorded once per path as a local package, so later
					// lookups find it on disk.
					if(appListPackagePath.indexOf(app.getSavePath())==-1){
						appListPackageName.add(app.getPage());
						appListPackagePath.add(app.getSavePath());
						appListPackageVersion.add(app.getVersionName());
					}
				}
				
			}

			// This switch acts on whatever state the steps above left.
			switch (app.getState()) {
			case 1:
			case 9:
			case 52:
				// The state is recomputed only when the app is not in the active queue.
				if(indexof1==-1){
					setState(app);
				}
				break;
			case 4:// 本地版本
				// State 4 holds only while the saved file exists; otherwise the app falls back to
				// 0.
				File file = new File(app.getSavePath());
				if (file.exists()) {
					install_app.put(app.getName(), app);
					// The first sighting appends to both lists; later sightings replace the entry
					// at the name's index.
					if (installName.indexOf(app.getName()) == -1) {
						installName.add(app.getName());
						install.add(app);
					} else {
						install.set(installName.indexOf(app.getName()), app);
					}
				} else {
					app.setState(0);
				}
				break;
			case 6:// 安装并且是最新的
				// If the package is no longer installed, the state falls back to 4 when the saved
				// file exists and to 0 when it does not.
				if (appListRunName.indexOf(app.getPage()) == -1) {
					File file1 = new File(app.getSavePath());
					if (file1.exists()) {
						app.setState(4);
					} else {
						app.setState(0);
					}
				}
				break;
			case 7:// 安装但不是最新的
				if(upgradeName.indexOf(app.getName())==-1){
					upgrade.add(app);
					upgradeName.add(app.getName());
				}else{
					// upgradeName is unchanged, so removing and then inserting at the name's index
					// replaces the entry in place.
					upgrade.remove(upgradeName.indexOf(app.getName()));
					upgrade.add(upgradeName.indexOf(app.getName()),app);
				}
				break;
			}
			// The static tag decides whether states 6 to 10 are gathered into the static apps and
			// names lists.
			if(tag){
				switch (app.getState()) {
				case 6:// 安装并且是最新的
				case 7:// 安装但不是最新的
				case 8:
				case 9:
				case 10:
					int indexOfapp = names.indexOf(app.getName());
					if(indexOfapp==-1){
						names.add(app.getName());
						apps.add(app);
					}else{
						apps.remove(indexOfapp);
						apps.add(indexOfapp,app);
					}
					break;
				default:
					break;
				}
			}
		}
	}
	private void downVoice(){
		try {
			// Uses the shared instance's context; the player is released when playback ends, and
			// any failure is only printed.
			MediaPlayer mp = MediaPlayer.create(QPPApplication.downloadGlobal.getContext(), R.raw.download_complete);
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer player) {
					player.release();
				}
			});
			mp.start();
			System.out.println("播放声音");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 创建通知栏
	 */
	private void CreateNotification(AppBean app) {
		// Returns when the app is null or already has a notification, or when no context or
		// notification service is available.
		if(app==null||nmNames.indexOf(app.getName())!=-1){
			return;
		}
		if(QPPApplication.downloadGlobal.getContext()==null){
			return ;
		}
		// 系统状态栏通知控制器
		Object object=QPPApplication.downloadGlobal.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
		if(object==null||!(object instanceof NotificationManager)){
			return ;
		}
		NotificationManager nm=(NotificationManager) object;
		// 点击通知打开下载管理
		Intent intent = new Intent();
		// Tapping the notification opens the download manager activity, clearing any activities
		// above an existing instance of it.
		intent.setClass(context, QiPaManageDownActivity.class);	  
	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// 构建一个通知对象
		
		NotificationCompat.Builder mBuilder =new NotificationCompat.Builder(context);
		PendingIntent pending = PendingIntent.getActivity(context, 0,
				intent, 4194304);

		// 初始游戏下载情况和名称情况
		RemoteViews view = new RemoteViews(context.getPackageName(),
				R.layout.progress);
		// 设置通知消息
		mBuilder.setContent(view).setContentIntent(pending)
				.setTicker(app.getName());
		// 构建通知消息对象
		Notification nn = mBuilder.build();
		// The status-bar icon and the image in the progress layout use the same icon resource.
		nn.icon =GameBoxUtil.getIco(context);
		// 配置视图
		view.setImageViewResource(R.id.download_progress_img,
				GameBoxUtil.getIco(context));
		

		 // The four entries are appended together, so the name's index in nmNames selects all of
		 // them.
		 nms.add(nm);
		 nns.add(nn);
		 views.add(view);
		 nmNames.add(app.getName());
	}
	/**
	 * 按钮监听
	 */
	private void setOnClick() {
		BroadcastReceiver pauseReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
			}
		};
	}
	/**
	 * 设置下载进度通知
	 * @param app
	 */
	@SuppressLint("UseValueOf")
	private void setProgres(AppBean app) {
		// 处理百分比
		float size = app.getSize();
		// Example: size 2000 and progress 500 give b = 25 and the text "25%"; progress at or above
		// size gives b of 100 or more and state 4; a size of 0 gives NaN or infinity, and neither
		// passes b < 100, so the state also becomes 4.
		float progress = app.getProgress();
		Log.e("setProgres", "size=" + size + " progress=" + progress);
		float b = (progress / size) * 100;
		// 如果是100就修改状态

		if (!(b < 100)) {
			app.setState(4);
		}
		// 百分比取整
		DecimalFormat df = new DecimalFormat("0");
		// The state change above happens even when no notification exists; this return only skips
		// the view update.
		int indexof = nmNames.indexOf(app.getName());
		if(indexof==-1){
			return ;
		}
		RemoteViews view = views.get(indexof);
		Notification nn =nns.get(indexof);
		NotificationManager nm = nms.get(indexof);
		System.err.println(b);
		try {
			// DecimalFormat("0") rounds to a whole number, so 37.6 shows as 38; if the text cannot
			// be parsed as an Integer, the catch shows 0.
			view.setProgressBar(R.id.download_progressbar, 100, new Integer(
					df.format(b)), false);
		} catch (Exception e) {
			view.setProgressBar(R.id.download_progressbar, 100, 0, false);
		}
		try {
			view.setTextViewText(R.id.download_progress_text,
					new Integer(df.format(b)) + "%");
		} catch (Exception e) {
			view.setTextViewText(R.id.download_progress_text, "0%");
		}
		nn.contentView = view;
		// The notification id is taken from the game id, so each download updates its own
		// status-bar entry.
		nm.notify(new Integer(app.getGameId()), nn);
	}

	private void setState(AppBean app) {
		// The installed-package check comes before the local-file check, so an installed app is
		// never given a file-based state.
		int indexofInstall = appListPackageName.indexOf(app.getPage());
		int indexofPage = appListRunName.indexOf(app.getPage());
		if (indexofPage != -1) {// 已安装
			try {
				app.setInstalledVersionName(context.getPackageManager()
						.getPackageInfo(app.getPage(), 0).versionName);
				// newVersion is true when the catalogue version is not greater than the installed
				// one, giving 6; otherwise the state is 7.
				if(newVersion(app.getVersionName(), app.getInstalledVersionName())){
					app.setState(6);
				}else{
					app.setState(7);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		} else if (indexofInstall != -1) {// 判断本地安装包的版本
			try {
				// Version and path come from the local lists at the same index; 4 when the
				// catalogue version is not newer, otherwise 5.
				app.setLocalVersionName(appListPackageVersion.get(indexofInstall));
				app.setSavePath(appListPackagePath.get(indexofInstall));
				if(newVersion(app.getVersionName(), app.getLocalVersionName())){
					app.setState(4);
				}else{
					app.setState(5);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			// Neither installed nor found on disk.
			app.setState(0);
		}
	}
	
	private static boolean newVersion(String newStr,String installStr){
		// Equal versions count as current.
		if(versionCompare(newStr)<=versionCompare(installStr)){
			return true;
		}
		return false;
	}
	
	private static Long versionCompare(String vStr){
		Long versionValue=0L;
		if(vStr!=null&&!vStr.equals("")){
			try{
				if(vStr.contains(".")){
					int last=vStr.lastIndexOf(".");
					// Example: "1.2.3" gives versionCompare("1.2")*100 + 3 = (1*100 + 2)*100 + 3 =
					// 10203. A null or empty string gives 0, and a segment that is not a number
					// throws inside its own call, which is caught there and returns 0.
					versionValue=versionCompare(vStr.substring(0,last))*100+versionCompare(vStr.substring(last+1));
				}else{
					versionValue=Long.valueOf(vStr);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return versionValue;
	}

	/**
	 * 判断应用程序是否已安装
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean checkApkExist(Context context, String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			// NameNotFoundException means the package is absent; the flag also matches packages
			// uninstalled with their data kept.
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(packageName,
							PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	//是否有能处理该意图的应用程序
	public boolean checkApkExist( Context context, Intent intent ){
		   //获取包管理器  
		   PackageManager pm = context.getPackageManager();   
		   //查询能处理该意图的活动  
		   List pinfo = pm.queryIntentActivities(intent, 0);   
		   // True when at least one activity can handle the intent.
		   if (pinfo.size() > 0) 
		     return true;    
		   else 
		     return false;   
	}

	/**
	 * 添加本地文件中的游戏库appListPackage
	 */
	private void setAppListPackage() {
		// The scan runs only while external storage is mounted, starting at the velsaRia folder
		// under its root.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String path = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			File boxPath = new File(path + "/velsaRia");
			
			getqpboxfiles(boxPath);
		}
	}

	private void getqpboxfiles(File boxPath) {
		if (boxPath.exists()) {
			File[] files = boxPath.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					String abpath = files[i].getAbsolutePath();
					// Entries that are not APKs are recursed into; plain files return null from
					// listFiles and stop at the null check.
					if (abpath.endsWith(".apk")) {
						PackageInfo pinfo = context.getPackageManager()
								.getPackageArchiveInfo(abpath,
										PackageManager.GET_ACTIVITIES);
						// Archives that cannot be parsed return null and are skipped; the three
						// lists are appended together.
						if (pinfo != null) {
							appListPackagePath.add(abpath);
							appListPackageVersion.add(pinfo.versionName);
							appListPackageName.add(pinfo.packageName);
						}
					} else {
						getqpboxfiles(new File(abpath));
					}
				}
			}
		}
	}

	/**
	 * 运行应用程序
	 */
	 public static void run(final AppBean app,final Context context) {
		// This is null when the package has no launch activity, and then nothing starts; otherwise
		// the activity is started from the application context on a new thread.
		Intent intent =context.getPackageManager().getLaunchIntentForPackage(app.getPage());
		if (intent != null) {
			Thread th=new Thread(){
				@Override
				public void run() {
					super.run();
					QPPApplication.application.startActivity(intent);
				}
			};
			th.start();
		}
	}

	/**
	 * 安装应用程序，并加入到安装成功的应用里面
	 * @param 	app  安装的应用
	 * @param 	intents
	 * @param 	context
	 */
	public synchronized void instal(final AppBean app,Intent intents,final Context context) {
		final Intent intent= new Intent(Intent.ACTION_VIEW);
		// The app is added before the installer starts, and the install result is not checked
		// here.
		successfulInstallation.add(app);
		// Starting an activity from a non-activity context such as the application requires a new
		// task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//允许新的窗口启动
		Thread th=new Thread(){
			@Override
			public void run() {
				super.run();
				intent.setDataAndType(Uri.parse("file://"+ app.getSavePath()),"application/vnd.android.package-archive");		
				QPPApplication.application.startActivity(intent);
			}
		};
		th.start();		
	}

	public void uninstall(AppBean app,Intent intent,Context context){
		// An intent passed in by the caller keeps its own action; only its data is set here.
		if (intent==null){
			intent=new Intent(Intent.ACTION_DELETE);
		}
		Uri mPackageUri=Uri.parse("package:"+app.getPage());
		intent.setData(mPackageUri);
		context.startActivity(intent);
	}

	public List<AppBean> getAppListPackage() {
		return appListPackage;
	}

	public void setAppListPackage(List<AppBean> appListPackage) {
		this.appListPackage = appListPackage;
	}

	public List<String> getAppListPackageName() {
		return appListPackageName;
	}

	public void setAppListPackageName(List<String> appListPackageName) {
		this.appListPackageName = appListPackageName;
	}

	public List<AppBean> getAppListRun() {
		return appListRun;
	}

	public void setAppListRun(List<AppBean> appListRun) {
		this.appListRun = appListRun;
	}

	public List<String> getAppListRunName() {
		return appListRunName;
	}

	public void setAppListRunName(List<String> appListRunName) {
		this.appListRunName = appListRunName;
	}

	public List<Download> getDownOlds() {
		return downOlds;
	}

	public List<String> getDownOldsName() {
		return downOldsName;
	}

	public List<Download> getDownloadWait() {
		return downloadWait;
	}

	public void setDownloadWait(List<Download> downloadWait) {
		this.downloadWait = downloadWait;
	}

	public List<String> getDownloadWaitName() {
		return downloadWaitName;
	}

	public void setDownloadWaitName(List<String> downloadWaitName) {
		this.downloadWaitName = downloadWaitName;
	}

	public void addOdleDown(Download down) {
		String name = down.getApp().getName();
		// Replacing in place leaves downOldsName unchanged; a new download appends both the object
		// and its name.
		int dexof = downOldsName.indexOf(name);
		if (dexof != -1) {
			downOlds.remove(dexof);
			downOlds.add(dexof, down);
		} else {
			downOlds.add(down);
			addOldName(down.getApp().getName());
		}

	}
	public void addDownloadWait(Download down) {
		// There is no duplicate check; a name added twice appears twice, and removal by indexOf
		// drops the first match.
		downloadWait.add(down);
		downloadWaitName.add(down.getApp().getName());
	}
	public void removeDownloadWait(Download down) {
		String name = down.getApp().getName();
		int dexof = downloadWaitName.indexOf(name);
		if (dexof != -1) {
			downloadWait.remove(dexof);
			downloadWaitName.remove(dexof);
		}
	}

	private void addOldName(String name) {
		downOldsName.add(name);
	}

	public void removeOdleDown(Download down) {
		String name = down.getApp().getName();
		int dexof = downOldsName.indexOf(name);
		// The object and its name are removed at the same index.
		if (dexof != -1) {
			downOlds.remove(dexof);
			removeOldName(dexof);
		}

	}

	private void removeOldName(int dexof) {
		downOldsName.remove(dexof);
	}

	public List<Download> getDowns() {
		return downs;
	}

	public void addDown(Download down) {
		// The object and its name are appended together so the two lists keep the same indexes.
		downs.add(down);
		 System.out.println("==========走没哦组");
		addName(down.getApp().getName());
	}

	public void removeDown(Download down) {
		String name = down.getApp().getName();
		int dexof = downsName.indexOf(name);
		if (dexof != -1) {
			downs.remove(dexof);
			removeName(dexof);
		}

	}

	public int getDownNum() {
		return downNum;
	}

	public void setDownNum(int downNum) {
		this.downNum = downNum;
	}

	public List<String> getDownsName() {
		return downsName;
	}

	private void addName(String name) {
		 System.out.println("==========走了啊");
		downsName.add(name);
	}

	private void removeName(int dexof) {
		downsName.remove(dexof);
	}

	public void setAppBean(AppBean app1,AppBean app){
		// Every listed field is copied from app onto app1, so code holding app1 sees app's current
		// values.
		app1.setAdv(app.getAdv());
		app1.setAdvert(app.getAdvert());
		app1.setDownNum(app.getDownNum());
		app1.setDownUrl(app.getDownUrl());
		app1.setGameId(app.getGameId());
		app1.setHeadPath(app.getHeadPath());
		app1.setImgs(app.getImgs());
		app1.setInstalledVersionName(app.getInstalledVersionName());
		app1.setLocalVersionName(app.getLocalVersionName());
		app1.setMd5Code(app.getMd5Code());
		app1.setMemo(app.getMemo());
		app1.setName(app.getName());
		app1.setPage(app.getPage());
		app1.setProgress(app.getProgress());
		app1.setSavePath(app.getSavePath());
		app1.setSize(app.getSize());
		app1.setStar(app.getStar());
		app1.setState(app.getState());
		app1.setStrategy(app.isStrategy());
		app1.setTime(app.getTime());
		app1.setType(app.getType());
		app1.setType1(app.getType1());
		app1.setTypeId(app.getTypeId());
		app1.setVersionName(app.getVersionName());
		app1.setVersionNum(app.getVersionNum());
	}
}
