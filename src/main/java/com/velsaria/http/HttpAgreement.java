/*
 * Holds a global switch for routing requests through a proxy and builds the default folder for
 * downloaded files.
 */
package com.velsaria.http;

import android.os.Environment;

import java.io.File;

/**
 * Http连接的协议设置：是否经CMWAP代理(10.0.0.172)，下载文件的默认保存路径
 */
public class HttpAgreement {
	/**
	 * 为true时，请求改发到代理10.0.0.172，原宿主放在X-Online-Host头中
	 */
	public static boolean proxy = false;

	/**
	 * 下载文件的默认保存文件夹：SD卡下的velsaria
	 * @return String 文件夹路径
	 */
	public static String getDefaultSavePath() {
		// No trailing separator is added, so a caller must append one before a file name.
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + "velsaria";
	}
}
