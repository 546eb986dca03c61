/*
 * Lists the phone's installed non-system apps and the apk files in the download folders, both on
 * the SD card and in the app's files directory. The constructor fills qpboxinstalList and
 * velsariaPackaList from one scan, so they reflect only that moment. Only getAppInfoForPath adds
 * to velsariaPackaList later. Each AppInfo gets a label, an icon, a date, a size in MB and a
 * one-letter title for grouping.
 */
package com.velsaria.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.velsaria.entity.AppInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 手机上已安装的应用和下载目录里的安装包（按包名记录）
 */
public class PakageInfoProvider {

	/**
	 * 已安装的（非系统）应用的包名
	 */
	public List<String> qpboxinstalList = new ArrayList<String>();

	/**
	 * 下载目录里的安装包的包名
	 */
	public List<String> velsariaPackaList = new ArrayList<String>();

	/**
	 * 请求过下载的应用的包名
	 */
	public List<String> listappake = new ArrayList<String>();

	/**
	 * 请求过下载的应用的包名（下载更新时查找安装路径用）
	 */
	public List<String> listappname = new ArrayList<String>();

	private Context context;

	private PackageManager pm;

	/**
	 * Scans everything at once, so construction is slow with many apps or apks.
	 */
	public PakageInfoProvider(Context context) {
		this.context = context;
		this.pm = context.getPackageManager();
		for (AppInfo app : getuserAppInfo()) {
			qpboxinstalList.add(app.getPackageName());
		}
		for (File file : getPackageFiles()) {
			// A file that cannot be parsed as a package returns null and is skipped.
			PackageInfo info = pm.getPackageArchiveInfo(file.getAbsolutePath(), 0);
			// The same package found in both folders is recorded once.
			if (info != null && !velsariaPackaList.contains(info.packageName)) {
				velsariaPackaList.add(info.packageName);
			}
		}
	}

	/**
	 * 已安装的非系统应用
	 */
	public List<AppInfo> getuserAppInfo() {
		List<AppInfo> list = new ArrayList<AppInfo>();
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		for (PackageInfo info : packages) {
			ApplicationInfo ai = info.applicationInfo;
			// Skips system apps and this app itself.
			if (ai == null || (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0
					|| info.packageName.equals(context.getPackageName())) {
				continue;
			}
			AppInfo app = new AppInfo();
			app.setAppName(ai.loadLabel(pm).toString());
			app.setPackageName(info.packageName);
			app.setDrawable(ai.loadIcon(pm));
			app.setAppTime(new SimpleDateFormat("yyyy-MM-dd").format(new Date(
					info.firstInstallTime)));
			if (ai.sourceDir != null) {
				app.setDirpath(ai.sourceDir);
				// File sizes go through MathUtil, so 1572864 bytes becomes "1.50MB".
				app.setAppSize(MathUtil.formatToString(new File(ai.sourceDir)
						.length()) + "MB");
			}
			app.setUntalTitle(title(app.getAppName()));
			list.add(app);
		}
		return list;
	}

	/**
	 * 下载目录里某个包名的安装包的路径，没有时为 ""
	 */
	public String isSDpackage(String packageName) {
		// Rescans the folders on every call; the first match wins, and the SD folder is searched
		// before the files directory.
		for (File file : getPackageFiles()) {
			PackageInfo info = pm.getPackageArchiveInfo(file.getAbsolutePath(), 0);
			if (info != null && info.packageName.equals(packageName)) {
				return file.getAbsolutePath();
			}
		}
		return "";
	}

	/**
	 * 读取一个安装包的信息，并把它的包名记入下载目录的安装包；读不出时返回 null
	 */
	public AppInfo getAppInfoForPath(String apkPath) {
		PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
		if (info == null) {
			return null;
		}
		ApplicationInfo ai = info.applicationInfo;
		// Setting both paths lets loadLabel and loadIcon read the resources from the archive
		// itself, because an uninstalled package has no installed paths.
		ai.sourceDir = apkPath;
		ai.publicSourceDir = apkPath;
		File file = new File(apkPath);
		AppInfo app = new AppInfo();
		app.setAppName(ai.loadLabel(pm).toString());
		app.setPackageName(info.packageName);
		app.setDrawable(ai.loadIcon(pm));
		// Uses the file's modification time, not an install time.
		app.setAppTime(new SimpleDateFormat("yyyy-MM-dd").format(new Date(file
				.lastModified())));
		app.setAppSize(MathUtil.formatToString(file.length()) + "MB");
		app.setDirpath(apkPath);
		app.setUntalTitle(title(app.getAppName()));
		if (!velsariaPackaList.contains(info.packageName)) {
			velsariaPackaList.add(info.packageName);
		}
		return app;
	}

	/**
	 * 下载目录（SD 卡上的 velsaria 和应用的 files 目录）里的 apk 文件
	 */
	private List<File> getPackageFiles() {
		List<File> files = new ArrayList<File>();
		// The SD folder is searched only while the card is mounted.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			addApks(new File(Environment.getExternalStorageDirectory()
					+ File.separator + "velsaria"), files);
		}
		addApks(context.getFilesDir(), files);
		return files;
	}

	private void addApks(File dir, List<File> files) {
		// listFiles returns null for a folder that is missing or unreadable, which is treated as
		// empty.
		File[] list = dir == null ? null : dir.listFiles();
		if (list == null) {
			return;
		}
		for (File file : list) {
			// The suffix check is case-sensitive, so a file ending in ".APK" is not listed.
			if (file.getName().endsWith(".apk")) {
				files.add(file);
			}
		}
	}

	/**
	 * Returns the uppercased first ASCII letter, for example "angry" gives "A"; a digit, a symbol,
	 * a non-Latin first character or an empty name gives "#".
	 */
	private static String title(String name) {
		if (name == null || name.length() == 0) {
			return "#";
		}
		char c = Character.toUpperCase(name.charAt(0));
		return (c >= 'A' && c <= 'Z') ? String.valueOf(c) : "#";
	}
}
