package com.torrera.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Reads the current date and time and formats times. */
public class TimeSort {
	/** 年，for {@link #getSysTime(int)} */
	public static final int YEAR = Calendar.YEAR;
	/** 月（1-12），for {@link #getSysTime(int)} */
	public static final int MONTH = Calendar.MONTH;
	/** 日（月中第几天），for {@link #getSysTime(int)} */
	public static final int DAY = Calendar.DAY_OF_MONTH;

	/**
	 * @param field {@link #YEAR}, {@link #MONTH} or {@link #DAY}
	 * @return that field of the current date; the month counts from 1.
	 */
	public static int getSysTime(int field) {
		int value = Calendar.getInstance().get(field);
		if (field == MONTH) {
			value++;
		}
		return value;
	}

	/**
	 * @param month 1-12
	 * @return the number of days of the month in that year (February has 29 in a leap year).
	 */
	public static int getMonthDay(int month, int year) {
		switch (month) {
		case 2:
			boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
			return leap ? 29 : 28;
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		default:
			return 31;
		}
	}

	/** @return the current time in milliseconds. */
	public static long getMillis() {
		return System.currentTimeMillis();
	}

	/** @return the time as "yyyy-MM-dd HH:mm". */
	public static String millis2Time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
	}
}
