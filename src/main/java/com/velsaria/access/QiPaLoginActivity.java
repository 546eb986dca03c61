/*
 * Shows a login form, checks the typed name and password locally, and sends them through
 * LoginApi.qpGet with a response handler that runs a progress dialog and acts on the server's
 * result code. The userName and password fields are filled by attemptLogin or onActivityResult
 * before QpLoginDo reads them, and the same fields name the account whose stored token and user
 * are removed on code "4" and on unlisted codes. On code "200" the token is saved in Current,
 * Account and SaveUser, QiPaLoginUtil is called with the static typeID, and the activity finishes.
 * The pdialog field is shared by the response handler, LoginAsyncTask and onDestroy.
 */
package com.velsaria.access;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velsaria.Api.Account;
import com.velsaria.Api.Current;
import com.velsaria.Api.Info;
import com.velsaria.Api.LoginApi;
import com.velsaria.R;
import com.velsaria.common.VelsariaContext;
import com.velsaria.entity.Base;
import com.velsaria.entity.UserInfo;
import com.velsaria.net.AsyncHttpResponseHandler;
import com.velsaria.util.GameBoxUtil;
import com.velsaria.util.JsonUtil;
import com.velsaria.util.LognImageUtil;
import com.velsaria.util.QPError;
import com.velsaria.util.QiPaLoginUtil;

import com.torrera.MainActivity;
import com.torrera.util.SaveUser;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class QiPaLoginActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "QiPaLoginActivity";
	private final String TITLE = "登 录";
	/**
	 * Static, so a value set by other code stays for later instances; in this class it is read
	 * only when handing off to QiPaLoginUtil after a successful login.
	 */
	public static int typeID = 0;
	private Button loginButton;
	private EditText passEdit;
	private EditText userEdit;
	/**
	 * Filled from the form by attemptLogin or from the registration result in onActivityResult;
	 * QpLoginDo and its handler read it, so it must be set before a request is sent.
	 */
	private String userName;
	private String password;
	private TextView register;
	/**
	 * Shared by the request handler and LoginAsyncTask; each replaces it with a new dialog, and
	 * onDestroy dismisses whichever one it holds last.
	 */
	private ProgressDialog pdialog;
	private ImageView goback_img;
	private TextView title_tv;
	private LocationManager locationManager;
	private ImageView login_logo;
	private LoginApi loginApi;
	private VelsariaContext mVelsariaContext;
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		context = this;
		loginApi = new LoginApi();
		
		initTitleLay(TITLE);
		initView();
		// On a new instance userName is still null here, so the name comes from the "username"
		// intent extra; the text watcher is added later in initEvent, so this fill does not clear
		// the password.
		if(userName != null && !userName.equals("")){
			userEdit.setText(userName);
		}else{
			userEdit.setText(getIntent().getStringExtra("username"));
		}
		
		initEvent();
	}

	void initTitleLay(String title) {
		goback_img = (ImageView) findViewById(R.id.top_view_img);
		goback_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking a
				// new one; this activity is not finished.
				Intent intent = new Intent(context, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
		});
		title_tv = (TextView) findViewById(R.id.top_view_tv);
		title_tv.setText(title);
	}
	
	private void initView() {
		loginButton = (Button) findViewById(R.id.login_button);
		login_logo = (ImageView) findViewById(R.id.login_logo);
		login_logo.setImageResource(LognImageUtil.getLognID(context));
		userEdit = (EditText) findViewById(R.id.login_etUserName);
		passEdit = (EditText) findViewById(R.id.login_password);
		register = (TextView) findViewById(R.id.login_regist);
		mVelsariaContext = VelsariaContext.getInstance();
		findViewById(R.id.login_forget).setOnClickListener(this);
	}

	private void initEvent() {
		loginButton.setOnClickListener(this);
		userEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any change to the user name empties the password field, so a password typed for
				// one name is not sent with another; setText calls from code trigger this too.
				passEdit.setText("");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (GameBoxUtil.platformId == 88) // 渠道88，不在此注册
					Toast.makeText(context, "请到八门神器进行注册", Toast.LENGTH_LONG).show();
				else
					registerNewUser();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_button:
			QpLogin();
			break;
		case R.id.login_forget:{
			Intent intent = new Intent(this, ForgetPassActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;}
		default:
			break;
		}
	}
	private void registerNewUser() {
		Intent intent = new Intent(this, QipaRegisterActivity.class);
		// Started for a result so onActivityResult can receive the new account's name and password
		// under the REGISTER request code.
		startActivityForResult(intent, QipaRegisterActivity.REGISTER);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// After a successful registration the returned credentials are logged in right away,
		// without QpLogin's network check or attemptLogin's validation. Setting userEdit fires the
		// watcher that clears passEdit, so the password must be set after the name, as done here.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == QipaRegisterActivity.REGISTER) {
				userName = data.getStringExtra(QipaRegisterActivity.USERNAME);
				password = data.getStringExtra(QipaRegisterActivity.PASSWORD);
				userEdit.setText(userName);
				passEdit.setText(password);
				QpLoginDo();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Returns false when there is no active network at all, otherwise whether the active one is
	 * reported available.
	 */
	private boolean isNetWorkConnect() {
		ConnectivityManager manager = (ConnectivityManager) getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo gprs = null;
		gprs = manager.getActiveNetworkInfo();
		if (gprs != null) {
			return gprs.isAvailable();
		} else {
			return false;
		}
	}
	public void QpLogin() {
		if(!isNetWorkConnect()){
			Toast.makeText(this, "无网络连接,请连接网络！", Toast.LENGTH_LONG).show();
			return;
		}
		// The request is sent only when the form passes attemptLogin, which also copies the fields
		// into userName and password.
		if(attemptLogin())QpLoginDo();
	}
	private void QpLoginDo() {
		// onStart opens a cancelable spinner dialog stored in pdialog and onFinish dismisses it.
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				pdialog = new ProgressDialog(QiPaLoginActivity.this);
				pdialog.setButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int i) {
								dialog.cancel();
							}
						});
				pdialog.setCancelable(true);
				pdialog.setTitle("登录");
				pdialog.setMessage("正在登录.....");
				pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pdialog.show();
			}
			@Override
			public void onFinish() {
				super.onFinish();
				pdialog.dismiss();
			}

			@Override
			protected void handleFailureMessage(Throwable e,
					String responseBody) {
				super.handleFailureMessage(e, responseBody);
				Toast.makeText(QiPaLoginActivity.this, "网络不可用，请连接网络", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			protected void handleSuccessMessage(int statusCode,
					Header[] headers, String responseBody) {
				super.handleSuccessMessage(statusCode, headers, responseBody);
				// When checkForError returns null nothing further is done here. Code "201" flags
				// the password field, "202" flags the user field, "4" and every unlisted code
				// clear the password and delete the stored token and user for userName, and "200"
				// completes the login.
				Base base = QPError.checkForError(QiPaLoginActivity.this, responseBody);
				if (base != null) {
					if(base.getCode().equals("201")){
						passEdit.setFocusable(true);
						passEdit.setFocusableInTouchMode(true);
						passEdit.requestFocus();
						passEdit.setError("用户名或密码错误");
					}else if (base.getCode().equals("202")){
						userEdit.setFocusable(true);
						userEdit.setFocusableInTouchMode(true);
						userEdit.requestFocus();
						userEdit.setError("设备已被查封");
					}else if (base.getCode().equals("4")){
						passEdit.setText("");
						Current.deletCurrentToken(QiPaLoginActivity.this,userName);
						Account.deletToken(QiPaLoginActivity.this,userName);
						Info.deletUser(QiPaLoginActivity.this,userName);
						Toast.makeText(QiPaLoginActivity.this, "登录已失效，请重新输入帐户信息", Toast.LENGTH_SHORT).show();
					} else if (base.getCode().equals("200")) {
						// The token is stored keyed by the typed userName in Current and SaveUser,
						// and by the server's user name in Account, before the login utility runs
						// and the activity finishes.
						Current.addUserInfo(QiPaLoginActivity.this,
								base.getData().getToken(),
								userName, password);
						Account.addUser(QiPaLoginActivity.this, base.getData().getUserName(),
								base.getData().getToken());
						SaveUser.insert_user(userName, password, base.getData().getToken(),
								base.getData().getUid(), QiPaLoginActivity.this);
						Bundle map = new Bundle();
						map.putString("com.velsaria.TOKEN", base.getData().getToken());
						map.putString("com.velsaria.userName", base.getData()
								.getUserName());
						map.putString("com.velsaria.niceName", base.getData()
								.getNiceName());
						map.putString("com.velsaria.createdTime", base.getData()
								.getCreatedTime());
						map.putString("com.velsaria.activeTime", base.getData()
								.getActiveTime());
						map.putString("com.velsaria.UID", base.getData().getUid());
						map.putString("com.velsaria.mobile", base.getData()
								.getMobile());
						// QiPaMyActivity.userNameText is static and may be null, hence the check.
						if(QiPaMyActivity.userNameText != null)
							QiPaMyActivity.userNameText.setText(base.getData().getUserName());
						QiPaLoginUtil.getInstance().QpLoginDo(context, typeID);
						finish();
					} else {
						userEdit.setText(userName);
						passEdit.setText("");
						Current.deletCurrentToken(QiPaLoginActivity.this,userName);
						Account.deletToken(QiPaLoginActivity.this,userName);
						Info.deletUser(QiPaLoginActivity.this,userName);
						Toast.makeText(QiPaLoginActivity.this, "用户名或密码不正确，请重新登录！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		loginApi.qpGet(this, userName, password, responseHandler);
	}
	/**
	 * True if any character falls in one of the blocks tested below, so "ab，c" with a full-width
	 * comma also counts; an empty string returns false.
	 */
	public boolean isChinese(String strName) {
		char[] ch = strName.toCharArray();
		for (int i = 0; i < ch.length; i++) {
			char c = ch[i];
			if (isChinese(c)) {
				return true;
			}
		}
		return false;
	}

	private boolean isChinese(char c) {
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);

		// Besides ideographs, CJK punctuation, full-width forms and the General Punctuation block
		// (an ellipsis or curly quotes, for example) are all treated as Chinese.
		if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
				|| ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
				|| ub == Character.UnicodeBlock.GENERAL_PUNCTUATION) {
			return true;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the last dialog so its window is not left attached to a destroyed activity;
		// pdialog is still null if no request was started.
		if (null != pdialog) {
			pdialog.dismiss();
		}
	}

	/**
	 * Clears old errors, copies the fields into userName and password, and returns true only when
	 * both pass. The password and Chinese-name checks form one else-if chain, so at most one of
	 * those errors shows, and the name is tested for Chinese only when a password was entered.
	 * Length must be 6 to 30: "12345" fails, "123456" passes.
	 */
	public boolean attemptLogin() {
		userEdit.setError(null);
		passEdit.setError(null);
		 
		userName = userEdit.getText().toString();
		password = passEdit.getText().toString();

		boolean cancel = false;
		View focusView = null;
		 
		if (TextUtils.isEmpty(password)) {
			passEdit.setError("不能为空");
			focusView = passEdit;
			cancel = true;
		} else if (isChinese(userName)) {
			userEdit.setError("用户名不能为中文");
			focusView = userEdit;
			cancel = true;
		} else if (password.length() < 6) {
			passEdit.setError("密码不能长度不能小于6");
			focusView = passEdit;
			cancel = true;
		} else if (password.length() > 30) {
			passEdit.setError("密码长度不能大于30");
			focusView = passEdit;
			cancel = true;
		}
		// Checked on its own and last, so it overrides the earlier focus target: with both fields
		// empty, both errors show and focus goes to the user field.
		if (TextUtils.isEmpty(userName)) {
			userEdit.setError("不能为空");
			focusView = userEdit;
			cancel = true;
		}

	 
		boolean islog = true;
		// focusView is set by every branch that sets cancel, so it is not null here.
		if (cancel) {
			focusView.setFocusable(true);
			focusView.setFocusableInTouchMode(true);
			focusView.requestFocus();
			islog = false;
		}
		return islog;
	}

	/**
	 * Separate login path that builds its own GET URL and parses a status/msg JSON reply; the
	 * constructor prepares the dialog in pdialog and onPreExecute shows it.
	 */
	class LoginAsyncTask extends AsyncTask<UserInfo, Integer, String> {
		public LoginAsyncTask(Context context) {
			pdialog = new ProgressDialog(context);
			pdialog.setButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int i) {
							dialog.cancel();
						}
					});
			pdialog.setCancelable(true);
			pdialog.setTitle("登录");
			pdialog.setMessage("正在登录.....");
			pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}

		@Override
		protected void onPreExecute() {
			pdialog.show();
		}

		@Override
		protected String doInBackground(UserInfo... params) {

			String rp = "";
			UserInfo loginInfo = params[0];

			// Base query plus login parameters taken from loginInfo and common parameters from
			// VelsariaContext.
			String url = "http://app.gamebox.example/sdkbox-login?a=a"
					+ mVelsariaContext.getUrlParmsForLogin(loginInfo)
					+ mVelsariaContext.getUrlParms();
			rp = JsonUtil.connServerForResult(url);
			return rp;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.v(TAG, "result  = " + result);
			// An empty reply from connServerForResult is treated as a network failure.
			if (result.equals("")) {
				Toast.makeText(QiPaLoginActivity.this, "登录失败，网络连接出错！",
						Toast.LENGTH_SHORT).show();
				pdialog.dismiss();
			} else {
				String loginStatu;
				JSONObject json;
				String msg = "";
				// A missing "status" or "msg" key lands in the catch with msg still "", so that
				// toast carries no server text.
				try {
					json = new JSONObject(result);
					loginStatu = json.getString("status");
					msg = json.getString("msg");
				} catch (JSONException e) {
					Toast.makeText(QiPaLoginActivity.this, "登录失败！" + msg,
							Toast.LENGTH_SHORT).show();
					pdialog.dismiss();
					return;
				}
				// Status "100" means success: the parsed UserInfo is stored in VelsariaContext and
				// passed to MainActivity as the serializable "loginInfo" extra before this
				// activity finishes; any other status shows the reply's "err_msg".
				if (loginStatu.equals("100")) {
					UserInfo info = JsonUtil.getLoginInfo(json);
					mVelsariaContext.setLoginInfo(info);
					pdialog.dismiss();
					Intent mainIntent = new Intent(QiPaLoginActivity.this,
							MainActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("loginInfo", info);
					mainIntent.putExtras(bundle);
					QiPaLoginActivity.this.startActivity(mainIntent);
					QiPaLoginActivity.this.finish();
				} else {
					String err_msg;
					try {
						err_msg = json.getString("err_msg");
					} catch (JSONException e) {
						Toast.makeText(QiPaLoginActivity.this,
								"登录失败！" + msg, Toast.LENGTH_SHORT).show();
						pdialog.dismiss();
						return;
					}
					pdialog.dismiss();
					Toast.makeText(QiPaLoginActivity.this, "登录失败！ " + err_msg,
							Toast.LENGTH_SHORT).show();
				}
				pdialog.dismiss();
			}
		}

	}
}
