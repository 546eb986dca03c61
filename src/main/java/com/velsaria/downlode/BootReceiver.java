/*
 * Handles package broadcasts once the shared DownloadGlobal is ready. Every broadcast with a
 * package URI calls seRunGame. On an install, it removes each entry with that package name from
 * the successful-installation list and deletes the entry's saved package when
 * isInstallDeleteSavePage is set.
 */
package com.velsaria.downlode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torrera.downlode.DownloadGlobal;
import com.velsaria.access.QiPaApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用安装、卸载的广播：刷新已安装的应用，装好后按设置删除安装包
 */
public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		DownloadGlobal global = QiPaApplication.downloadGlobal;
		// Returns early when the application has not set up DownloadGlobal or its context, or when
		// the broadcast carries no package URI.
		if (global == null || global.getContext() == null
				|| intent.getData() == null) {
			return;
		}
		// For a "package:" URI, the scheme-specific part is the package name.
		String packageName = intent.getData().getSchemeSpecificPart();
		global.seRunGame();
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
			List<AppBean> installed = global.getSuccessfulInstallation();
			// Loops over a copy so entries can be removed from the live list during the loop;
			// every entry matching the package name is removed, not just the first.
			for (AppBean app : new ArrayList<AppBean>(installed)) {
				if (packageName.equals(app.getPage())) {
					installed.remove(app);
					if (global.isInstallDeleteSavePage()) {
						deleteSavePage(app);
					}
				}
			}
		}
	}

	/**
	 * 删除应用的安装包（下载了一部分的也删）
	 */
	public static void deleteSavePage(AppBean app) {
		// A null or empty path means there is no package file to remove. The result of delete is
		// not checked.
		if (app.getSavePath() == null || app.getSavePath().equals("")) {
			return;
		}
		File file = new File(app.getSavePath());
		if (file.exists()) {
			file.delete();
		}
	}
}
