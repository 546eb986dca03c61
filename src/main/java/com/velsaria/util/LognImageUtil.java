/*
 * Maps the platform number held by GameBoxUtil to a drawable. getImageID picks a background image
 * and getLognID an icon, both keyed on the same six platform numbers.
 */
package com.velsaria.util;

import android.content.Context;

import com.velsaria.R;

public class LognImageUtil {
	
	/**
	 * Each call reads the platform again through checkGameBox. A number not listed falls back to
	 * the same drawable as 1. If checkGameBox returns false, the method returns its starting value
	 * 1 instead of a drawable id.
	 */
	public static int getImageID(Context mContext) {
		int imgID = 1;
		if (GameBoxUtil.checkGameBox(mContext)) {
			switch (GameBoxUtil.platformId) {
			case 1:
				imgID = R.drawable.logo_bg_7pa;
				break;
			case 2:
				imgID = R.drawable.logo_bg_momowan;
				break;
			case 4:
				imgID = R.drawable.logo_bg_wan73;
				break;
			case 86:
				imgID = R.drawable.logo_bg_taiwan;
				break;
			case 88:
				imgID = R.drawable.logo_bg_bamen;
				break;
			case 6:
				imgID = R.drawable.logo_bg_191;
				break;
			default:
				imgID = R.drawable.logo_bg_7pa;
				break;
			}
		}
		return imgID;
	}

	public static int getLognID(Context mContext) {
		int imgID = 1;
		if (GameBoxUtil.checkGameBox(mContext)) {
			switch (GameBoxUtil.platformId) {
			case 1:
				imgID = R.drawable.icon_7pa;
				break;
			case 2:
				imgID = R.drawable.icon_momowan;
				break;
			case 4:
				imgID = R.drawable.icon_wan73;
				break;
			case 86:
				imgID = R.drawable.icon_taiwei;
				break;
			case 88:
				imgID = R.drawable.icon_bamen;
				break;
			case 6:
				imgID = R.drawable.icon_191;
				break;
			default:
				imgID = R.drawable.icon_7pa;
				break;
			}
		}
		
		return imgID;
	}
}
