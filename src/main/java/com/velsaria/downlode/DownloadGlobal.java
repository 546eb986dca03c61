/*
 * Tracks downloads and the install state of games for the rest of the program, keeping each list
 * of objects in step with a list of names so that a lookup is indexOf on the names and then get on
 * the objects. setContext must be called first: it stores the Context, scans the velsaRia folder
 * on external storage for APK files, and collects the package names of installed non-system apps.
 * setState(List) then uses those scans to give each AppBean a numeric state. It also swaps in the
 * live bean held by an active or waiting Download and updates that app's progress notification.
 * When a download finishes it starts the install, plays the sound and asks ButtonManage to open
 * the next thread.
 */
package com.velsaria.downlode;

import android.app.Activity;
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
import com.velsaria.access.QiPaApplication;
import com.velsaria.access.QiPaManageDownActivity;
import com.velsaria.util.GameBoxUtil;
import com.velsaria.util.LognImageUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 动态数据
 */
public class DownloadGlobal {
    /**
     * Kept in step with names by index, and filled only while tag is true.
     */
    public static List<AppBean> apps = new ArrayList<AppBean>();//状态为6到10的游戏的集合

    /**
     * When true, setState(List) also copies beans in states 6 to 10 into the static apps list.
     */
    public static boolean tag = false;//是否下载列表界面，如果是统计下载更新和可运行的游戏数量

    public static boolean state = false;

    private Context context;

    /**
     * Nothing in this class reads the value apart from getDownNum and setDownNum.
     */
    private int downNum = 2;//能同时下载的应用数量

    /**
     * Index i here and in downloadWaitName describe the same entry; addDownloadWait and
     * removeDownloadWait change both lists together.
     */
    private List<Download> downloadWait = new ArrayList<Download>();//等待list  下载按钮激活

    private List<String> downloadWaitName = new ArrayList<String>();// 下载等待集合名字

    /**
     * Kept in step with downsName by addDown and removeDown; setState(List) uses this list to find
     * live progress.
     */
    private List<Download> downs = new ArrayList<Download>();// 正在下载的list

    private List<String> downsName = new ArrayList<String>();// 正在下载的集合名字

    /**
     * Kept in step with downOldsName; a name found only here makes setState(List) map state 0 to
     * 2, 5 to 53 and 6 to 10.
     */
    private List<Download> downOlds = new ArrayList<Download>();// 废弃的

    private List<String> downOldsName = new ArrayList<String>();

    private List<AppBean> appListPackage = new ArrayList<AppBean>();// 所有可安装的应用 名字 版本 路径

    /**
     * Entry i of appListPackageName, appListPackagePath and appListPackageVersion describes the
     * same APK file; the folder scan and finished downloads append to all three together.
     */
    private List<String> appListPackageName = new ArrayList<String>();// 所有可安装的应用

    private List<String> appListPackagePath = new ArrayList<String>();// 所有可安装的应用 路径

    private List<String> appListPackageVersion = new ArrayList<String>();// 所有可安装的应用  版本

    private List<AppBean> appListRun = new ArrayList<AppBean>();// 所有可运行的应用

    private PackageManager pm;

    /**
     * Package names of installed non-system apps; the scan only appends, so seRunGame empties the
     * list before scanning again.
     */
    private List<String> appListRunName = new ArrayList<String>();// 所有可运行的应用

    private List<AppBean> successfulInstallation = new ArrayList<AppBean>();// 成功安装的应用

    private boolean installDeleteSavePage = true;//安装后是否删除安装包

    private List<AppBean> uninstallGame = new ArrayList<AppBean>();//游戏不存在的游戏

    private boolean downedInstall = true;//下载后安装

    private boolean backgroundDown = true;

    private boolean voicePrompt = true;//下载完成提示音

    /**
     * The lists nms, nns, views and nmNames share an index per app name, and CreateNotification
     * adds to them once per name.
     */
    private List<NotificationManager> nms = new ArrayList<NotificationManager>();// 通知集合

    private List<Notification> nns = new ArrayList<Notification>();// 通知集合

    private List<RemoteViews> views = new ArrayList<RemoteViews>();// 通知集合

    private List<String> nmNames = new ArrayList<String>();

    private List<String> names = new ArrayList<String>();//统计后台更新需要数据

    private boolean set = false;

    /**
     * Kept in step with upgradeName, and filled with beans that reach state 7.
     */
    private List<AppBean> upgrade = new ArrayList<AppBean>();//可升级的应用

    private List<String> upgradeName = new ArrayList<String>();

    /**
     * Kept in step with install, and filled with state 4 beans whose saved file exists.
     */
    private List<String> installName = new ArrayList<String>();//可安装应用的名字

    private List<AppBean> install = new ArrayList<AppBean>();//可安装应用

    private List<AppBean> installPackage = new ArrayList<AppBean>();//安装成功

    public boolean isVoicePrompt() {
        return voicePrompt;
    }

    public void setVoicePrompt(boolean voicePrompt) {
        this.voicePrompt = voicePrompt;
    }

    public List<String> getInstallName() {
        return installName;
    }

    public void setInstallName(List<String> installName) {
        this.installName = installName;
    }

    public List<AppBean> getInstall() {
        return install;
    }

    public void setInstall(List<AppBean> install) {
        this.install = install;
    }

    public List<AppBean> getUpgrade() {
        return upgrade;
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

    public void setContext(Context context) {
        // Both scans below call context.getPackageManager, so the field must be set before they
        // run.
        this.context = context;
        setAppListPackage();
        setAppListRun();

    }

    public void seRunGame() {
        // removeAll with the list itself empties it, so the scan below does not add names a second
        // time.
        appListRunName.removeAll(appListRunName);
        setAppListRun();
    }

    private void setAppListRun() {
        // The PackageManager is cached on the first call and reused by later rescans.
        if (pm == null) {
            pm = context.getPackageManager();
        }
        // 获取设备上所有安装的应用程序
        List<ApplicationInfo> listAppcations = pm
                .getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        // 使用Collections 按应用程序名称排序
        try {
            // If sorting fails the exception is swallowed and the list stays in the order the
            // PackageManager gave.
            Collections.sort(listAppcations,
                    new ApplicationInfo.DisplayNameComparator(pm));
        } catch (Exception e) {
        }
        for (ApplicationInfo app : listAppcations) {
            // The masked flag is 0 for user-installed apps, so only non-system packages are kept.
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                appListRunName.add(app.packageName);
            }
        }
    }

    /**
     * 循环判断游戏是否有新过版本 ，是否下载过
     *
     * @param listApp
     */

    public synchronized void setState(List<AppBean> listApp) {
        // Works on the caller's list in place, so element i may be replaced by the bean owned by a
        // Download; appState keeps the state the caller gave before reclassification.
        for (int i = 0; i < listApp.size(); i++) {
            AppBean app = listApp.get(i);
            int appState = app.getState();
            int waitIndex = downloadWaitName.indexOf(app.getName());
            int downIndex = downsName.indexOf(app.getName());
            int oldIndex = downOldsName.indexOf(app.getName());
            // Reclassifies from the scans: installed packages get 6 or 7, local APKs get 4 or 5,
            // and anything else gets 0.
            setState(app);
            // An active download takes priority over a waiting one, and a waiting one takes
            // priority over an old one; the first two put the Download's own bean into the list.
            if (downIndex != -1) {
                listApp.remove(i);
                listApp.add(i, downs.get(downIndex).getApp());
            } else if (waitIndex != -1) {
                listApp.remove(i);
                listApp.add(i, downloadWait.get(waitIndex).getApp());
            } else if (oldIndex != -1) {
                switch (app.getState()) {
                    case 0:
                        app.setState(2);
                        break;
                    case 5:
                        app.setState(53);
                        break;
                    case 6:
                        app.setState(10);
                        break;
                    case 1:
                        break;
                    default:
                        break;
                }
            }
            // A nonzero state from the caller overrides the one just computed, so only beans that
            // came in with state 0 keep the classification; this acts on the original bean, not on
            // a replacement put into the list.
            if (appState != 0) {
                app.setState(appState);
            }

            // For an active download, progress is the sum of the per-part counts in getMap under
            // keys 0 to getDowns().size()-1, and a missing part counts as 0; for example, parts of
            // 300 and 200 give 500.
            if (downIndex != -1) {
                app = listApp.get(i);
                CreateNotification(app);
                int load = 0;
                Download down = downs.get(downIndex);
                for (int j = 0; j < down.getDowns().size(); j++) {
                    if (down.getMap().get(j) != null)
                        load += (Integer) down.getMap().get(j);
                }
                listApp.get(i).setProgress(load);
                // setProgres updates the notification and sets state 4 once progress reaches the
                // size, which the check below reacts to.
                setProgres(app);
                System.out.println(appState + "========" + app.getState());
                // Finishing a download removes it from the upgrade and old lists, installs the
                // package if downedInstall is set and plays a sound if voicePrompt is set.
                if (app.getState() == 4) {
                    if (getUpgradeName().indexOf(app.getName()) != -1) {
                        getUpgrade().remove(getUpgradeName().indexOf(app.getName()));
                        getUpgradeName().remove(getUpgradeName().indexOf(app.getName()));
                    }
                    if (getDownOldsName().indexOf(app.getName()) != -1) {
                        getDownOlds().remove(getDownOldsName().indexOf(app.getName()));
                        getDownOldsName().remove(getDownOldsName().indexOf(app.getName()));
                    }
                    if (getDownsName().indexOf(app.getName()) != -1) {
                        getDowns().remove(getDownsName().indexOf(app.getName()) != -1);
                        getDownsName().remove(getDownsName().indexOf(app.getName()) != -1);
                    }
                    if (DownloadGlobal.this.isDownedInstall()) {
                        instal(app, new Intent(), DownloadGlobal.this.getContext());
                    }
                    if (DownloadGlobal.this.isVoicePrompt()) {
                        downVoice();
                    }
                    ButtonManage.openNextThread();
                    // Removed by the index found at the start of the loop, and the name list by
                    // the same index, so the two lists stay paired.
                    downs.remove(downIndex);
                    downsName.remove(downIndex);
                    // The path is the key, so a finished file already in the APK lists is not
                    // added again, and later classification finds it as a local package.
                    if (appListPackagePath.indexOf(app.getSavePath()) == -1) {
                        appListPackageName.add(app.getPage());
                        appListPackagePath.add(app.getSavePath());
                        appListPackageVersion.add(app.getVersionName());
                    }
                }
            }
            // Acts on the state as it now stands: states 1, 9 and 52 are reclassified when the app
            // is not downloading, and states 4, 6 and 7 are checked against the file system or
            // added to the install and upgrade lists.
            switch (app.getState()) {
                case 0:
                    break;
                case 1:
                    if (downIndex == -1)
                        setState(app);

                    break;
                case 2:
                    break;
                case 3:
                    break;
                case 4:
                    File file = new File(app.getSavePath());
                    // A state 4 app whose file is gone goes back to 0 and is not added to the
                    // install list.
                    if (!file.exists()) {
                        app.setState(0);
                    } else if (installName.indexOf(app.getName()) == -1) {
                        installName.add(app.getName());
                        install.add(app);
                    } else {
                        // An app already in the list is replaced at the same index, so install and
                        // installName stay aligned.
                        install.remove(installName.indexOf(app.getName()));
                        install.add(installName.indexOf(app.getName()), app);
                    }
                    break;
                case 5:
                    break;
                case 6:
                    // If the package is no longer installed, the state falls back to 4 when the
                    // saved APK still exists and to 0 when it does not.
                    if (appListRunName.indexOf(app.getPage()) == -1) {
                        if (new File(app.getSavePath()).exists()) {
                            app.setState(4);
                        } else
                            app.setState(0);
                    }
                    break;
                case 7:
                    if (upgradeName.indexOf(app.getName()) == -1) {
                        upgrade.add(app);
                        upgradeName.add(app.getName());
                    } else {
                        upgrade.remove(upgradeName.indexOf(app.getName()));
                        upgrade.add(upgradeName.indexOf(app.getName()), app);
                    }
                    break;
                case 8:

                    break;
                case 9:
                case 52:
                    if (downIndex == -1)
                        setState(app);
                    break;
                default:
                    break;
            }
            if (tag) {
                switch (app.getState()) {
                    case 0:
                        break;
                    case 1:
                        break;
                    case 2:
                        break;
                    case 3:
                        break;
                    case 4:
                        break;
                    case 5:
                        break;
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                        // names and apps share an index, so an app seen again replaces its old
                        // entry in place.
                        int nameIndex = names.indexOf(app.getName());
                        if (nameIndex == -1) {
                            names.add(app.getName());
                            apps.add(app);
                        } else {
                            apps.remove(nameIndex);
                            apps.add(nameIndex, app);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

    }

    private void downVoice() {
        try {
            // The raw resource is played through the Context of the application's shared
            // DownloadGlobal; any failure is printed and ignored, so the completion steps in
            // setState(List) still run.
            MediaPlayer mp = MediaPlayer.create(QiPaApplication.downloadGlobal
                    .getContext(), R.raw.download_complete);
            // The player releases itself once playback ends, because nothing else keeps a
            // reference to it.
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

    // 创建通知
    private void CreateNotification(AppBean app) {
        // Builds a notification only the first time a name is seen; it is not posted here, because
        // setProgres posts it with notify.
        if (nmNames.indexOf(app.getName()) == -1) {
            NotificationManager nm = (NotificationManager) QiPaApplication.downloadGlobal
                    .getContext().getSystemService(
                            Context.NOTIFICATION_SERVICE);
            Intent guideIntent = new Intent();
            // Tapping the notification opens QiPaManageDownActivity with CLEAR_TOP, so an existing
            // instance comes to the front.
            guideIntent.setClass(context, QiPaManageDownActivity.class);
            guideIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            PendingIntent pt = PendingIntent.getActivity(context, 0,
                    guideIntent, 4194304);
            RemoteViews view = new RemoteViews(QiPaApplication.downloadGlobal
                    .getContext().getPackageName(), R.layout.progress);
            mBuilder.setContent(view).setContentIntent(pt)
                    .setTicker(app.getName());
            Notification nn = mBuilder.build();
            // The notification icon and the image in the layout both depend on the result of
            // GameBoxUtil.checkGameBox.
            if (GameBoxUtil.checkGameBox(context)) {
                nn.icon = LognImageUtil.getLognID(context);
                view.setImageViewResource(R.id.download_progress_img, LognImageUtil.getLognID(context));
            } else {
                nn.icon = R.drawable.icon_7pa;
                view.setImageViewResource(R.id.download_progress_img, R.drawable.icon_7pa);
            }
            // The four lists are appended together, so index i in each belongs to the name at
            // index i of nmNames.
            nms.add(nm);
            nns.add(nn);
            views.add(view);
            nmNames.add(app.getName());
        }

    }

    private void setOnClick() {
        BroadcastReceiver receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
            }
        };
    }

    // 设置进度
    private void setProgres(AppBean app) {
        // The percentage is progress/size*100; for example, size 2000 and progress 500 give 25.0,
        // so the bar shows 25 and the text shows 25%.
        float size = app.getSize();
        float progress = app.getProgress();
        Log.e("setProgres", "size=" + size + " progress=" + progress);
        float percentage = (progress / size) * 100;
        // A percentage of 100 or more moves the bean to state 4, the finished state that
        // setState(List) acts on.
        if (!(percentage < 100)) {
            app.setState(4);
        }
        // A pattern of 0 keeps no decimals, so a value such as 24.6 is formatted as 25 before it
        // goes into the bar and the text.
        DecimalFormat df = new DecimalFormat("0");
        // 设置通知的事件消息
        int index = nmNames.indexOf(app.getName());
        if (index != -1) {
            RemoteViews view = views.get(index);
            Notification nn = nns.get(index);
            NotificationManager nm = nms.get(index);
            System.err.println(percentage);
            view.setProgressBar(R.id.download_progressbar, 100, new Integer(
                    df.format(percentage)), false);
            view.setTextViewText(R.id.download_progress_text, new Integer(
                    df.format(percentage)) + "%");
            nn.contentView = view;
            // The game id is the notification id, so each app updates its own notification rather
            // than posting a new one.
            nm.notify(new Integer(app.getGameId()), nn);
        }
    }

    /**
     * 设置包的状态
     *
     * @param app
     */
    private void setState(AppBean app) {
        // An installed package takes priority over a local APK, and either one takes priority over
        // state 0.
        int packageIndex = appListPackageName.indexOf(app.getPage());// 所有安装包的包名小于0没安装包
        int runIndex = appListRunName.indexOf(app.getPage());// 所有运行的应用包名小于0没安装
        if (runIndex != -1) {// 运行更新应用
            try {
                // With a remote version of 1.2 and an installed version of 1.3, newVersion
                // compares 102 with 103, gets true and sets 6; if the package lookup fails, the
                // state is left unchanged.
                app.setInstalledVersionName(context.getPackageManager()
                        .getPackageInfo(app.getPage(), 0).versionName);
                if (newVersion(app.getVersionName(),
                        app.getInstalledVersionName())) {
                    app.setState(6);
                } else {
                    app.setState(7);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else if (packageIndex != -1) {// 安装包应用
            try {
                // Copies the scanned version and path of the APK onto the bean before comparing,
                // so its savePath points at the file that was found.
                app.setLocalVersionName(appListPackageVersion.get(packageIndex));
                app.setSavePath(appListPackagePath.get(packageIndex));

                if (newVersion(app.getVersionName(), app.getLocalVersionName()))
                    app.setState(4);
                else
                    app.setState(5);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // 不在安装包，更新包与运行包
            app.setState(0);
        }
    }

    private static boolean newVersion(String versionName, String versionName2) {
        // True when the first version's number is less than or equal to the second's; for example,
        // 1.2 against 1.2 gives true.
        if (versionCompare(versionName) <= versionCompare(versionName2)) {
            return true;
        }
        return false;
    }

    // 把"1.2.3"形式的版本号按每段100进位换算成数字
    private static Long versionCompare(String version) {
        // For example, 1.2.3 splits at the last dot into 1.2 and 3, giving (1*100+2)*100+3 =
        // 10203; a null or empty string gives 0.
        Long v = 0L;
        try {
            if (version != null && !version.equals("")) {
                if (version.contains(".")) {
                    int lastIndex = version.lastIndexOf(".");
                    v = versionCompare(version.substring(0, lastIndex)) * 100
                            + versionCompare(version.substring(lastIndex + 1));
                } else {
                    return Long.valueOf(version);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }

        return v;
    }

    /**
     * 获取应用的信息
     *
     * @param app
     * @return
     */
    private AppBean getAppInfo(ApplicationInfo app) {
        // Fills only the package name, the ApplicationInfo name and, if the lookup works, the
        // version name; it also appends app.name to appListRunName.
        AppBean appInfo = new AppBean();
        appInfo.setPage(app.packageName);
        appInfo.setName(app.name);
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(app.packageName, 0);
            appInfo.setVersionName(packageInfo.versionName);
            System.out.println();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        appListRunName.add(app.name);
        return appInfo;
    }

    /**
     * 判断是否安装目标应用
     *
     * @param packageName 目标应用安装后的包名
     * @return 是否已安装目标应用
     */
    public static boolean checkApkExist(Context context, String packageName) {
        // Null or empty input returns false without querying; otherwise the package is counted as
        // present when getApplicationInfo does not throw NameNotFoundException.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean checkApkExist(Context context, Intent intent) {
        // True when at least one activity can handle the intent.
        List<ResolveInfo> list = context.getPackageManager()
                .queryIntentActivities(intent, 0);
        if (list.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 扫描qpBox目录下所有的apk文件
     */
    private void setAppListPackage() {
        // If external storage is not mounted, nothing is scanned and the APK lists keep whatever
        // they already hold.
        boolean isSdcardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (isSdcardExist) {
            String path = Environment
                    .getExternalStorageDirectory().getAbsolutePath()
                    + "/velsaRia";
            File file = new File(path);
            getqpboxfiles(file);
        }
    }

    private void getqpboxfiles(File file) {
        // Walks the folder recursively, sending any entry that does not end in .apk back through
        // this method; a plain file fails the null check on listFiles and is skipped.
        if (file.exists()) {
            File[] qpfile = file.listFiles();
            if (qpfile != null) {
                for (int j = 0; j < qpfile.length; j++) {
                    String filename = qpfile[j].getAbsolutePath();
                    if (filename.endsWith(".apk")) {// 以apk结尾的文件
                        PackageInfo appInfo = context.getPackageManager()
                                .getPackageArchiveInfo(filename,
                                        PackageManager.GET_ACTIVITIES);
                        // Archives that the PackageManager cannot parse return null and are left
                        // out, so the three lists only grow together.
                        if (appInfo != null) {
                            appListPackagePath.add(filename);
                            appListPackageVersion.add(appInfo.versionName);
                            appListPackageName.add(appInfo.packageName);
                        }
                    } else {
                        getqpboxfiles(new File(filename));
                    }
                }
            }
        }
    }

    /**
     * 运行所选应用
     *
     * @param app
     */
    public static void run(final AppBean app, final Context context) {
        // 运行所选应用
        Intent Intent = context.getPackageManager()
                .getLaunchIntentForPackage(app.getPage());
        // The launch intent comes from getLaunchIntentForPackage and is started on a new thread.
        final Intent intent = Intent;
        Thread t = new Thread() {
            @Override
            public void run() {
                super.run();
                context.startActivity(intent);
            }
        };
        t.start();
    }

    /**
     * 安装所选应用
     *
     * @param app
     */
    public synchronized void instal(final AppBean app, Intent intent1,
                                    final Context context) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        // The bean is recorded before the installer starts, so this list holds every install
        // request made.
        successfulInstallation.add(app);
        System.out.println(app.getSavePath());
        // 安装所选应用
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Thread t = new Thread() {
            @Override
            public void run() {
                super.run();
                // The installer receives a file URI for the saved path with the APK MIME type; the
                // context must be an Activity because of the cast for startActivityForResult with
                // request code 0.
                intent.setDataAndType(Uri.parse("file://" + app.getSavePath()),
                        "application/vnd.android.package-archive");
                ((Activity) context).startActivityForResult(intent, 0);
            }
        };
        t.start();

    }

    /**
     * 卸载所选应用
     *
     * @param app
     */
    public void uninstall(AppBean app, Intent intent, Context context) {
        // 卸载所选应用
        if (intent == null) {
            // Without an intent from the caller a bare one is made; only the package: data is set
            // here, so any action comes from the caller's intent.
            intent = new Intent();
        }
        intent.setData(Uri.parse("package:" + app.getPage()));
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
        // Replaces an old download that has the same app name in place; otherwise it appends to
        // both lists.
        String name = down.getApp().getName();
        int index = downOldsName.indexOf(name);
        if (index != -1) {
            downOlds.remove(index);
            downOlds.add(index, down);
        } else {
            downOlds.add(down);
            addOldName(down.getApp().getName());
        }
    }

    public void addDownloadWait(Download down) {
        // Appends without checking for duplicates; removeDownloadWait removes only the first
        // match.
        downloadWait.add(down);
        downloadWaitName.add(down.getApp().getName());
    }

    public void removeDownloadWait(Download down) {
        String name = down.getApp().getName();
        int index = downloadWaitName.indexOf(name);
        if (index != -1) {
            downloadWait.remove(index);
            downloadWaitName.remove(index);
        }
    }

    private void addOldName(String name) {
        downOldsName.add(name);
    }

    public void removeOdleDown(Download down) {
        String name = down.getApp().getName();
        int index = downOldsName.indexOf(name);
        if (index != -1) {
            downOlds.remove(index);
            removeOldName(index);
        }
    }

    private void removeOldName(int name) {
        downOldsName.remove(name);
    }

    public List<Download> getDowns() {
        return downs;
    }

    public void addDown(Download down) {
        // Appends to both lists so that downs and downsName stay aligned.
        downs.add(down);
        System.out.println("==========走没哦组");
        addName(down.getApp().getName());
    }

    public void removeDown(Download down) {
        String name = down.getApp().getName();
        // Removes the first entry with the same app name from both lists, and does nothing if the
        // name is not there.
        int index = downsName.indexOf(name);
        if (index != -1) {
            downs.remove(index);
            removeName(index);
        }
    }

    public int getDownNum() {
        return downNum;
    }

    public void setDownNum(int n) {
        this.downNum = n;
    }

    public List<String> getDownsName() {
        return downsName;
    }

    private void addName(String name) {
        System.out.println("==========走了啊");
        downsName.add(name);
    }

    private void removeName(int name) {
        downsName.remove(name);
    }

    public void setAppBean(AppBean oldApp, AppBean app) {
        // Copies each field onto oldApp rather than swapping objects, so code that still holds
        // oldApp sees the new values.
        oldApp.setAdv(app.getAdv());
        oldApp.setAdvert(app.getAdvert());
        oldApp.setDownNum(app.getDownNum());
        oldApp.setDownUrl(app.getDownUrl());
        oldApp.setGameId(app.getGameId());
        oldApp.setHeadPath(app.getHeadPath());
        oldApp.setImgs(app.getImgs());
        oldApp.setInstalledVersionName(app.getInstalledVersionName());
        oldApp.setLocalVersionName(app.getLocalVersionName());
        oldApp.setMd5Code(app.getMd5Code());
        oldApp.setMemo(app.getMemo());
        oldApp.setName(app.getName());
        oldApp.setPage(app.getPage());
        oldApp.setProgress(app.getProgress());
        oldApp.setSavePath(app.getSavePath());
        oldApp.setSize(app.getSize());
        oldApp.setStar(app.getStar());
        oldApp.setState(app.getState());
        oldApp.setStrategy(app.isStrategy());
        oldApp.setTime(app.getTime());
        oldApp.setType(app.getType());
        oldApp.setType1(app.getType1());
        oldApp.setTypeId(app.getTypeId());
        oldApp.setVersionName(app.getVersionName());
        oldApp.setVersionNum(app.getVersionNum());
    }

}
