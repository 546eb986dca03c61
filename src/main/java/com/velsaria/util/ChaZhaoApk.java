/*
 * Collects apk archives from two folders into parallel lists. The constructor calls addPackage,
 * which hands each folder to getqpboxfiles. Every archive the package manager can parse adds one
 * AppInfo to lista and its package name to list, at the same position. Calling addPackage again
 * appends duplicates.
 */
package com.velsaria.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Scans the velsaria folder on external storage, then the app's files folder, for apk archives. Each
 * archive that can be read becomes one AppInfo and one package name.
 */
public class ChaZhaoApk {
	private AppInfo app;
	private List<String> list = new ArrayList<String>();
	private List<AppInfo> lista = new ArrayList<AppInfo>();

	public ChaZhaoApk(Context context) {
		app = new AppInfo();
		addPackage(context);
	}

	public List<String> getList() {
		return list;
	}

	public void addPackage(Context context) {
		// "mounted" is the value of Environment.MEDIA_MOUNTED; without a mounted card only the
		// files folder is scanned.
		if (Environment.getExternalStorageState().equals("mounted")) {
			String apkPath = Environment.getExternalStorageDirectory()
					+ File.separator + "velsaria";
			File file = new File(apkPath);
			getqpboxfiles(file, context);

		}
		File file = new File("data" + File.separator + "data"
				+ File.separator + "com.velsaria" + File.separator + "files");
		getqpboxfiles(file, context);
	}

	public void getqpboxfiles(File file, Context context) {
		if (file.exists()) {
			// listFiles returns null when the path is not a directory or cannot be read.
			File[] files = file.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					String abpath = files[i].getAbsolutePath();
					if (abpath.endsWith(".apk")) {
						PackageInfo pi = context.getPackageManager()
								.getPackageArchiveInfo(abpath,
										PackageManager.GET_ACTIVITIES);
						// Null when the archive cannot be parsed; such files are skipped.
						if (pi != null) {
							// 每个安装包使用独立的AppInfo
							app = new AppInfo();
							app.setPkgName(pi.packageName);
							app.setVersionName(pi.versionName);
							app.setApkPath(abpath);
							lista.add(app);
							list.add(pi.packageName);
						}
					}
				}
			}
		}
	}

	public List<AppInfo> getLista() {
		return lista;
	}

}
