/*
 * Lists the accounts saved by SaveUser and switches to the one tapped. An account that is already
 * logged in just closes the screen. Otherwise a stored token is checked against mmember first, and
 * a name and password are sent to blogin when there is no token or the token is rejected. During a
 * request the list is hidden and a spinning image is shown; a failure brings the list back. A
 * success replaces QPPApplication.preference with one bound to the returned uid and closes the
 * screen. A tap past the saved accounts opens QiPaLoginActivity, and the edit button toggles the
 * adapter between modes.
 */
package com.torrera;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velsaria.R;
import com.torrera.adapter.SwitchAccountAdapter;
import com.torrera.entity.UserAccount;
import com.torrera.http.HttpGetAsyn;
import com.torrera.http.LoadListen;
import com.torrera.http.StarLoadDirlog;
import com.torrera.http.XHLog;
import com.velsaria.util.GameBoxUtil;
import com.torrera.util.Preference;
import com.torrera.util.SaveUser;
import com.torrera.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import com.velsaria.access.QiPaLoginActivity;

/**
 * 切换账号
 */
public class SwitchAccountActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private TextView switch_account_edit;
	private ImageView switch_account_back;
	private View switch_account_ll;
	private View switch_account_iv;
	private ListView switch_account_hlv;
	private SwitchAccountAdapter adapter;
	private List<UserAccount> users;
	/**
	 * textStatu is false in normal mode, with the button labelled "编辑". It is true in edit mode,
	 * with the label "完成".
	 */
	private boolean textStatu = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.switch_account);
		init();
	}

	private void init() {
		switch_account_back = (ImageView) findViewById(R.id.switch_account_back);
		switch_account_edit = (TextView) findViewById(R.id.switch_account_edit);
		switch_account_back.setOnClickListener(this);
		switch_account_edit.setOnClickListener(this);
		switch_account_hlv = (ListView) findViewById(R.id.list);
		switch_account_ll = findViewById(R.id.switch_account_ll);
		// The loading panel starts hidden and is shown only while a login request is running.
		switch_account_ll.setVisibility(View.GONE);
		switch_account_iv = findViewById(R.id.switch_account_iv);

		switch_account_ll = findViewById(R.id.switch_account_ll);
		switch_account_ll.setVisibility(View.GONE);
		switch_account_iv = findViewById(R.id.switch_account_iv);
		users = SaveUser.getUserAccounts(this);
		adapter = new SwitchAccountAdapter(users, this);
		switch_account_hlv.setAdapter(adapter);
		switch_account_hlv.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A position at or past the end of the saved list opens the login screen. For example,
		// with 3 accounts, position 3 does this.
		if (position < users.size()) {
			UserAccount user = users.get(position);
			// The checks run in order: an active account closes the screen, a non-empty token is
			// tried next, and then a name and password if both are non-empty. If none of these
			// hold, the tap does nothing.
			if (user.isIs_login()) {
				finish();
			} else if (!user.getToken().equals("")) {
				submit_token(user);
			} else if (!user.getName().equals("") && !user.getPass().equals("")) {
				submit_login(user);
			}
		} else {
			intent.setClass(this, QiPaLoginActivity.class);
			startActivity(intent);
			finish();
		}
	}

	private void submit_login(final UserAccount user) {
		// The list is swapped for the spinner. Clearing the old animation first means a second
		// call, such as the fallback from submit_token, restarts the spin.
		switch_account_ll.setVisibility(View.VISIBLE);
		switch_account_hlv.setVisibility(View.GONE);
		switch_account_iv.clearAnimation();
		Animation animation = android.view.animation.AnimationUtils.loadAnimation(this, R.anim.loading_animation);
		switch_account_iv.startAnimation(animation);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", user.getName());
		params.put("password", user.getPass());
		// channel and clnt both send the same custom id.
		params.put("channel", GameBoxUtil.getCurstomId(this));
		params.put("platformId", GameBoxUtil.getPlatformId(this));
		params.put("clnt", GameBoxUtil.getCurstomId(this));
		HttpGetAsyn httpGetAsyn = new HttpGetAsyn("https://passport.gamebox.example/blogin", params);
		httpGetAsyn.setLoadListen(new LoadListen() {

			@Override
			public void startLoad() {
				// When loading starts, the shared StarLoadDirlog dialog is dismissed, so the
				// inline spinner shows progress instead.
				StarLoadDirlog.dialog.dismiss();
			}

			@Override
			public void loaded(String response) {
				try {
					JSONObject jo = new JSONObject(response);
					if (jo.getInt("code") == 200) {
						jo = jo.getJSONObject("data");
						// On success the account is saved again with its new token and uid. The
						// app-wide preference is then rebound to that uid before the screen
						// closes.
						SaveUser.insert_user(user.getName(), user.getPass(), jo.getString("token"), jo.getString("uid"), SwitchAccountActivity.this);
						QPPApplication.preference = new Preference(SwitchAccountActivity.this, jo.getString("uid"));
						finish();
					} else {
						// If the server rejects the credentials, its msg is shown and the user is
						// sent to the full login screen.
						Util.Toast(jo.getString("msg"));
						intent.setClass(SwitchAccountActivity.this, QiPaLoginActivity.class);
						startActivity(intent);
						finish();
					}

				} catch (Exception e) {
				}
			}

			@Override
			public void loadDeafalt(String response) {
				// On a transport failure the list is restored so another account can be chosen.
				switch_account_ll.setVisibility(View.GONE);
				switch_account_hlv.setVisibility(View.VISIBLE);
				Util.Toast("登录失败");
			}
		});
		httpGetAsyn.request();
	}

	private void submit_token(final UserAccount user) {
		switch_account_ll.setVisibility(View.VISIBLE);
		switch_account_hlv.setVisibility(View.GONE);
		switch_account_iv.clearAnimation();
		Animation animation = android.view.animation.AnimationUtils.loadAnimation(this, R.anim.loading_animation);
		switch_account_iv.startAnimation(animation);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", user.getToken());
		HttpGetAsyn httpGetAsyn = new HttpGetAsyn("https://passport.gamebox.example/mmember", params);
		httpGetAsyn.setLoadListen(new LoadListen() {

			@Override
			public void startLoad() {
				StarLoadDirlog.dialog.dismiss();
			}

			@Override
			public void loaded(String response) {
				XHLog.e(TAG, response);
				try {
					JSONObject jo = new JSONObject(response);
					if (jo.getInt("code") == 200) {
						jo = jo.getJSONObject("data");
						// An accepted token needs only the uid to mark that stored account as the
						// logged-in one.
						SaveUser.update_login(jo.getString("uid"), SwitchAccountActivity.this);
						QPPApplication.preference = new Preference(SwitchAccountActivity.this, jo.getString("uid"));
						finish();
					} else {
						// token rejected: fall back to name and password if stored
						if (!user.getName().equals("") && !user.getPass().equals(""))
							submit_login(user);
						else {
							// With no usable token and no stored credentials, the list is restored
							// and a failure toast is shown.
							switch_account_ll.setVisibility(View.GONE);
							switch_account_hlv.setVisibility(View.VISIBLE);
							Util.Toast("登录失败");
						}
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void loadDeafalt(String response) {
				switch_account_ll.setVisibility(View.GONE);
				switch_account_hlv.setVisibility(View.VISIBLE);
				Util.Toast("登录失败");
			}
		});
		httpGetAsyn.request();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.switch_account_back:
			finish();
			break;
		case R.id.switch_account_edit:
			if (!textStatu) {
				switch_account_edit.setText("完成");
				// The same adapter call is made on both branches. textStatu and the button label
				// record which mode the adapter is in.
				adapter.select_status();
				textStatu = true;
			} else {
				switch_account_edit.setText("编辑");
				adapter.select_status();
				textStatu = false;
			}
			break;
		}
	}

	/**
	 * TAG is used when logging the mmember response.
	 */
	private static final String TAG = "com.velsaria.MyActivity";
}
