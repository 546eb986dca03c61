/*
 * Checks and renews the user's login with the server through one shared instance whose methods
 * each send a single LoginApi request and react in an AsyncHttpResponseHandler. The token checks
 * send the stored token after DESUtils re-encryption. When the parsed reply has code -2, -4 or -5,
 * or no data, they fall back to QpLogin, which sends the stored user name and password, or to
 * getLogout, which removes the stored account and opens the login screen. A successful reply saves
 * the user name and token through Current and Account, and QpLogin then chains into
 * QpLoginDoCheck, which can report sign-in streaks. The loginApi field, the checkRetried flag and
 * the static headUrl are shared across all calls.
 */
package com.velsaria.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.velsaria.Api.Account;
import com.velsaria.Api.Current;
import com.velsaria.Api.Info;
import com.velsaria.Api.LoginApi;
import com.velsaria.access.BaseActivity;
import com.torrera.QiPaCollectionActivity;
import com.velsaria.access.QiPaGameCenterActivity;
import com.velsaria.access.QiPaLoginActivity;
import com.velsaria.access.QiPaMyActivity;
import com.velsaria.entity.Base;
import com.velsaria.net.AsyncHttpResponseHandler;
import com.velsaria.net.RequestParams;

import org.apache.http.Header;

public class QiPaLoginUtil extends BaseActivity {

	/**
	 * Created eagerly when the class loads; the private constructor leaves getInstance as the only
	 * way in, so every caller shares the fields below.
	 */
	private static final QiPaLoginUtil instance = new QiPaLoginUtil();

	private QiPaLoginUtil() {

	}

	public static QiPaLoginUtil getInstance() {
		return instance;
	}

	/**
	 * Holds the dialog most recently shown by the RequestParams overload of QpLoginDo; each later
	 * request of that kind replaces it.
	 */
	private AlertDialog progressDialog;
	/**
	 * Replaced by each QpLoginDo and QpLoginDoCheck call; QpLogin creates none and reuses
	 * whichever instance was set last, so one of those methods must run before it.
	 */
	private LoginApi loginApi;
	/**
	 * Limits QpLoginDoCheck to one password re-login when the token check returns no data; cleared
	 * again once a check succeeds with data.
	 */
	private boolean checkRetried;

	/**
	 * Avatar URL from the last successful check in QpLoginDo(Context, int); getLogout sets it back
	 * to null.
	 */
	public static String headUrl;
	
	/**
	 * Silent token check with no dialog: a rejected or empty reply triggers a password re-login as
	 * AUTOULOGIN rather than a logout.
	 */
	public void QpLoginDo(final Context context) {
		loginApi = new LoginApi();
		AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();

			}

			@Override
			protected void handleFailureMessage(Throwable error, String response) {
				super.handleFailureMessage(error, response);
				Toast.makeText(context, "网络不可用，请连接网络", Toast.LENGTH_SHORT).show();
			}

			@Override
			protected void handleSuccessMessage(int code, Header[] header,
					String responseBody) {
				super.handleSuccessMessage(code, header, responseBody);

				Base hots = QPError.checkForError(context, responseBody);
				if (hots != null) {
					// 没登陆开始自动登陆
					if (hots.getCode().equals("-2")) {
						QpLogin(context,QiPaMyActivity.AUTOULOGIN);
						return;

					}
					if (hots.getCode().equals("-4")) {
						QpLogin(context,QiPaMyActivity.AUTOULOGIN);
						return;
					}
					if (hots.getCode().equals("-5")) {
						QpLogin(context,QiPaMyActivity.AUTOULOGIN);
						return;
					}
					// Reached only for codes other than -2, -4 and -5; a reply without a data
					// block gets the same re-login.
					if (hots.getData() == null) {
						QpLogin(context,QiPaMyActivity.AUTOULOGIN);
						return;
					}
					Current.addUser(context, hots.getData().getUserName(), hots
							.getData().getToken());
					Account.addUser(context, hots.getData().getUserName(), hots
							.getData().getToken());
					Bundle bundle = new Bundle();
					bundle.putString("com.velsaria.TOKEN", hots.getData().getToken());
					bundle.putString("com.velsaria.userName", hots.getData()
							.getUserName());
					bundle.putString("com.velsaria.niceName", hots.getData()
							.getNiceName());
					bundle.putString("com.velsaria.createdTime", hots.getData()
							.getCreatedTime());
					bundle.putString("com.velsaria.activeTime", hots.getData()
							.getActiveTime());
					bundle.putString("com.velsaria.UID", hots.getData().getUid());
				}

			}

		};
		// The stored token is re-encrypted before sending, and the handler is built first so its
		// callbacks exist when the request starts.
		String params = DESUtils.reencrypt(Current.getToken(context));
		loginApi.qpGet(context, params, asyncHttpResponseHandler);

	}

	/**
	 * Sends params to url behind a progress dialog; here the failure codes lead straight to
	 * getLogout instead of a re-login.
	 */
	public void QpLoginDo(final Context context, RequestParams params,
			final String type, final String url) {
		loginApi = new LoginApi();
		AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {

			private ProgressDialog dialog;

			@Override
			public void onStart() {
				super.onStart();
				// Created in onStart and dismissed in onFinish, so the dialog lasts as long as the
				// request; setCanceledOnTouchOutside(false) stops taps outside it from closing it
				// early.
				dialog = new ProgressDialog(context);
				progressDialog = dialog;
				dialog.setMessage("请稍等...");
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dialog.dismiss();

			}

			@Override
			protected void handleFailureMessage(Throwable error, String response) {
				super.handleFailureMessage(error, response);
				Toast.makeText(context, "网络不可用，请连接网络", Toast.LENGTH_SHORT).show();
			}

			@Override
			protected void handleSuccessMessage(int code, Header[] header,
					String responseBody) {
				super.handleSuccessMessage(code, header, responseBody);

				Base hots = null;
				// The reply is parsed only when type equals QiPaCollectionActivity.type; for any
				// other type hots stays null and the success callback does nothing.
				if (type.equals(QiPaCollectionActivity.type)) {
					hots = QPError.checkForErrorType(context, responseBody,
							type);
				}
				if (hots != null) {
					if (hots.getCode().equals("-2")) {
						getLogout(context);// 注销功能
						return;
					}
					if (hots.getCode().equals("-4")) {
						getLogout(context);
						return;
					}
					if (hots.getCode().equals("-5")) {
						getLogout(context);
						return;
					}
					if (hots.getData() == null) {
						getLogout(context);
						return;
					}

				}

			}

		};

		loginApi.qpUpdateInfoGet(context, asyncHttpResponseHandler, params, url);
	}

	/**
	 * Token check that also refreshes the QiPaMyActivity header; typeID selects which refresh
	 * branch runs after the account is saved.
	 */
	public void QpLoginDo(final Context context, final int typeID) {
		loginApi = new LoginApi();
		AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();

			}

			@Override
			protected void handleFailureMessage(Throwable error, String response) {
				super.handleFailureMessage(error, response);
				Toast.makeText(context, "网络不可用，请连接网络", Toast.LENGTH_SHORT).show();
			}

			@Override
			protected void handleSuccessMessage(int code, Header[] header,
					String responseBody) {
				super.handleSuccessMessage(code, header, responseBody);

				// Parsed with checkForErrorToken rather than checkForError; codes -2, -4, -5 and
				// missing data still trigger a password re-login as AUTOULOGIN.
				Base hots = QPError.checkForErrorToken(context, responseBody);
				if (hots != null) {
					if (hots.getCode().equals("-2")) {
						QpLogin(context,
								QiPaMyActivity.AUTOULOGIN);

						return;

					}
					if (hots.getCode().equals("-4")) {
						QpLogin(context,
								QiPaMyActivity.AUTOULOGIN);
						return;
					}
					if (hots.getCode().equals("-5")) {
						QpLogin(context,
								QiPaMyActivity.AUTOULOGIN);
						return;
					}
					if (hots.getData() == null) {
						QpLogin(context,
								QiPaMyActivity.AUTOULOGIN);
						return;
					}

					Current.addUser(context, hots.getData().getUserName(), hots
							.getData().getToken());
					Account.addUser(context, hots.getData().getUserName(), hots
							.getData().getToken());
					Bundle bundle = new Bundle();
					bundle.putString("com.velsaria.TOKEN", hots.getData().getToken());
					bundle.putString("com.velsaria.userName", hots.getData()
							.getUserName());
					bundle.putString("com.velsaria.niceName", hots.getData()
							.getNiceName());
					bundle.putString("com.velsaria.activeTime", hots.getData()
							.getActiveTime());
					bundle.putString("com.velsaria.UID", hots.getData().getUid());
					// Kept in the static field so other code can read the avatar URL after this
					// callback returns.
					headUrl = hots.getData().getHead();
					// The header views are touched only when the static userNameText is non-null;
					// otherwise the account is still saved but nothing is shown.
					if (typeID == QiPaMyActivity.AUTOULOGIN
							&& QiPaMyActivity.userNameText != null) {
						QiPaMyActivity.userNameText.setText(hots.getData()
								.getUserName());
						QiPaMyActivity.uId = hots.getData().getUid();
						if (headUrl!=null && !headUrl.isEmpty()) {
							QiPaMyActivity.ivMy.setUrl(headUrl);
						}

						Toast.makeText(context, "自动登录成功", 2).show();

					}
					// Same header refresh for a login started from QiPaLoginActivity, except that
					// uId is left as it was; if typeID matched both constants, both branches would
					// run and two toasts would appear.
					if (typeID == QiPaLoginActivity.typeID
							&& QiPaMyActivity.userNameText != null) {
						QiPaMyActivity.userNameText.setText(hots.getData()
								.getUserName());
						if (hots.getData().getHead()!=null && !hots.getData().getHead().isEmpty()) {
							QiPaMyActivity.ivMy.setUrl(hots.getData()
									.getHead());
						}
						
							Toast.makeText(context, "自动登录成功", 2).show();

					}

				}
			}

		};

		loginApi.qpGet(context, DESUtils.reencrypt(Current.getToken(context)),
				asyncHttpResponseHandler);

	}

	// 验证是否已经登录
	public void QpLoginDoCheck(final Context context, final int typeID) {
		// Unlike the other checks, the failure codes here only show a toast asking the user to log
		// in again; no re-login or logout happens.
		loginApi = new LoginApi();
		AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();

			}

			@Override
			protected void handleFailureMessage(Throwable error, String response) {
				super.handleFailureMessage(error, response);
				Toast.makeText(context, "网络不可用，请连接网络", Toast.LENGTH_SHORT).show();
			}

			@Override
			protected void handleSuccessMessage(int code, Header[] header,
					String responseBody) {
				super.handleSuccessMessage(code, header, responseBody);

				Base hots = QPError.checkForErrorToken(context, responseBody);
				if (hots != null) {
					if (hots.getCode().equals("-2")) {
						Toast.makeText(context, "签到发生错误，请重新登录！",
								2).show();

						return;

					}
					if (hots.getCode().equals("-4")) {
						Toast.makeText(context, "签到发生错误，请重新登录！",
								2).show();
						return;
					}
					if (hots.getCode().equals("-5")) {
						Toast.makeText(context, "签到发生错误，请重新登录！",
								2).show();
						return;
					}
					if (hots.getData() == null) {
						// The first empty reply triggers one password re-login as SIGN; because
						// QpLogin ends by calling this method again, the flag stops a second empty
						// reply from looping. Example: empty reply, retry, empty again, and the
						// method just returns.
						if (!checkRetried) {
							checkRetried = true;
							QpLogin(context, QiPaGameCenterActivity.SIGN);
						}
						return;
					}
					// A reply with data ends the retry cycle, so a later empty reply may retry
					// once more.
					checkRetried = false;

					// Only an AUTOULOGIN check saves the returned account; a SIGN check leaves
					// Current and Account as they were.
					if (typeID == QiPaMyActivity.AUTOULOGIN) {
						Current.addUser(context, hots.getData().getUserName(),
								hots.getData().getToken());
						Account.addUser(context, hots.getData().getUserName(),
								hots.getData().getToken());
						Bundle bundle = new Bundle();
						bundle.putString("com.velsaria.TOKEN", hots.getData()
								.getToken());
						bundle.putString("com.velsaria.userName", hots.getData()
								.getUserName());
						bundle.putString("com.velsaria.niceName", hots.getData()
								.getNiceName());
						bundle.putString("com.velsaria.createdTime", hots.getData()
								.getCreatedTime());
						bundle.putString("com.velsaria.activeTime", hots.getData()
								.getActiveTime());
						bundle.putString("com.velsaria.UID", hots.getData().getUid());
						Toast.makeText(context, "自动登录成功", 2)
								.show();
					}
					// The check field arrives as text and goes through Boolean.parseBoolean, so
					// only a case-insensitive "true" shows the streak and points; null or any
					// other text shows nothing.
					if (typeID == QiPaGameCenterActivity.SIGN
							&& Boolean.parseBoolean(hots.getData().getCheck())) {

						Toast.makeText(
								context,
								"您已经连续签到" + hots.getData().getCheckDay()
										+ "天签到积分为"
										+ hots.getData().getCheckPoints(),
								Toast.LENGTH_LONG).show();

					}

				}

			}

		};

		// Sent through qpGet1 rather than qpGet, with the same re-encrypted token.
		loginApi.qpGet1(context, DESUtils.reencrypt(Current.getToken(context)),
				asyncHttpResponseHandler);

	}

	/**
	 * Password login: any failure code or missing data logs the user out, while success saves the
	 * account and then runs QpLoginDoCheck with the same typeID.
	 */
	public void QpLogin(final Context context, final int typeID) {
		AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();

			}

			@Override
			protected void handleFailureMessage(Throwable error, String response) {
				super.handleFailureMessage(error, response);
				Toast.makeText(context, "网络不可用，请连接网络", Toast.LENGTH_SHORT).show();
			}

			@Override
			protected void handleSuccessMessage(int code, Header[] header,
					String responseBody) {
				super.handleSuccessMessage(code, header, responseBody);
				Base hots = QPError.checkForError(context, responseBody);
				if (hots != null) {
					if (hots.getCode().equals("-2")) {
						getLogout(context);
						return;

					}
					if (hots.getCode().equals("-4")) {
						getLogout(context);
						return;
					}
					if (hots.getCode().equals("-5")) {
						getLogout(context);
						return;
					}
					if (hots.getData() == null) {
						getLogout(context);
						return;
					}
					Current.addUser(context, hots.getData().getUserName(), hots
							.getData().getToken());
					Account.addUser(context, hots.getData().getUserName(), hots
							.getData().getToken());
					Bundle bundle = new Bundle();
					bundle.putString("com.velsaria.TOKEN", hots.getData().getToken());
					bundle.putString("com.velsaria.userName", hots.getData()
							.getUserName());
					bundle.putString("com.velsaria.niceName", hots.getData()
							.getNiceName());
					bundle.putString("com.velsaria.createdTime", hots.getData()
							.getCreatedTime());
					bundle.putString("com.velsaria.activeTime", hots.getData()
							.getActiveTime());
					bundle.putString("com.velsaria.UID", hots.getData().getUid());
					bundle.putString("com.velsaria.mobile", hots.getData().getMobile());
					// 判断是否已经登录
					QpLoginDoCheck(context, typeID);
				}

			}

		};

		// Both the stored user name and password are re-encrypted before sending; the request uses
		// the loginApi left by an earlier call.
		String Uid = DESUtils.reencrypt(Current.getUser(context));
		String passWord = DESUtils.reencrypt(Current.getPassWord(context));

		loginApi.qpGet(context, Uid, passWord, asyncHttpResponseHandler);

	}

	/**
	 * Clears the avatar URL, removes the stored account from Current, Account and Info, and then
	 * opens QiPaLoginActivity.
	 */
	public void getLogout(Context c) {// 注销功能

		headUrl = null;

		// The encrypted name is read before the account is deleted, so the login screen still
		// receives it in the username extra.
		String username = DESUtils.reencrypt(Current.getUser(c));
		Current.deletCurrentUser(c, Current.getUser(c),
				Current.getPassWord(c));
		Account.deletToken(c, Current.getUser(c));

		Info.deletUser(c, Current.getUser(c));
		Intent it = new Intent(c, QiPaLoginActivity.class);
		it.putExtra("username", username);
		c.startActivity(it);

	}

}
