/*
 * Formats a byte count as megabytes with exactly two decimals.
 */
package com.velsaria.util;

import java.text.DecimalFormat;

/**
 * 数字的显示格式
 */
public class MathUtil {

	/**
	 * 字节数换成 MB，保留两位小数，如 1572864 得 "1.50"
	 */
	public static String formatToString(float size) {
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(size / 1024 / 1024);
	}
}
