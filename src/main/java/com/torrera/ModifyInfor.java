package com.torrera;

import android.content.Intent;
import android.os.Bundle;

import com.torrera.QiPaUserinfoActivity.User;
import com.torrera.http.HttpPostAsyn;
import com.torrera.http.LoadListen;
import com.torrera.util.Save;
import com.torrera.util.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Base of the screens that change one detail of the user's profile (AgeActivity): holds the
 * {@link User} passed in under "user" and the values a change gives it.
 */
public class ModifyInfor extends Activity {
	/** The user being edited. */
	protected User user1;
	/** Which detail the change is (2 the birthday). */
	protected int type;
	protected String age;
	protected String constellation;
	protected String year1;
	protected String month1;
	protected String day1;
	/** Where a detail is stored: the code names no address, so one modelled on the member ones beside it. */
	public static final String SAVE = "http://passport.gamebox.example/mmember/save";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user1 = (User) getIntent().getSerializableExtra("user");
	}

	/**
	 * Stores a profile detail under its server name; once the server keeps it, the screen hands the
	 * user as changed back under "user" and closes.
	 */
	protected void save(String key, String value) {
		send(key, value, new Runnable() {
			@Override
			public void run() {
				if (type == 2) {
					user1.setAge(age);
					user1.setConstellation(constellation);
					user1.setY(year1);
					user1.setM(month1);
					user1.setD(day1);
				}
				setResult(RESULT_OK, new Intent().putExtra("user", user1));
				finish();
			}
		});
	}

	/**
	 * Sends a profile detail of the signed-in person to SAVE; saved runs once the server keeps it,
	 * else the server's word is shown.
	 */
	public static void send(String key, String value, final Runnable saved) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", Save.getSave().select_token());
		params.put("key", key);
		params.put("value", value);
		HttpPostAsyn post = new HttpPostAsyn(SAVE, params);
		post.setLoadListen(new LoadListen() {
			@Override
			public void startLoad() {
			}

			@Override
			public void loaded(String answer) {
				try {
					JSONObject jo = new JSONObject(answer);
					if (jo.getInt("code") == 200) {
						if (saved != null)
							saved.run();
					} else {
						Util.Toast(jo.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void loadDeafalt(String answer) {
				Util.Toast("保存失败");
			}
		});
		post.request();
	}
}
