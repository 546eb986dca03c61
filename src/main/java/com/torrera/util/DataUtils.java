package com.torrera.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Tells whether a "yyyy-MM-dd" date is today, tomorrow or yesterday on this device's clock. */
public class DataUtils {

	/**
	 * @param day
	 *            a date as "yyyy-MM-dd"; a longer text such as "2016-05-01 10:00" is read by its
	 *            date part
	 * @throws ParseException
	 *             when day does not start with such a date
	 */
	public static boolean IsToday(String day) throws ParseException {
		return isDay(day, 0);
	}

	public static boolean IsTomorrow(String day) throws ParseException {
		return isDay(day, 1);
	}

	public static boolean IsYesterday(String day) throws ParseException {
		return isDay(day, -1);
	}

	/** Whether day falls on today moved by offset days (across month and year ends). */
	private static boolean isDay(String day, int offset) throws ParseException {
		Calendar that = Calendar.getInstance();
		that.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(day));
		Calendar wanted = Calendar.getInstance();
		wanted.add(Calendar.DAY_OF_YEAR, offset);
		return that.get(Calendar.YEAR) == wanted.get(Calendar.YEAR)
				&& that.get(Calendar.DAY_OF_YEAR) == wanted.get(Calendar.DAY_OF_YEAR);
	}
}
