package com.velsaria.access;

import android.content.Intent;
import android.os.Bundle;

import com.torrera.ModifyInfor;
import com.torrera.QiPaUserinfoActivity.User;

/**
 * Base of the earlier version's screens that change one detail of the user's profile (signature,
 * interests, profession): holds the {@link User} passed in under "user".
 */
public class Personal extends BaseActivity {
	/** The user being edited; the screens change it before they save. */
	protected User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user = (User) getIntent().getSerializableExtra("user");
	}

	/** Stores a profile detail under its server name (ModifyInfor.send); forResult closes the screen meanwhile. */
	protected void save(String key, String value) {
		ModifyInfor.send(key, value, null);
	}

	/** Closes the screen, handing the user as edited here back to the caller under "user". */
	protected void forResult() {
		setResult(RESULT_OK, new Intent().putExtra("user", user));
		finish();
	}
}
