/*
 * Shows a sign-in calendar screen. On each resume, if a token is present, it fetches the user's
 * sign-in record and fills the streak text, the points and the calendar marks from the parsed
 * Check. The check field, filled by that fetch, is shared by the button handler and the submit
 * request, so a tap is only handled after a successful fetch has shown the button. Submitting
 * sends the token to the sign endpoint. On success it adds the returned points to the shown total
 * and marks the new day.
 */
package com.torrera;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velsaria.R;
import com.torrera.entity.Check;
import com.torrera.http.HttpGetAsyn;
import com.torrera.http.LoadListen;
import com.torrera.http.XHLog;
import com.torrera.util.TopViewUtile;
import com.torrera.util.Util;
import com.torrera.view.KCalendarCheckUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class QiPaCheckActivity extends NeedNetWorkActivity implements
		View.OnClickListener {
	protected static final String TAG = "QiPaCheckActivity";
	/**
	 * Set from the fetch's data object and read by onClick and getCheckResult, so it stays null
	 * until a 200 response arrives.
	 */
	private Check check;
	private TextView popupwindow_calendar_month, jifen;
	private KCalendarCheckUtils calendar;
	private String date;// 设置默认选中的日期 格式为 “2014-04-05” 标准DATE格式
	private Button btCheck;
	private List<String> list; // 设置标记列表
	private TextView TvCheckDay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qp_check);
		findView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (getToken()) {
			getCheck(this);
		}
	}

	private void findView() {
		TopViewUtile.setTopView("签到", this);
		TvCheckDay = (TextView) findViewById(R.id.TvCheckDay);
		btCheck = (Button) findViewById(R.id.btCheck);
		jifen = (TextView) findViewById(R.id.jifen);
		btCheck.setOnClickListener(this);
		// Stays hidden until getCheck gets a 200 response, so the user can't tap before check is
		// filled.
		btCheck.setVisibility(View.GONE);
		popupwindow_calendar_month = (TextView) findViewById(R.id.popupwindow_calendar_month);
		calendar = (KCalendarCheckUtils) findViewById(R.id.popupwindow_calendar);
		popupwindow_calendar_month.setText(calendar.getCalendarYear() + "年"
				+ calendar.getCalendarMonth() + "月");
		// For a date such as "2014-04-05", years is 2014 and month parses "04" to 4, so the
		// calendar shows April 2014 with that day highlighted.
		if (date != null) {
			int years = Integer.parseInt(date.substring(0, date.indexOf("-")));
			int month = Integer.parseInt(date.substring(
					date.indexOf("-") + 1, date.lastIndexOf("-")));
			popupwindow_calendar_month.setText(years + "年" + month + "月");
			calendar.showCalendar(years, month);
			calendar.setCalendarDayBgColor(date,
					R.drawable.calendar_date_focused);
		}

		calendar.setOnCalendarDateChangedListener(new KCalendarCheckUtils.OnCalendarDateChangedListener() {
			@Override
			public void onCalendarDateChanged(int year, int month) {
				popupwindow_calendar_month.setText(year + "年" + month + "月");
			}
		});
	}

	// 获取签到记录，并在日历上标记已签到的日期
	private void getCheck(Context context) {
		Log.e(TAG, "===getCheck");
		if (getToken()) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("token", token);
			HttpGetAsyn httpGetAsyn = new HttpGetAsyn(
					"https://passport.example/mmember/getsignlist", params);
			httpGetAsyn.request();
			httpGetAsyn.setLoadListen(new LoadListen() {
				@Override
				public void startLoad() {
				}

				@Override
				public void loaded(String loadResult) {
					XHLog.e(TAG, loadResult);
					try {
						JSONObject jo = new JSONObject(loadResult);
						int code = jo.getInt("code");
						// A 200 code fills the screen, 201 sends the user to log in, and any other
						// code shows the server's msg; a parse error is only printed.
						if (code == 200) {
							btCheck.setVisibility(View.VISIBLE);
							check = Check.get_check(jo.getJSONObject("data"));
							if (check.isCheck()) {
								btCheck.setText("已签到");
							}
							TvCheckDay.setText("您已连续签到" + check.getCheckDay()
									+ "天!");
							jifen.setText(check.getUserMoney());
							list = check.getListCheckDay();
							// Marks every day the server lists as signed in one call.
							calendar.addMarks(list, 0);
						} else if (code == 201) {
							goLogin();
						} else {
							Util.Toast(jo.getString("msg"));
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void loadDeafalt(String loadResult) {

				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btCheck:
			// Only submits when the fetched record says today isn't signed yet; otherwise it just
			// repeats the signed label and a toast.
			if (!check.isCheck()) {
				getCheckResult(this);
			} else {
				btCheck.setText("已签到");
				Util.Toast("您今天已签到，请明天再来！");
			}
			break;

		default:
			break;
		}
	}

	// 提交签到，成功后更新连续签到天数和积分
	private void getCheckResult(Context context) {
		if (getToken()) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("token", token);
			// onClick only reaches here when isCheck is false, so this sends false.
			params.put("check", check.isCheck());
			HttpGetAsyn httpGetAsyn = new HttpGetAsyn(
					"https://passport.example/mmember/signbyuser", params);
			httpGetAsyn.request();
			httpGetAsyn.setLoadListen(new LoadListen() {
				@Override
				public void startLoad() {
				}

				@Override
				public void loaded(String loadResult) {
					XHLog.e(TAG, loadResult);
					try {
						JSONObject jo = new JSONObject(loadResult);
						int code = jo.getInt("code");
						if (code == 200) {
							jo = jo.getJSONObject("data");
							// The server's flag replaces the local one, so a later tap takes the
							// already-signed branch instead of submitting again.
							check.setCheck(jo.getBoolean("check"));
							TvCheckDay.setText("您已连续签到"
									+ jo.getString("checkDay") + "天!");
							if (check.isCheck()) {
								btCheck.setText("已签到");
								// The new day is marked only when the server confirms the sign-in.
								calendar.addMarks(java.util.Collections.singletonList(check.getNewDay()), 0);
							}
							// Adds the earned points to the number on screen; for example, a shown
							// "120" plus a checkMoney of "5" gives "125". Text that isn't a number
							// throws, the catch prints it, and the success toast is skipped.
							jifen.setText(Integer.parseInt(jifen.getText()
									.toString())
									+ Integer.parseInt(jo
											.getString("checkMoney")) + "");
							Util.Toast("签到成功,恭喜您获得"
									+ jo.getString("checkMoney") + "积分,"
									+ jo.getString("checkExperience") + "经验！");
						} else if (code == 201) {
							// Code 201 hides the sign controls before going to login, the same
							// code getCheck treats as needing login.
							btCheck.setVisibility(View.GONE);
							TvCheckDay.setVisibility(View.GONE);
							goLogin();
						} else {
							Util.Toast(jo.getString("msg"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void loadDeafalt(String loadResult) {
					// After a failed request the button stays hidden until a later resume fetches
					// again and gets a 200.
					btCheck.setVisibility(View.GONE);
					Util.Toast("未发现网络，请检查网络后，在尝试！");
				}
			});
		}
	}

}
