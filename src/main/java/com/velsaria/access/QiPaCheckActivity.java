/*
 * A daily sign-in screen. On creation it requests the user's sign-in status and fills in the
 * streak text, the points balance and the calendar marks. It also records the check flag, the sign
 * date and the signed-day list. Pressing the button sends a sign request only while check is
 * false. The reply updates the same fields, so a second press just shows the already-signed toast.
 * Both requests handle code "201" by calling QiPaLoginUtil's login routine and then sending the
 * same request again.
 */
package com.velsaria.access;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.velsaria.Api.Current;
import com.velsaria.Api.LoginApi;
import com.velsaria.R;
import com.velsaria.entity.Base;
import com.torrera.entity.Check;
import com.velsaria.entity.CheckResult;
import com.velsaria.net.AsyncHttpResponseHandler;
import com.velsaria.net.RequestParams;
import com.velsaria.util.DESUtils;
import com.velsaria.util.JsonUtil;
import com.torrera.view.KCalendarCheckUtils;
import com.velsaria.util.QiPaLoginUtil;
import com.velsaria.util.ServiceGiftBagModule;

import java.util.List;

import org.apache.http.Header;

/**
 * 签到
 */
public class QiPaCheckActivity extends Activity implements View.OnClickListener {
	private Context context;
	private LoginApi loginApi;
	// 是否已经签到
	private Boolean check = false;
	private TextView TvCheckDay;// 签到天数
	private Button btCheck;// 签到按钮
	private TextView jifen;

	private TextView popupwindow_calendar_month;
	private KCalendarCheckUtils calendar;

	/**
	 * Sign date from the server's getNewDay, in year-dash-month-dash-day form; showSignDate parses
	 * it, and a successful sign request adds it to the marked days.
	 */
	private String date;
	/**
	 * Signed days from the status reply; getCheckResult only appends to it when the status request
	 * has already set it.
	 */
	private List<String> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qp_check);
		ServiceGiftBagModule.getView("签到", this);
		findView();
		getCheck(this);
	}

	/**
	 * Moves the calendar to the month of the sign date and marks the day.
	 */
	private void showSignDate() {
		// Null until the status reply arrives, so the call from findView does nothing and the
		// success handler calls this again.
		if (date != null) {
			// The text must contain two dashes: years is the text before the first dash and month
			// is the text between the first and last dash. With only one dash, the month substring
			// range is invalid and an exception is thrown.
			int years = Integer.parseInt(date.substring(0, date.indexOf("-")));
			int month = Integer.parseInt(date.substring(date.indexOf("-") + 1,
					date.lastIndexOf("-")));
			popupwindow_calendar_month.setText(years + "年" + month + "月");
			calendar.showCalendar(years, month);
			calendar.setCalendarDayBgColor(date,
					R.drawable.calendar_date_focused);
		}
	}

	private void findView() {
		context = this;
		TvCheckDay = (TextView) findViewById(R.id.TvCheckDay);
		btCheck = (Button) findViewById(R.id.btCheck);
		jifen = (TextView) findViewById(R.id.jifen);
		btCheck.setOnClickListener(this);

		popupwindow_calendar_month = (TextView) findViewById(R.id.popupwindow_calendar_month);
		calendar = (KCalendarCheckUtils) findViewById(R.id.popupwindow_calendar);

		// Before any server data arrives, the header shows the calendar's own current year and
		// month.
		popupwindow_calendar_month.setText(calendar.getCalendarYear()
				+ "年" + calendar.getCalendarMonth() + "月");

		showSignDate();
		// Keeps the header text in step when the user pages the calendar to another month.
		calendar.setOnCalendarDateChangedListener(new KCalendarCheckUtils.OnCalendarDateChangedListener() {
			public void onCalendarDateChanged(int year, int month) {
				popupwindow_calendar_month.setText(year + "年" + month + "月");
			}
		});
	}

	/**
	 * 获取签到情况
	 */
	private void getCheck(final Context context) {
		loginApi = new LoginApi();
		AsyncHttpResponseHandler loginApiHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
			}

			private void onstop() {
			}

			// On a failed request the button is hidden, so no sign attempt can be made without
			// status data.
			protected void handleFailureMessage(Throwable error, String str) {
				super.handleFailureMessage(error, str);
				btCheck.setVisibility(View.GONE);
				Toast.makeText(context, "此功能正在开发中！", 2).show();
			}

			@Override
			protected void handleSuccessMessage(int statusCode,
					Header[] headers, String responseBody) {
				super.handleSuccessMessage(statusCode, headers, responseBody);
				// CheckJson may return null; that case falls to the final branch and hides the
				// button.
				Base checkRe = JsonUtil.CheckJson(context, responseBody);
				System.out.println(responseBody);
				if (checkRe != null) {
					// "200" means the status is valid and "201" means the token has expired; any
					// other code only shows a toast.
					if (checkRe.getCode().equals("200")) {
						btCheck.setVisibility(View.VISIBLE);
						Check ck = checkRe.getCheck();
						// This flag decides in onClick whether a sign request is sent.
						check = ck.isCheck();
						date = ck.getNewDay();
						if (check) {
							btCheck.setText("已签到");
						}
						TvCheckDay.setText("您已连续签到" + ck.getCheckDay() + "天!");
						jifen.setText(ck.getUserMoney());
						list = ck.getListCheckDay();
						// Marks every signed day first; showSignDate then moves the view to the
						// sign date's month and highlights that day.
						calendar.addMarks(list, 0);
						showSignDate();

						System.err.println("成功");
					} else if (checkRe.getCode().equals("201")) {
						Toast.makeText(context, "token过期", 2)
								.show();
						btCheck.setVisibility(View.GONE);
						// Runs the login routine with mode 0, then repeats the status request with
						// whatever token Current returns afterwards.
						QiPaLoginUtil.getInstance().QpLoginDo(context, 0);
						getCheck(context);
					} else {
						Toast.makeText(context, "未知错误，请稍后在尝试！",
								2).show();
					}
				} else {
					btCheck.setVisibility(View.GONE);
				}
			}
		};
		// The stored token is passed through DESUtils.reencrypt before being sent; the sign
		// request builds the same parameter.
		RequestParams checkParams = new RequestParams();
		checkParams.put("token", DESUtils.reencrypt(Current
				.getToken(context)));
		loginApi.qpUpdateInfoGet(context, loginApiHandler, checkParams,
				"https://passport.gamebox.example/mmember/getsignlist");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btCheck:
			// A sign request goes out only while the last reply reported not signed; otherwise the
			// button label and a toast say today is done.
			if (!check) {
				getCheckResult(this);
			} else {
				btCheck.setText("已签到");
				Toast.makeText(this, "您今天已签到，请明天再来！", 2)
						.show();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 获取签到结果
	 */
	private void getCheckResult(final Context context) {
		loginApi = new LoginApi();
		AsyncHttpResponseHandler loginApiHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
			}

			private void onstop() {
			}

			protected void handleFailureMessage(Throwable error, String str) {
				super.handleFailureMessage(error, str);
				btCheck.setVisibility(View.GONE);
				Toast.makeText(context, "未发现网络，请检查网络后，在尝试！",
						2).show();
			}

			@Override
			protected void handleSuccessMessage(int statusCode,
					Header[] headers, String responseBody) {
				super.handleSuccessMessage(statusCode, headers, responseBody);
				System.err.println("json-------------" + responseBody);
				Base checkRe = JsonUtil.CheckResultJson(context, responseBody);
				if (checkRe.getCode().equals("200")) {
					btCheck.setVisibility(View.VISIBLE);
					TvCheckDay.setVisibility(View.VISIBLE);
					CheckResult ckResult = checkRe.getCkResult();
					TvCheckDay.setText("您已连续签到" + ckResult.getCheckDay() + "天!");
					btCheck.setText("已签到");

					System.err.println("data1");
					// Both values come from an earlier successful status reply. The sign date is
					// added to the marks, every background is cleared and only that day is
					// highlighted again.
					if (list != null && date != null) {
						list.add(date);
						calendar.addMarks(list, 0);
						calendar.removeAllBgColor();
						calendar.setCalendarDayBgColor(date,
								R.drawable.calendar_date_focused);
					}
					// Taken from the reply, so a later tap follows the server's view of whether
					// today is signed.
					check = ckResult.isCheck();

					// A non-null list means the status reply has already put a number in jifen.
					// The reward is added to that number, so 120 shown plus a reward of 5 displays
					// 125.
					if (list != null) {
						jifen.setText(""
								+ (Integer.parseInt(jifen.getText().toString()) + Integer
										.parseInt(ckResult.getCheckMoney())));
					}

					Toast.makeText(
							context,
							"签到成功,恭喜您获得" + ckResult.getCheckMoney() + "平台币,"
									+ ckResult.getCheckExperience() + "经验！",
							2).show();
				} else if (checkRe.getCode().equals("201")) {
					Toast.makeText(context, "token过期", 2).show();
					btCheck.setVisibility(View.GONE);
					TvCheckDay.setVisibility(View.GONE);
					QiPaLoginUtil.getInstance().QpLoginDo(context, 0);
					getCheckResult(context);
				} else {
					Toast.makeText(context, "发生未知错误，签到失败，请稍后尝试！",
							2).show();
				}
			}
		};
		RequestParams checkResultParams = new RequestParams();
		checkResultParams.put("token", DESUtils.reencrypt(Current
				.getToken(context)));
		// onClick calls this only when check is false, and the 201 retry leaves check unchanged,
		// so the value sent here is "false".
		checkResultParams.put("check", check.toString());
		loginApi.qpUpdateInfoGet(context, loginApiHandler, checkResultParams,
				"https://passport.gamebox.example/mmember/signbyuser");
	}

}
