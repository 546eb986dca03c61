package com.torrera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.torrera.V4Fragment.PersonalCenterFragment;
import com.velsaria.AppTestRunner;
import com.velsaria.R;
import com.velsaria.Screens;
import com.velsaria.access.Professional;
import com.velsaria.access.QiPaLoginActivity;
import com.velsaria.access.QipaRegisterActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** The personal tab's profile and account against the stand-in server: register, profile changes, settings. */
@RunWith(AppTestRunner.class)
public class ProfileTest {

	private static int registered;

	@Test
	public void aNewUserRegisteredFromTheLoginIsLoggedInWithTheResult() throws Exception {
		MainActivity main = Screens.main();
		String name = register(main, "secret1");
		assertEquals(name, PersonalCenterFragment.user.getName());
		// a new user starts with no real-name check, phone or email
		assertEquals(0, PersonalCenterFragment.user.getIsfcmauth());
		assertEquals("", PersonalCenterFragment.user.getPhone());
	}

	@Test
	public void aTakenNameOrADifferentConfirmationIsRefused() throws Exception {
		QipaRegisterActivity register = Screens.open(new Intent(Screens.main(), QipaRegisterActivity.class));
		fill(register, "player01", "secret1", "secret2");
		register.findViewById(R.id.register_button).performClick();
		assertEquals("两次输入的密码不一致", ((EditText) register.findViewById(R.id.register_pwdConf_edit)).getError().toString());
		fill(register, "player01", "secret1", "secret1");
		register.findViewById(R.id.register_button).performClick();
		Screens.until(() -> "注册失败！用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(register.isFinishing());
	}

	@Test
	public void aProfileChangeIsKeptByTheServerAndShownWhenTheProfileOpensAgain() throws Exception {
		MainActivity main = Screens.main();
		register(main, "secret1");
		QiPaUserinfoActivity profile = profile(main);
		profile.findViewById(R.id.userinfo_name_ll).performClick();
		Intent request = shadowOf(profile).getNextStartedActivity();
		SetTextActivity text = Screens.open(request);
		((EditText) text.findViewById(R.id.set_text_activity_content)).setText("棋友小新");
		text.findViewById(R.id.top_text_view_text).performClick();
		handBack(profile, request, text);
		TextView nickname = (TextView) profile.findViewById(R.id.userinfo_name_tv);
		Screens.until(() -> "棋友小新".equals(nickname.getText().toString()));

		profile.findViewById(R.id.userinfo_professional_ll).performClick();
		request = shadowOf(profile).getNextStartedActivity();
		Professional professions = Screens.open(request);
		AdapterView<?> list = (AdapterView<?>) professions.findViewById(R.id.professional_lv);
		Screens.until(() -> list.getAdapter() != null && !Screens.rows(list).isEmpty());
		Screens.tap(list, Screens.rows(list).indexOf("程序员"));
		professions.findViewById(R.id.professional_save).performClick();
		handBack(profile, request, professions);
		assertEquals("程序员", ((TextView) profile.findViewById(R.id.userinfo_professional_tv)).getText().toString());

		// the centre asks the server again when it is shown again; the profile opened then shows the changes
		main.findViewById(R.id.main_activity_game_ll).performClick();
		PersonalCenterFragment.user = null;
		main.findViewById(R.id.main_activity_my_ll).performClick();
		Screens.until(() -> PersonalCenterFragment.user != null);
		List<String> again = Screens.texts(profile(main).getWindow().getDecorView());
		assertTrue(again.toString(), again.contains("棋友小新") && again.contains("程序员"));
	}

	@Test
	public void anEmptyNicknameIsRefusedAndTheProfileKeepsTheName() throws Exception {
		MainActivity main = Screens.main();
		String name = register(main, "secret1");
		QiPaUserinfoActivity profile = profile(main);
		profile.findViewById(R.id.userinfo_name_ll).performClick();
		Intent request = shadowOf(profile).getNextStartedActivity();
		SetTextActivity text = Screens.open(request);
		((EditText) text.findViewById(R.id.set_text_activity_content)).setText("");
		text.findViewById(R.id.top_text_view_text).performClick();
		handBack(profile, request, text);
		Screens.until(() -> "昵称不能为空".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(name, ((TextView) profile.findViewById(R.id.userinfo_name_tv)).getText().toString());
	}

	/**
	 * Registers a new user from the login screen the personal tab opens; the login screen stays for
	 * the result and logs the new user in. Returns the name.
	 */
	static String register(MainActivity main, String password) throws Exception {
		String name = "new" + System.currentTimeMillis() % 1000000 + registered++;
		main.findViewById(R.id.main_activity_my_ll).performClick();
		Screens.idle(1);
		QiPaLoginActivity login = Screens.open(shadowOf(main).getNextStartedActivity());
		login.findViewById(R.id.login_regist).performClick();
		assertFalse(login.isFinishing());
		Intent request = shadowOf(login).getNextStartedActivity();
		QipaRegisterActivity register = Screens.open(request);
		fill(register, name, password, password);
		register.findViewById(R.id.register_button).performClick();
		Screens.until(register::isFinishing);
		handBack(login, request, register);
		Screens.until(login::isFinishing);
		while (shadowOf(main).getNextStartedActivity() != null)
			; // the login's return to the main screen
		main.findViewById(R.id.main_activity_my_ll).performClick();
		Screens.until(() -> Screens.texts(main.getWindow().getDecorView()).contains("用户名：" + name));
		return name;
	}

	/** The profile, opened from the centre's head picture. */
	static QiPaUserinfoActivity profile(MainActivity main) throws Exception {
		main.findViewById(R.id.activity_my_my).performClick();
		return Screens.open(shadowOf(main).getNextStartedActivity());
	}

	/** Hands the result a screen started for one set back to the screen that started it. */
	static void handBack(Activity caller, Intent request, Activity screen) {
		assertTrue(screen.isFinishing());
		shadowOf(caller).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	private static void fill(QipaRegisterActivity register, String name, String password, String confirmation) {
		((EditText) register.findViewById(R.id.register_username_edit)).setText(name);
		((EditText) register.findViewById(R.id.register_pwd_edit)).setText(password);
		((EditText) register.findViewById(R.id.register_pwdConf_edit)).setText(confirmation);
	}
}
