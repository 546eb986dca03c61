package com.velsaria.access;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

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

	/**
	 * Stores a profile detail under its server name. The code names no endpoint for it, so it
	 * says the service is not open yet and stores nothing.
	 */
	protected void save(String key, String value) {
		Toast.makeText(this, "暂未开放", Toast.LENGTH_SHORT).show();
	}

	/** Closes the screen, handing the user as edited here back to the caller under "user". */
	protected void forResult() {
		setResult(RESULT_OK, new Intent().putExtra("user", user));
		finish();
	}
}
