package com.velsaria.util;

import android.content.Context;

import com.torrera.util.NetworkManagement;

/** Names the kind of the connected network, as {@link com.velsaria.entity.Bean} sends it. */
public class NetworkControl {

	private static final String[] NAMES = { "none", "2G", "3G", "4G", "wifi" };

	public static String getNetTypeString(Context context) {
		return NAMES[NetworkManagement.checkNetworkType(context)];
	}
}
