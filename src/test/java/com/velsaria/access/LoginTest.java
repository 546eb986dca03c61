/*
 * Checks the login screen's refusals with Robolectric: a short password is refused on the spot and
 * a wrong one by the server, and in both cases the screen stays open. The helper login fills both
 * fields, clicks the button and returns the screen for the checks.
 */
package com.velsaria.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.torrera.util.Save;
import com.velsaria.AppTestRunner;
import com.velsaria.R;
import com.velsaria.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The login's rules: what it refuses before asking the server, and what the server refuses. */
@RunWith(AppTestRunner.class)
public class LoginTest {

	@Test
	public void aShortPasswordIsRefusedBeforeTheServerIsAsked() throws Exception {
		QiPaLoginActivity login = login("player01", "123");
		// The error is read straight after the click with no wait, so the minimum of 6 characters
		// is enforced locally; here the password has 3.
		assertEquals("密码不能长度不能小于6", ((EditText) login.findViewById(R.id.login_password)).getError().toString());
		assertFalse(login.isFinishing());
	}

	@Test
	public void aWrongPasswordStaysOnTheLoginWithoutAToken() throws Exception {
		QiPaLoginActivity login = login("player01", "wrong-password");
		EditText password = (EditText) login.findViewById(R.id.login_password);
		// The server's refusal arrives later, so the test waits for the password field's error to
		// be set.
		Screens.until(() -> password.getError() != null);
		assertEquals("用户名或密码错误", password.getError().toString());
		assertFalse(login.isFinishing());
		// A refused login stores no token, so the saved token is still the empty string.
		assertEquals("", Save.getSave().select_token());
	}

	private static QiPaLoginActivity login(String user, String password) throws Exception {
		QiPaLoginActivity login = Screens.open(new Intent(RuntimeEnvironment.getApplication(), QiPaLoginActivity.class));
		((EditText) login.findViewById(R.id.login_etUserName)).setText(user);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_button).performClick();
		// The screen is returned while its checks may still be pending, so callers do any waiting
		// themselves.
		return login;
	}
}
