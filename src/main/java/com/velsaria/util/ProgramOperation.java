/*
 * Rewrites a caller's Intent in place to launch or uninstall a given package; the caller must
 * start it.
 */
package com.velsaria.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

/**
 * 对已安装的程序的操作：运行、卸载，都是把给定的Intent改成相应的请求
 */
public class ProgramOperation {

	/**
	 * 把intent改成启动pkgName的入口界面(MAIN/LAUNCHER)；找不到入口时intent不变
	 * @param activity 用于查询已安装程序
	 * @param intent 要改的Intent
	 * @param pkgName 程序包名
	 * @return Intent 改好的intent
	 */
	public static Intent run(Activity activity, Intent intent, String pkgName) {
		// Asks for launcher activities within that package only.
		Intent launcher = new Intent(Intent.ACTION_MAIN, null);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		launcher.setPackage(pkgName);
		List<ResolveInfo> apps = activity.getPackageManager()
				.queryIntentActivities(launcher, 0);
		if (apps != null && apps.size() > 0) {
			// When a package has several launcher activities, the first result is used.
			ResolveInfo ri = apps.get(0);
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			// Clearing any old data keeps an earlier URI from changing how the intent resolves.
			intent.setData(null);
			intent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
			// NEW_TASK makes the launched app open in its own task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	/**
	 * 把intent改成卸载pkgName的请求
	 * @param intent 要改的Intent
	 * @param pkgName 程序包名
	 */
	public static void uninstall(Intent intent, String pkgName) {
		// Other extras and flags already on the intent are left as they were.
		intent.setAction(Intent.ACTION_DELETE);
		intent.setData(Uri.parse("package:" + pkgName));
	}
}
