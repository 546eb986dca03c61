package com.velsaria.util;

import com.velsaria.entity.AppInfo;

import java.util.Comparator;

/**
 * Orders apps by their list title (the name's first letter, see PakageInfoProvider): A to Z, then
 * "#" (names not starting with a letter) last.
 */
public class PinyinComparator implements Comparator<AppInfo> {

	@Override
	public int compare(AppInfo o1, AppInfo o2) {
		String t1 = o1.getUntalTitle();
		String t2 = o2.getUntalTitle();
		boolean other1 = "#".equals(t1);
		boolean other2 = "#".equals(t2);
		if (other1 || other2) {
			return other1 == other2 ? 0 : (other1 ? 1 : -1);
		}
		return t1.compareTo(t2);
	}
}
