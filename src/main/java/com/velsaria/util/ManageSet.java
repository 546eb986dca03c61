/*
 * Reads settings from the private "set" SharedPreferences and checks the current network. Every
 * call reads fresh from the Context given at construction.
 */
package com.velsaria.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

/**
 * 设置管理
 * 
 */
public class ManageSet {
	
	public Context mContext;
	public ManageSet(Context context){
		this.mContext=context;
	}
	
	/**
	 * True only when there is an active network and it is Wi-Fi; a missing service or no active
	 * network gives false.
	 */
	public boolean iswifi(){
		boolean iswifi=false;
		ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager != null) {
			NetworkInfo info = manager.getActiveNetworkInfo();
			if (info != null && info.getType()==ConnectivityManager.TYPE_WIFI) {
				iswifi=true;
			}
		}
		return iswifi;
	}
	
	public boolean downPath(){//下载的位置
		boolean path=false;
		SharedPreferences	preferences=mContext.getSharedPreferences("set", Context.MODE_PRIVATE);
		// The position setting defaults to "sd" and is compared ignoring case, so "SD" counts as
		// well.
		int a=preferences.getString("position", "sd").equalsIgnoreCase("sd")?1:0;
		// Returns false only when the SD position is chosen and external storage is mounted. With
		// the SD position and no card, or with any other position, it returns true.
		if(a==1){
			path=!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		}else{
			path=true;
		}
		return path;
	}
	
	public int wifiValue(){
		SharedPreferences	preferences=mContext.getSharedPreferences("set", Context.MODE_PRIVATE);
		// Gives 0 when the value is unset. The boolean settings below default to true.
		int wifi=preferences.getInt("wifivalue", 0);
		return wifi;
	}
	public boolean packadelete(){
		SharedPreferences	preferences=mContext.getSharedPreferences("set", Context.MODE_PRIVATE);
		boolean delete=preferences.getBoolean("delete", true);
		return delete;
	}
	public boolean auto(){
		SharedPreferences	preferences=mContext.getSharedPreferences("set", Context.MODE_PRIVATE);
		boolean instal=preferences.getBoolean("instal", true);
		return instal;
	}
	
	public boolean voice(){
		SharedPreferences	preferences=mContext.getSharedPreferences("set", Context.MODE_PRIVATE);
		boolean voices=preferences.getBoolean("voices", true);
		return voices;
	}
	public boolean backdown(){
		SharedPreferences	preferences=mContext.getSharedPreferences("set", Context.MODE_PRIVATE);
		boolean autodown=preferences.getBoolean("autodown", true);
		return autodown;
	}
}
