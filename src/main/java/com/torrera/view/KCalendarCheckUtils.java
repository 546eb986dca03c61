package com.torrera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.velsaria.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The sign-in calendar: one month's days under a row of weekday names, with marks on given days
 * (the days signed in) and a background on chosen ones. A sideways swipe shows the month before
 * or after and tells the OnCalendarDateChangedListener.
 * <p>
 * Dates are given as "yyyy-MM-dd" (e.g. "2014-04-05"; "2014-4-5" too); others are ignored.
 */
public class KCalendarCheckUtils extends View {

	private static final String[] WEEKDAYS = { "日", "一", "二", "三", "四", "五", "六" };
	/** The weekday row and six rows of weeks. */
	private static final int ROWS = 7;

	private int calendarYear;
	/** 1 to 12. */
	private int calendarMonth;
	/** Day (as yyyymmdd) to the drawable of its mark. */
	private final Map<Integer, Integer> marks = new HashMap<Integer, Integer>();
	/** Day (as yyyymmdd) to the drawable of its background. */
	private final Map<Integer, Integer> dayBgs = new HashMap<Integer, Integer>();
	private OnCalendarDateChangedListener onCalendarDateChangedListener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private GestureDetector gestureDetector;

	public KCalendarCheckUtils(Context context) {
		super(context);
		init(context);
	}

	public KCalendarCheckUtils(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public KCalendarCheckUtils(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		Calendar today = Calendar.getInstance();
		calendarYear = today.get(Calendar.YEAR);
		calendarMonth = today.get(Calendar.MONTH) + 1;
		paint.setTextAlign(Paint.Align.CENTER);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (Math.abs(velocityX) <= Math.abs(velocityY)) {
					return false;
				}
				// Swiping to the left brings the next month.
				int month = calendarMonth + (velocityX < 0 ? 1 : -1);
				int year = calendarYear;
				if (month > 12) {
					month = 1;
					year++;
				} else if (month < 1) {
					month = 12;
					year--;
				}
				showCalendar(year, month);
				if (onCalendarDateChangedListener != null) {
					onCalendarDateChangedListener.onCalendarDateChanged(year, month);
				}
				return true;
			}
		});
	}

	public int getCalendarYear() {
		return calendarYear;
	}

	/** 1 to 12. */
	public int getCalendarMonth() {
		return calendarMonth;
	}

	/** Shows the month (1 to 12) of the year. */
	public void showCalendar(int year, int month) {
		calendarYear = year;
		calendarMonth = month;
		invalidate();
	}

	/** Draws the drawable bgRes behind the date. */
	public void setCalendarDayBgColor(String date, int bgRes) {
		Integer day = dayOf(date);
		if (day != null) {
			dayBgs.put(day, bgRes);
			invalidate();
		}
	}

	/** Takes away all backgrounds set with setCalendarDayBgColor. */
	public void removeAllBgColor() {
		dayBgs.clear();
		invalidate();
	}

	/** Marks each date with the drawable markRes; 0 gives the calendar's own mark. */
	public void addMarks(List<String> dates, int markRes) {
		if (dates == null) {
			return;
		}
		for (String date : dates) {
			Integer day = dayOf(date);
			if (day != null) {
				marks.put(day, markRes != 0 ? markRes : R.drawable.calendar_bg_tag);
			}
		}
		invalidate();
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
		this.onCalendarDateChangedListener = listener;
	}

	/** "2014-04-05" as 20140405, or null. */
	private static Integer dayOf(String date) {
		if (date == null) {
			return null;
		}
		String[] parts = date.trim().split("-");
		if (parts.length != 3) {
			return null;
		}
		try {
			return Integer.parseInt(parts[0]) * 10000 + Integer.parseInt(parts[1]) * 100
					+ Integer.parseInt(parts[2].substring(0, Math.min(2, parts[2].length())));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// Square cells unless the layout fixes the height.
		setMeasuredDimension(width, resolveSize(width / WEEKDAYS.length * ROWS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cellWidth = (float) getWidth() / WEEKDAYS.length;
		float cellHeight = (float) getHeight() / ROWS;
		paint.setTextSize(Math.min(cellWidth, cellHeight) * 0.4f);
		Paint.FontMetrics fm = paint.getFontMetrics();
		float textOffset = -(fm.ascent + fm.descent) / 2;

		paint.setColor(Color.GRAY);
		for (int i = 0; i < WEEKDAYS.length; i++) {
			canvas.drawText(WEEKDAYS[i], cellWidth * (i + 0.5f), cellHeight / 2 + textOffset, paint);
		}

		Calendar month = Calendar.getInstance();
		month.clear();
		month.set(calendarYear, calendarMonth - 1, 1);
		int firstColumn = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		paint.setColor(Color.DKGRAY);
		for (int d = 1; d <= days; d++) {
			int cell = firstColumn + d - 1;
			int left = (int) (cellWidth * (cell % WEEKDAYS.length));
			int top = (int) (cellHeight * (cell / WEEKDAYS.length + 1));
			int right = (int) (left + cellWidth);
			int bottom = (int) (top + cellHeight);
			int key = calendarYear * 10000 + calendarMonth * 100 + d;
			drawDrawable(canvas, dayBgs.get(key), left, top, right, bottom);
			drawDrawable(canvas, marks.get(key), left, top, right, bottom);
			canvas.drawText(String.valueOf(d), (left + right) / 2f, (top + bottom) / 2f + textOffset,
					paint);
		}
	}

	private void drawDrawable(Canvas canvas, Integer res, int left, int top, int right, int bottom) {
		if (res == null) {
			return;
		}
		Drawable drawable = getResources().getDrawable(res);
		if (drawable != null) {
			drawable.setBounds(left, top, right, bottom);
			drawable.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}

	/** Told the month now shown, after a swipe. */
	public interface OnCalendarDateChangedListener {
		public void onCalendarDateChanged(int year, int month);
	}
}
