/*
 * Builds, once in the constructor, a list of installed applications for one filter code. The
 * package manager's list is sorted by display label, each entry is kept or dropped by its flag
 * bits, and each kept entry becomes an AppInfo with label, icon, package name and version. Kept
 * package names go into a parallel string list in the same order. An unknown filter code leaves
 * the AppInfo list null and the name list empty.
 */
package com.velsaria.util;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 应用程序信息查询
 * 
 */
public class AnZhuangHouChaXun {
	/**
	 * 所有应用程序
	 */
	public static final int FILTER_ALL_APP = 0;
	/**
	 * 系统程序
	 */
	public static final int FILTER_SYSTEM_APP = 1;
	/**
	 * 第三方应用程序
	 */
	public static final int FILTER_THIRD_APP = 2;

	/**
	 * SD卡应用程序
	 */
	public static final int FILTER_SDCARD_APP = 3;
	/**
	 * Set only by the constructor; queryFilterAppInfo switches on this field, not on its own
	 * argument.
	 */
	private int filter = FILTER_ALL_APP; // 过滤器
	private PackageManager pm;
	private List<AppInfo> mlistAppInfo;
	/**
	 * Filled as a side effect of getAppInfo, one entry per converted app.
	 */
	private List<String> list = new ArrayList<String>();

	private Activity activity;

	public AnZhuangHouChaXun(Activity activity, int appWeiZhi) {
		this.activity = activity;
		this.filter = appWeiZhi;
		// The query runs here, so both lists are complete once the constructor returns.
		setMlistAppInfo();
	}

	public List<String> getList() {
		return list;
	}

	private void setMlistAppInfo() {
		this.mlistAppInfo = queryFilterAppInfo(filter);
	}

	// 查询符合条件的applicationInfo集合
	private List<AppInfo> queryFilterAppInfo(int appFilter) {
		pm = activity.getPackageManager();
		List<ApplicationInfo> listAppcations = pm
				.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		Collections.sort(listAppcations, new ApplicationInfo.DisplayNameComparator(
						pm));
		List<AppInfo> appInfos = new ArrayList<AppInfo>(); // 保存过滤查到的AppInfo信息

		switch (filter) {
		case FILTER_ALL_APP: // 所有应用，直接将listAppcations的所有数据填充到applicationInfos
			appInfos.clear();
			for (ApplicationInfo app : listAppcations) {
				appInfos.add(getAppInfo(app));
			}
			break;
		case FILTER_SYSTEM_APP: // 通过循环判断将系统应用填充到applicationInfos
			appInfos.clear();
			for (ApplicationInfo app : listAppcations) {
				if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
					appInfos.add(getAppInfo(app));
				}
			}
			break;
		case FILTER_THIRD_APP: // 通过循环判断将第三方应用填充到applicationInfos
			appInfos.clear();
			for (ApplicationInfo app : listAppcations) {
				// 非系统程序
				if ((app.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
					appInfos.add(getAppInfo(app));
				}
			}
			break;
		case FILTER_SDCARD_APP: // 通过循环判断将SDcard应用填充到applicationInfos
			appInfos.clear();
			for (ApplicationInfo app : listAppcations) {
				if ((app.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
					appInfos.add(getAppInfo(app));
				}
			}
			break;
		default:
			appInfos = null;
			break;
		}
		return appInfos;
	}

	private AppInfo getAppInfo(ApplicationInfo app) {
		AppInfo appInfo = new AppInfo();
		appInfo.setAppLabel(app.loadLabel(pm).toString());
		appInfo.setAppIcon(app.loadIcon(pm));
		appInfo.setPkgName(app.packageName);
		list.add(app.packageName);
		setVersionNameAndVersionCode(appInfo, app.packageName);

		return appInfo;
	}

	private void setVersionNameAndVersionCode(AppInfo appInfo,
			String packageName) {
		try {
			PackageInfo packageInfo = activity.getPackageManager()
					.getPackageInfo(packageName, 0);
			appInfo.setVersionCode(packageInfo.versionCode);
			appInfo.setVersionName(packageInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public List<AppInfo> getMlistAppInfo() {
		return mlistAppInfo;
	}

}
