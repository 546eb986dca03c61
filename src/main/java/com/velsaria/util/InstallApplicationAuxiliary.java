/*
 * Works out whether an app is installed, has a downloaded package file, or neither. It looks a
 * package name up in lists taken once, at construction, from a ChaZhaoApk for downloads and an
 * AnZhuangHouChaXun for installed apps. Lookups store the index they found in fields, and the
 * later version checks read those indexes, so the matching lookup must run first. Each index is
 * used on both the name list and the AppInfo list of one scanner, so the code relies on those two
 * lists sharing positions.
 */
package com.velsaria.util;

import android.app.Activity;

import java.util.List;

/**
 * 应用安装状态
 */
public class InstallApplicationAuxiliary {
	
	/**
	 * Holds the index from the last installationPackage call into czaList and czaListAI; it is -1
	 * before any call or after a miss.
	 */
	private int ChaZhaoApkToCzaListWeiZi = -1;// 查找安装包在下载文件夹内的位置
	/**
	 * Holds the index from the last applicationInstallation or public applicationLatest call into
	 * azhcxList and azhcxListAI; it is -1 before any call or after a miss.
	 */
	private int ChaZhaoAzhcxListAIWeiZhi = -1;// 查找在安装文件夹内的位置
	private List<String> czaList;// 下载文件夹包名空集合
	private List<String> azhcxList;// 安装文件夹包名空集合
	private List<AppInfo> czaListAI;// 下载文件夹对象集合
	private List<AppInfo> azhcxListAI;// 安装文件夹对象集合
	private String apkPath;

	private ChaZhaoApk apkScanner;// 包安装文件对象
	private AnZhuangHouChaXun installedScanner;// 包已安装对象
	/**
	 * The state is 3 for installed, 1 for a package file present but not installed, and -1
	 * otherwise. Only setApplicationSituation sets it.
	 */
	private int applicationSituation = -1;// 应用状态
	// 判断获取应用安装情况
	public InstallApplicationAuxiliary(Activity c,int appWeiZhi) {
		apkScanner = new ChaZhaoApk(c);
		installedScanner = new AnZhuangHouChaXun(c,appWeiZhi);
		czaList = apkScanner.getList();
		czaListAI = apkScanner.getLista();
		azhcxList = installedScanner.getList();
		azhcxListAI = installedScanner.getMlistAppInfo();
	}
	//判断获取应用安装情况
	public InstallApplicationAuxiliary(Activity c,int appWeiZhi,String packName, String versionName) {
		apkScanner = new ChaZhaoApk(c);
		installedScanner = new AnZhuangHouChaXun(c,appWeiZhi);
		czaList = apkScanner.getList();
		czaListAI = apkScanner.getLista();
		azhcxList = installedScanner.getList();
		azhcxListAI = installedScanner.getMlistAppInfo();
		this.setApplicationSituation(packName, versionName);
	}
	
	
	public String getApkPath() {
		return apkPath;
	}

	public int getChaZhaoApkToCzaListWeiZi() {
		return ChaZhaoApkToCzaListWeiZi;
	}

	/**
	 * An installed app wins: an app that is both installed and downloaded gives 3. The
	 * package-file lookup runs only when the installed lookup misses, so in that case the download
	 * index keeps the value from any earlier call.
	 */
	public void setApplicationSituation(String packName,String versionName){
		if(applicationInstallation(packName)){//安装应用
			applicationSituation = 3;
		}else{
			if(installationPackage(packName)){//安装包文件
				applicationSituation = 1;
			}else{
				applicationSituation =-1;//-1指没安装应用也没下载包
			}
		}
	}
	
	
	// 检验应用是否已安装
	public boolean applicationInstallation(String packageName) {
		boolean boo = false;
		if (!"".equals(packageName) || packageName != null) {
			ChaZhaoAzhcxListAIWeiZhi = azhcxList.indexOf(packageName);
			if (ChaZhaoAzhcxListAIWeiZhi != -1) {
				boo = true;			
			}
		}
		return boo;
	}
	
	// 判断是否下载安装包
	public boolean installationPackage(String packageName) {
		ChaZhaoApkToCzaListWeiZi = czaList.indexOf(packageName);
		if (ChaZhaoApkToCzaListWeiZi != -1) {
			return true;
		} else {
			return false;
		}
	}
	
	
	// 安装包是最新
	public boolean installationPckageToDate(String packName,String versionName){
		boolean boo = false;
		if (czaListAI.get(ChaZhaoApkToCzaListWeiZi).getVersionName().equals(versionName)) {
			boo = true;
			apkPath = czaListAI.get(ChaZhaoApkToCzaListWeiZi).getApkPath();
		}
		return boo;
	}

	// 应用版本是最新
	public boolean applicationLatest(String packageName, String versionName) {
		boolean boo = false;
		if ("" != packageName && packageName != null) {
			ChaZhaoAzhcxListAIWeiZhi = azhcxList.indexOf(packageName);
			if (ChaZhaoAzhcxListAIWeiZhi != -1) {
				if ("" != versionName && versionName != null) {
					if (versionName.equals(azhcxListAI.get(
							ChaZhaoAzhcxListAIWeiZhi).getVersionName())) {
						boo = true;
					} 
				}
			}
		}
		return boo;
	}
	
	/**
	 * Makes the same comparison as the public overload, but reuses the installed index from the
	 * last lookup instead of searching again.
	 */
	private boolean applicationLatest(String versionName) {
		boolean boo = false;
		if (ChaZhaoAzhcxListAIWeiZhi != -1) {
			if ("" != versionName && versionName != null) {
				if (versionName.equals(azhcxListAI.get(
						ChaZhaoAzhcxListAIWeiZhi).getVersionName())) {
					boo = true;
				} 
			}
		}
		return boo;
	}

	public int getApplicationSituation() {
		return applicationSituation;
	}

	public ChaZhaoApk getCza() {
		return apkScanner;
	}

	public AnZhuangHouChaXun getAzhcx() {
		return installedScanner;
	}



	public List<String> getCzaList() {
		return czaList;
	}

	public List<String> getAzhcxList() {
		return azhcxList;
	}

	public List<AppInfo> getCzaListAI() {
		return czaListAI;
	}

	public List<AppInfo> getAzhcxListAI() {
		return azhcxListAI;
	}
	
	
	
	
	
}
