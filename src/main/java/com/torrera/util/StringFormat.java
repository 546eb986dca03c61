package com.torrera.util;

import com.velsaria.util.MathUtil;

/** String helpers: a size as MB, names stripped of symbols or down to their Chinese characters. */
public class StringFormat {

	/**
	 * A size in bytes as MB with two decimals and no unit, e.g. 1572864 gives "1.50".
	 */
	public static String formatToString(int size) {
		return MathUtil.formatToString(size);
	}

	/**
	 * Removes punctuation, symbols and white space (ASCII and full-width), keeping letters, digits
	 * and Chinese characters: " #Tom_猫! " gives "Tom猫".
	 */
	public static String StringFilter(String str) {
		return str.replaceAll("[\\p{Punct}\\p{Space}\\p{S}\\p{P}\u3000]", "");
	}

	/**
	 * Keeps only the Chinese characters: "a猫1狗" gives "猫狗".
	 */
	public static String StringFilter1(String str) {
		return str.replaceAll("[^\u4e00-\u9fa5]", "");
	}
}
