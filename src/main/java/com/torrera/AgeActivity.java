/*
 * Lets the user choose a birth date on three roller wheels (year, month and day), starting from
 * the date stored in user1, and saves it through the ModifyInfor fields and save(). The fields
 * year, month, day and monthDay hold the current selection and are shared by the three wheel
 * listeners. Whenever the month or year changes, the day wheel's list is rebuilt with
 * TimeSort.getMonthDay. Rolling the day wheel past either end of a month moves the month, and the
 * year if needed, along with it. The age and star-sign labels are recomputed only when the day
 * wheel reports a selection.
 */
package com.torrera;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.velsaria.R;
import com.torrera.util.TimeSort;
import com.torrera.view.RollerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Birthday picker that shows the resulting age and constellation.
 */
public class AgeActivity extends ModifyInfor implements View.OnClickListener {

	/**
	 * DAY and MONTH are used as lock objects by dayChange and monthChange.
	 */
	private static final String YEAR = "year";
	private static final String MONTH = "month";
	private static final String DAY = "day";
	private RollerView rollre_view_day;
	private RollerView rollre_view_month;
	private RollerView rollre_view_year;
	private List<String> years;
	private List<String> months;
	private List<String> days;
	private TextView age_age;
	private TextView age_constellation;
	/**
	 * Today's date, read once in init; it bounds the year list and is the reference point for the
	 * age in setAge.
	 */
	private int sysYear;
	private int sysMonth;
	private int sysDay;
	/**
	 * 监听
	 */
	private RollerView.onSelectListener rollre_view_year_listener;
	private RollerView.onSelectListener rollre_view_month_listener;
	private RollerView.onSelectListener rollre_view_day_listener;
	/**
	 * The selected date; monthDay is the number of days in the selected month and stays -1 until
	 * init computes it.
	 */
	private int year, month = 1, day = 1, monthDay = -1;

	private boolean monthChange = false, yearChange = false;

	private boolean init = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.age);
		init();
	}

	private void init() {
		findViewById(R.id.age_iv).setOnClickListener(this);
		findViewById(R.id.age_save).setOnClickListener(this);
		age_age = (TextView) findViewById(R.id.age_age);
		age_age.setText(user1.getAge());
		age_constellation = (TextView) findViewById(R.id.age_constellation);
		age_constellation.setText(user1.getConstellation());

		sysYear = TimeSort.getSysTime(TimeSort.YEAR);
		sysMonth = TimeSort.getSysTime(TimeSort.MONTH);
		sysDay = TimeSort.getSysTime(TimeSort.DAY);
		years = new ArrayList<String>();
		// Builds 101 years, oldest first: if the current year is Y, the list runs from Y-100 up to
		// Y.
		for (int i = 100; i >= 0; i--) {
			years.add((sysYear - i) + "");
		}
		months = new ArrayList<String>();
		months.clear();
		for (int i = 1; i < 13; i++) {
			months.add(i + "");
		}
		days = new ArrayList<String>();
		rollre_view_year = (RollerView) findViewById(R.id.rollre_view_year);
		rollre_view_year.setData(years);
		rollre_view_month = (RollerView) findViewById(R.id.rollre_view_month);
		rollre_view_month.setData(months);
		rollre_view_day = (RollerView) findViewById(R.id.rollre_view_day);
		// Integer.parseInt throws NumberFormatException if the stored year, month or day is not
		// numeric.
		year = Integer.parseInt(user1.getY());
		month = Integer.parseInt(user1.getM());
		day = Integer.parseInt(user1.getD());
		monthDay = TimeSort.getMonthDay(month, year);

		// The day wheel gets one entry for each day from 1 to monthDay, so a 30-day month yields
		// "1".."30".
		for (int i = 1; i < (monthDay + 1); i++) {
			days.add(i + "");
		}
		rollre_view_day.setData(days);
		rollre_view_year_listener = new RollerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				int year2 = Integer.parseInt(text);
				if (year2 != year) {
					Log.e(getClass().getName(), "rollre_view_year_listener");
					// If the held year is the current year and the new pick is more than 100 years
					// earlier, the wheel is put back to the held year and the pick is not
					// accepted.
					if ((year == sysYear && (year - year2) > 100)
							|| (year == sysYear - 200 && year2 - 100 > year)) {
						rollre_view_year.setSelected(year + "");
					} else {
						year = Integer.parseInt(text);
					}

					// Refills the day list because the new year can change the length of the
					// selected month.
					days.clear();
					int mD = TimeSort.getMonthDay(month, year);
					for (int i = 1; i < (mD + 1); i++) {
						days.add(i + "");
					}
					rollre_view_day.setData(days);
					// A day on the last day of the month stays on the last day. For example, month
					// 2 with day 29 equal to monthDay 29, moved to a year where mD is 28, gives
					// day = monthDay = 28. A day of 15 stays 15.
					if (day == monthDay) {
						day = monthDay = mD;
					}
					rollre_view_day.setSelected(day + "");
				}
			}
		};
		rollre_view_month_listener = new RollerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				int month2 = Integer.parseInt(text);
				if (month2 != month) {
					monthChange(month2);
				}
			}
		};

		rollre_view_day_listener = new RollerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				int day2 = Integer.parseInt(text);
				if (day2 != day) {
					Log.e(getClass().getName(), "rollre_view_day_listener");
					dayChange(day2);
				}
				// Called on every day-wheel selection, even an unchanged one, because this is the
				// only place the age and sign labels are refreshed.
				setAge();
			}
		
		};
		// Initial selections are made before any listener is registered, so restoring the stored
		// date does not run the listeners.
		rollre_view_day.setSelected(day+"");
		rollre_view_year.setSelected(year+"");
		rollre_view_month.setSelected(month + "");
		rollre_view_year.setOnSelectListener(rollre_view_year_listener);
		rollre_view_month.setOnSelectListener(rollre_view_month_listener);
		rollre_view_day.setOnSelectListener(rollre_view_day_listener);
		Log.e(getClass().getName(), "y="+user1.getY()+" m="+user1.getM()+" d="+user1.getD());
	}

	/**
	 * Treats a jump between the last day and day 1 as rolling into the next or previous month. For
	 * example, going from day 31 of month 12 to day 1 gives month 13, which wraps to month 1 and
	 * year+1. The day list itself is not rebuilt here.
	 */
	private void dayChange(int day2) {
		synchronized (DAY) {
			if (day2 == 1 && day == monthDay) {
				month++;
				if (month > 12) {
					rollre_view_year.setSelected((++year) + "");
					month = 1;
				}
				rollre_view_month.setSelected(month + "");
			} else if (day2 == monthDay && day == 1) {
				month--;
				if (month < 1) {
					rollre_view_year.setSelected((--year) + "");
					month = 12;
				}
				rollre_view_month.setSelected(month + "");
			}
			day = day2;
		}
	}

	/**
	 * Subtracts one year when the birthday has not yet come this year. With today at month 6 day
	 * 10, a birth on month 6 day 11 gives sysYear - year - 1.
	 */
	private void setAge() {
		int age = sysYear - year;
		if (month > sysMonth || (month == sysMonth && day > sysDay)) {
			age--;
		}
		age_age.setText("" + age);

		age_constellation.setText(getConstellation());
	}

	/**
	 * Checks sign ranges in calendar order. Any date that matches none of them, meaning month 2
	 * from day 19 through month 3 day 20, falls through to the final branch.
	 */
	private String getConstellation() {
		if ((month == 3 && day >= 21) || (month == 4 && day <= 19)) {
			return "白羊座";
		} else if ((month == 4 && day >= 20) || (month == 5 && day <= 20)) {

			return "金牛座";
		} else if ((month == 5 && day >= 21) || (month == 6 && day <= 21)) {

			return "双子座";
		} else if ((month == 6 && day >= 22) || (month == 7 && day <= 22)) {

			return "巨蟹座";
		} else if ((month == 7 && day >= 23) || (month == 8 && day <= 22)) {

			return "狮子座";
		} else if ((month == 8 && day >= 23) || (month == 9 && day <= 22)) {

			return "处女座";
		} else if ((month == 9 && day >= 23) || (month == 10 && day <= 23)) {

			return "天秤座";
		} else if ((month == 10 && day >= 24) || (month == 11 && day <= 22)) {

			return "天蝎座";
		} else if ((month == 11 && day >= 23) || (month == 12 && day <= 21)) {

			return "射手座";
		} else if ((month == 12 && day >= 22) || (month == 1 && day <= 19)) {

			return "摩羯座";
		} else if ((month == 1 && day >= 20) || (month == 2 && day <= 18)) {

			return "水瓶座";
		} else {

			return "双鱼座";
		}

	}

	/**
	 * Crossing from month 12 to 1 moves the year forward, and crossing from 1 to 12 moves it back.
	 * The day is then clamped to the new month's length; for example, day 31 moving into a 30-day
	 * month becomes 30.
	 */
	private void monthChange(int m) {
		synchronized (MONTH) {
			monthChange = (m != month);
			Log.e("monthChange", "m=" + m + " month=" + month
					+ (monthChange ? "改变" : "没改变"));
			if (monthChange) {
				if (month == 12 && m == 1) {
					rollre_view_year.setSelected((++year) + "");
				} else if (month == 1 && m == 12) {
					rollre_view_year.setSelected((--year) + "");
				}
				month = m;

				monthDay = TimeSort.getMonthDay(month, year);
				days.clear();
				for (int i = 1; i < (monthDay + 1); i++) {
					days.add(i + "");
				}
				rollre_view_day.setData(days);
				if (day != 1 && day > monthDay) {
					day = monthDay;
				}
			}
			// Repeats the clamp outside the change branch, so day never exceeds monthDay when the
			// wheel is reselected.
			if (day > monthDay) {
				day = monthDay;
			}
			rollre_view_day.setSelected(day + "");
			month = m;
		}

	}

	/**
	 * Left empty so the back key does nothing; the screen is left through age_iv, which calls
	 * finish().
	 */
	@Override
	public void onBackPressed() {
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.age_iv:
			finish();
			break;

		case R.id.age_save:
			deal();
			break;

		default:
			break;
		}
	}

	/**
	 * Copies the labels and the selected numbers into the inherited fields and sets type to 2.
	 * Month and day are not zero-padded, so the result looks like "Y-3-5".
	 */
	private void deal() {
		constellation = age_constellation.getText().toString();
		age = age_age.getText().toString();

		year1 = year + "";
		month1 = month + "";
		day1 = day + "";
		String birth = "";
		type = 2;
		try {
			 SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd");
			 // The parse only checks the text. On ParseException, birth stays "" and save still
			 // runs with it.
			 formatter.parse(year+"-"+month+"-"+day);
				birth = year+"-"+month+"-"+day;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		save("birth", birth);
	}
}
