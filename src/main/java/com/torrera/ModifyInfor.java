package com.torrera;

import android.os.Bundle;

import com.torrera.QiPaUserinfoActivity.User;
import com.torrera.util.Util;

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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user1 = (User) getIntent().getSerializableExtra("user");
	}

	/**
	 * Stores a profile detail under its server name. The code names no endpoint for it, so it
	 * says the service is not open yet and changes nothing.
	 */
	protected void save(String key, String value) {
		Util.Toast("暂未开放");
	}
}
