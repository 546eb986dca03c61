package com.velsaria.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class GameBoxUtil{
	public static int platformId;
	public static String curstomId;
	public static String boxVersion;
	/**
	 * Reads channel and platform from the meta-data of the "com.velsaria" package into the static
	 * fields. If that lookup throws, it reads a two-line file on external storage instead: line
	 * one is the channel, line two the platform number. Returns false only when that fallback
	 * throws an IOException.
	 */
	public static boolean checkGameBox(Context mContext) {
		try {
			ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(
					"com.velsaria", PackageManager.GET_META_DATA);
			if (appInfo != null) {
				curstomId = appInfo.metaData.getString("QP_CHANNEL");
				platformId = appInfo.metaData.getInt("QP_PLATFORM");
			}
		} catch (Exception e) {
			// fall back to the channel and platform stored on external storage
			try {  
				if (Environment.getExternalStorageState().equals(  
						Environment.MEDIA_MOUNTED)) {  
					File sdCardDir = Environment.getExternalStoragePublicDirectory("curstomPlatform");  
					FileInputStream fis = new FileInputStream(sdCardDir); 
					BufferedReader br = new BufferedReader(new InputStreamReader(fis));  
					try {
					String line = br.readLine(); 
					curstomId = line;
					String platform = br.readLine();
					platformId = Integer.valueOf(platform);
					} finally {
					br.close();
					fis.close();
					}
				}  
			} catch (IOException e1) {
				// A permission error gets its own message. Any other IOException asks the user to
				// install or update the box.
				if(e1.getMessage().contains("Permission denied")){
					Toast.makeText(mContext, "读写权限不足", Toast.LENGTH_SHORT)
						.show();
					return false;
				}
				 Toast.makeText(mContext, "请先安装或更新游戏盒子！~", Toast.LENGTH_SHORT)
				 		.show();
				return false;
			}   
		}
		Log.i("erro",curstomId+" found");
		Log.i("erro",platformId+" found");
		return true;
	}
	
	/** The platform number of this box, read as {@link #checkGameBox(Context)} reads it. */
	public static int getPlatformId(Context context) {
		checkGameBox(context);
		return platformId;
	}

	/** The channel of this box, read as {@link #checkGameBox(Context)} reads it. */
	public static String getCurstomId(Context context) {
		checkGameBox(context);
		return curstomId;
	}

	/** The drawable of this box's icon. */
	public static int getIco(Context context) {
		return LognImageUtil.getLognID(context);
	}
}
