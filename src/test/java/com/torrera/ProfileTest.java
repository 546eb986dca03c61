/*
 * These tests register new users and change their profile and account, checking each change
 * against what the server returns afterwards. Most tests start with register(), which makes a
 * unique name per call. Screens that return a result are opened from the queued intent, filled in
 * and finished, and then handBack() gives their result to the caller. reload() switches tabs and
 * clears PersonalCenterFragment.user, so the centre fetches the person again. The tests then read
 * the server's state from that static field. code() reads the verification code from the toast
 * that announces it, and identity() drives the whole real-name flow.
 */
package com.torrera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.torrera.V4Fragment.GameFragment;
import com.torrera.V4Fragment.PersonalCenterFragment;
import com.torrera.util.SaveUser;
import com.velsaria.AppTestRunner;
import com.velsaria.R;
import com.velsaria.Screens;
import com.velsaria.access.ForgetPassActivity;
import com.velsaria.access.InterestActivity;
import com.velsaria.access.Professional;
import com.velsaria.access.QiPaLoginActivity;
import com.velsaria.access.QipaRegisterActivity;
import com.velsaria.access.SignatureActivity;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The personal tab's profile and account against the stand-in server: register, profile changes, settings. */
@RunWith(AppTestRunner.class)
public class ProfileTest {

	/**
	 * The counter is static so names made in the same millisecond still differ within one run.
	 */
	private static int registered;

	@Test
	public void aNewUserRegisteredFromTheLoginIsLoggedInWithTheResult() throws Exception {
		MainActivity main = Screens.main();
		String name = register(main, "secret1");
		// After registering, the centre's static user holds the new account, loaded after the
		// automatic login.
		assertEquals(name, PersonalCenterFragment.user.getName());
		// a new user starts with no real-name check, phone or email
		assertEquals(0, PersonalCenterFragment.user.getIsfcmauth());
		assertEquals("", PersonalCenterFragment.user.getPhone());
	}

	@Test
	public void aTakenNameOrADifferentConfirmationIsRefused() throws Exception {
		QipaRegisterActivity register = Screens.open(new Intent(Screens.main(), QipaRegisterActivity.class));
		// The confirmation differs, so the screen refuses before any request and sets an error on
		// the confirmation field.
		fill(register, "player01", "secret1", "secret2");
		register.findViewById(R.id.register_button).performClick();
		assertEquals("两次输入的密码不一致", ((EditText) register.findViewById(R.id.register_pwdConf_edit)).getError().toString());
		fill(register, "player01", "secret1", "secret1");
		register.findViewById(R.id.register_button).performClick();
		// With matching passwords the request goes out, and the server refuses the existing name
		// with a toast. The screen stays open.
		Screens.until(() -> "注册失败！用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(register.isFinishing());
	}

	@Test
	public void aProfileChangeIsKeptByTheServerAndShownWhenTheProfileOpensAgain() throws Exception {
		MainActivity main = Screens.main();
		register(main, "secret1");
		QiPaUserinfoActivity profile = profile(main);
		profile.findViewById(R.id.userinfo_name_ll).performClick();
		// The request intent is kept, because handBack needs it to route the result back to the
		// profile.
		Intent request = shadowOf(profile).getNextStartedActivity();
		SetTextActivity text = Screens.open(request);
		((EditText) text.findViewById(R.id.set_text_activity_content)).setText("棋友小新");
		// The top text acts as the save button: it sets the result and finishes the text screen.
		text.findViewById(R.id.top_text_view_text).performClick();
		handBack(profile, request, text);
		TextView nickname = (TextView) profile.findViewById(R.id.userinfo_name_tv);
		// The new nickname appears only after the profile has sent it to the server and shown the
		// answer, hence the wait.
		Screens.until(() -> "棋友小新".equals(nickname.getText().toString()));

		profile.findViewById(R.id.userinfo_professional_ll).performClick();
		request = shadowOf(profile).getNextStartedActivity();
		Professional professions = Screens.open(request);
		AdapterView<?> list = (AdapterView<?>) professions.findViewById(R.id.professional_lv);
		// The adapter may be unset until the list of professions arrives, so both conditions are
		// checked.
		Screens.until(() -> list.getAdapter() != null && !Screens.rows(list).isEmpty());
		// The row is found by its text, so the test does not depend on the order of the
		// professions.
		Screens.tap(list, Screens.rows(list).indexOf("程序员"));
		professions.findViewById(R.id.professional_save).performClick();
		handBack(profile, request, professions);
		assertEquals("程序员", ((TextView) profile.findViewById(R.id.userinfo_professional_tv)).getText().toString());

		// the birthday is stored as the picker shows it: the screen hands back the age the server works out too
		profile.findViewById(R.id.userinfo_age_ll).performClick();
		request = shadowOf(profile).getNextStartedActivity();
		AgeActivity age = Screens.open(request);
		// Saving with the picker's initial value is enough; the screen finishes once the server
		// has stored the birthday.
		age.findViewById(R.id.age_save).performClick();
		Screens.until(age::isFinishing);
		handBack(profile, request, age);
		// The age shown is read to compare later with the figure the server returns.
		String years = ((TextView) profile.findViewById(R.id.userinfo_age_tv)).getText().toString();

		// the other rows open the screens that edit their details
		int[] rows = { R.id.userinfo_constellation_ll, R.id.userinfo_signature_ll, R.id.userinfo_school_ll, R.id.userinfo_interest_ll };
		// Constellation shares AgeActivity with age, since the birthday sets both.
		Class<?>[] screens = { AgeActivity.class, SignatureActivity.class, SetTextActivity.class, InterestActivity.class };
		for (int i = 0; i < rows.length; i++) {
			profile.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
		}

		// the centre asks the server again when it is shown again; the profile opened then shows the changes
		reload(main);
		// After a reload, the age the server computed must equal the one the profile showed.
		assertEquals(years, PersonalCenterFragment.user.getAge());
		// A fresh profile screen is opened so its texts come from the reloaded user and not from
		// the earlier screen's own edits.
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
		// The empty text is handed back like any other; the refusal happens in the profile when it
		// handles the result.
		handBack(profile, request, text);
		Screens.until(() -> "昵称不能为空".equals(ShadowToast.getTextOfLatestToast()));
		// The name field keeps the registered name, since the refused change is not shown.
		assertEquals(name, ((TextView) profile.findViewById(R.id.userinfo_name_tv)).getText().toString());
	}

	@Test
	public void aBoundPhoneIsKeptByTheServerAndSettingsShowItAfterwards() throws Exception {
		MainActivity main = Screens.main();
		register(main, "secret1");
		SetActivity settings = Screens.open(PersonalTabTest.entry(main, 5));
		String phone = bind(settings, true);
		// Once a phone is bound, the account row opens the bound-state screen and not the binding
		// screen.
		settings.findViewById(R.id.account).performClick();
		assertEquals(BindSuccessful.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		reload(main);
		// The server's record, reloaded, holds the bound number.
		assertEquals(phone, PersonalCenterFragment.user.getPhone());
	}

	@Test
	public void aChangedPasswordIsTheOneThatLogsInAndAWrongOrEmptyOldOneIsRefused() throws Exception {
		MainActivity main = Screens.main();
		String name = register(main, "secret1");
		SetActivity settings = Screens.open(PersonalTabTest.entry(main, 5));
		settings.findViewById(R.id.changepassword).performClick();
		ChangePasswordActivity change = Screens.open(shadowOf(settings).getNextStartedActivity());
		EditText old = (EditText) change.findViewById(R.id.chang_password_old);
		((EditText) change.findViewById(R.id.chang_password_new1)).setText("secret2");
		((EditText) change.findViewById(R.id.chang_password_new2)).setText("secret2");
		// An empty old password is refused on the screen through an error on the field, before any
		// request.
		change.findViewById(R.id.chang_password_confirm).performClick();
		assertEquals("不能为空", old.getError().toString());
		old.setText("wrong1");
		change.findViewById(R.id.chang_password_confirm).performClick();
		// A wrong old password needs the server, so the test waits for its toast.
		Screens.until(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		change.findViewById(R.id.change_forger_pwd).performClick();
		// The forgot link is checked while the change screen is still open; the popped intent does
		// not affect the next steps.
		assertEquals(ForgetPassActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
		old.setText("secret1");
		change.findViewById(R.id.chang_password_confirm).performClick();
		Screens.until(change::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

		// Logging in with the old password must now fail, and the server's refusal appears as an
		// error on the password field.
		QiPaLoginActivity login = login(main, name, "secret1");
		EditText password = (EditText) login.findViewById(R.id.login_password);
		Screens.until(() -> password.getError() != null);
		assertEquals("用户名或密码错误", password.getError().toString());
		// The new password logs in, which the login screen shows by finishing.
		Screens.until(login(main, name, "secret2")::isFinishing);
	}

	@Test
	public void aForgottenPasswordIsSetAgainWithTheCodeSentToTheBoundPhone() throws Exception {
		MainActivity main = Screens.main();
		String name = register(main, "secret1");
		String phone = bind(Screens.open(PersonalTabTest.entry(main, 5)), false);
		QiPaLoginActivity login = Screens.open(new Intent(main, QiPaLoginActivity.class));
		login.findViewById(R.id.login_forget).performClick();
		ForgetPassActivity forget = Screens.open(shadowOf(login).getNextStartedActivity());
		EditText number = (EditText) forget.findViewById(R.id.forget_pass_num);
		number.setText("13000000000");
		forget.findViewById(R.id.forget_pass_get_code).performClick();
		// A number bound to no account is refused by the server before any code is sent.
		Screens.until(() -> "该手机号未绑定帐号".equals(ShadowToast.getTextOfLatestToast()));
		number.setText(phone);
		forget.findViewById(R.id.forget_pass_get_code).performClick();
		((EditText) forget.findViewById(R.id.forget_pass_code)).setText(code());
		forget.findViewById(R.id.forget_pass_next).performClick();
		// The reset form replaces the code form within the same activity, so the wait is for the
		// new field to exist.
		Screens.until(() -> forget.findViewById(R.id.reset_pass_pass) != null);
		((EditText) forget.findViewById(R.id.reset_pass_pass)).setText("secret3");
		forget.findViewById(R.id.reset_pass_submit).performClick();
		Screens.until(forget::isFinishing);
		// Only the password set by the reset logs in now.
		Screens.until(login(main, name, "secret3")::isFinishing);
	}

	@Test
	public void anIdentityApplicationIsInReviewAndThenPassedAsTheServerSays() throws Exception {
		// This card number leads to the passed screen once the server has reviewed it.
		assertEquals(IdentitySuccessful.class, identity("11010519491231002X"));
	}

	@Test
	public void anIdentityWithAWrongCardNumberFailsAndOffersToApplyAgain() throws Exception {
		// This card number makes the review fail, so settings open the failure screen.
		assertEquals(IdentityDefeat.class, identity("110105194912310021"));
	}

	@Test
	public void switchingAccountsListsTheSavedOnesAndLogsInTheChosenOne() throws Exception {
		MainActivity main = Screens.main();
		PersonalTabTest.signIn(main, "player01", "123456");
		// A second login from the bare login screen saves player02 as well, and the centre reloads
		// as that person.
		Screens.until(login(main, "player02", "abc123")::isFinishing);
		reload(main);
		assertEquals("player02", PersonalCenterFragment.user.getName());
		SetActivity settings = Screens.open(PersonalTabTest.entry(main, 5));
		settings.findViewById(R.id.switch_account).performClick();
		SwitchAccountActivity accounts = Screens.open(shadowOf(settings).getNextStartedActivity());
		// Starting the switch screen finishes settings.
		assertTrue(settings.isFinishing());
		AdapterView<?> list = (AdapterView<?>) accounts.findViewById(R.id.list);
		List<String> rows = Screens.rows(list);
		assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.contains("player01")) && rows.stream().anyMatch(r -> r.contains("player02")));
		// The row is found by name, so the saved accounts may come in any order.
		Screens.tap(list, rows.indexOf(rows.stream().filter(r -> r.contains("player01")).findFirst().get()));
		Screens.until(accounts::isFinishing);
		reload(main);
		// After the reload, the centre holds the chosen account, which proves the switch logged it
		// in.
		assertEquals("player01", PersonalCenterFragment.user.getName());
	}

	@Test
	public void anAccountDeletedFromTheSwitchListIsNoLongerSaved() throws Exception {
		MainActivity main = Screens.main();
		PersonalTabTest.signIn(main, "player01", "123456");
		Screens.until(login(main, "player02", "abc123")::isFinishing);
		SetActivity settings = Screens.open(PersonalTabTest.entry(main, 5));
		settings.findViewById(R.id.switch_account).performClick();
		SwitchAccountActivity accounts = Screens.open(shadowOf(settings).getNextStartedActivity());
		// The count of saved ids before deleting is the baseline. SaveUser.select_ids reads them
		// from the activity's storage.
		int saved = SaveUser.select_ids(accounts).size();
		// Edit mode makes each row's delete view act, and the row is then built again from the
		// adapter to reach it.
		accounts.findViewById(R.id.switch_account_edit).performClick();
		AdapterView<?> list = (AdapterView<?>) accounts.findViewById(R.id.list);
		int row = Screens.rows(list).indexOf(Screens.rows(list).stream().filter(r -> r.contains("player01")).findFirst().get());
		list.getAdapter().getView(row, null, list).findViewById(R.id.new_login_dailog_item_delete).performClick();
		// the saved id list, which the next start reads the accounts from, no longer holds player01
		assertEquals(saved - 1, SaveUser.select_ids(accounts).size());
	}

	@Test
	public void loggingOutSendsThePersonalTabToTheLogin() throws Exception {
		MainActivity main = Screens.main();
		register(main, "secret1");
		SetActivity settings = Screens.open(PersonalTabTest.entry(main, 5));
		settings.findViewById(R.id.out).performClick();
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog's confirm button logs out, shows the toast and finishes settings.
		dialog.findViewById(R.id.login_out_queding).performClick();
		assertEquals("注销成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(settings.isFinishing());
		// Switching to the games tab and back makes the personal tab check the login again; the
		// idle lets it start the login screen.
		main.findViewById(R.id.main_activity_game_ll).performClick();
		main.findViewById(R.id.main_activity_my_ll).performClick();
		Screens.idle(1);
		assertEquals(QiPaLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// the personal page sent the signed-out person back: the games page is the one shown, under its tab
		for (android.support.v4.app.Fragment page : main.getSupportFragmentManager().getFragments())
			assertEquals(page.getClass().getName(), page instanceof GameFragment, page.isVisible());
		assertTrue(main.findViewById(R.id.main_activity_game_ll).isSelected());
	}

	/**
	 * A new user applies for the real-name check with this card number and two pictures; the
	 * application shows as in review, and settings then open the screen of the server's review.
	 */
	private static Class<?> identity(String card) throws Exception {
		MainActivity main = Screens.main();
		register(main, "secret1");
		SetActivity settings = Screens.open(PersonalTabTest.entry(main, 5));
		settings.findViewById(R.id.attestation).performClick();
		IdentityAuthentication identity = Screens.open(shadowOf(settings).getNextStartedActivity());
		// The name and card number are each typed on their own screen, and the result is handed
		// back to the identity screen.
		type(identity, R.id.identity_authentication_name_ll, "张三");
		type(identity, R.id.identity_authentication_identity_ll, card);
		identity.findViewById(R.id.identity_authentication_submit).performClick();
		// Without pictures the submit is refused locally with a toast.
		assertEquals("请提交照片或者提交照片中", ShadowToast.getTextOfLatestToast());
		// The same PNG bytes serve both pictures; the file is read relative to the working
		// directory.
		byte[] png = Files.readAllBytes(Paths.get("stubs/server/data/placeholder.png"));
		for (int picture : new int[] { R.id.identity_authentication_identity_iv, R.id.identity_authentication_people_iv }) {
			// The toast is cleared so the second wait cannot be met by the first picture's upload
			// toast.
			ShadowToast.reset();
			identity.findViewById(picture).performClick();
			Intent pick = shadowOf(identity).getNextStartedActivity();
			// Each picture gets its own content URI, built from the view id, so the two streams
			// stay apart.
			Uri uri = Uri.parse("content://media/external/images/media/" + picture);
			// The shadow content resolver answers reads of that URI with the PNG bytes, as a media
			// picker's result would.
			shadowOf(identity.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png));
			// Delivering RESULT_OK with the URI as data makes the identity screen read and upload
			// the picture.
			shadowOf(identity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
			Screens.until(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		}
		identity.findViewById(R.id.identity_authentication_submit).performClick();
		// A submit with both pictures finishes the screen and starts the in-review screen.
		Screens.until(identity::isFinishing);
		assertEquals(IdentityAudit.class.getName(), shadowOf(identity).getNextStartedActivity().getComponent().getClassName());

		// The reload refreshes the user's check state from the server, and settings read that
		// state to choose the attestation screen.
		reload(main);
		settings = Screens.open(PersonalTabTest.entry(main, 5));
		settings.findViewById(R.id.attestation).performClick();
		Intent next = shadowOf(settings).getNextStartedActivity();
		// The failure screen offers to apply again, and its link must start the identity screen
		// anew.
		if (next.getComponent().getClassName().equals(IdentityDefeat.class.getName())) {
			IdentityDefeat defeat = Screens.open(next);
			defeat.findViewById(R.id.identity_defeat_tv).performClick();
			assertEquals(IdentityAuthentication.class.getName(), shadowOf(defeat).getNextStartedActivity().getComponent().getClassName());
		}
		// The started class tells which outcome the server gave, for the caller to compare.
		return Class.forName(next.getComponent().getClassName());
	}

	/**
	 * Binds a new phone number from settings: the code the server sends (its answer says it, as the
	 * stand-in sends no text message), once wrong when asked, then right. Returns the number.
	 */
	private static String bind(SetActivity settings, boolean wrongFirst) throws Exception {
		settings.findViewById(R.id.account).performClick();
		BindMobileOrEmail bind = Screens.open(shadowOf(settings).getNextStartedActivity());
		// The number is 139 plus 8 zero-padded digits from the clock, e.g. a remainder of 12345
		// gives 13900012345, so repeated runs bind different numbers.
		String phone = String.format("139%08d", System.nanoTime() % 100000000);
		((EditText) bind.findViewById(R.id.mobile_et)).setText(phone);
		// Asking for a code makes the server announce it in a toast, and code() waits for that
		// toast.
		bind.findViewById(R.id.mobile_tv).performClick();
		String code = code();
		if (wrongFirst) {
			((EditText) bind.findViewById(R.id.mobile_et1)).setText("x" + code);
			bind.findViewById(R.id.mobile_confirm).performClick();
			Screens.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		}
		((EditText) bind.findViewById(R.id.mobile_et1)).setText(code);
		bind.findViewById(R.id.mobile_confirm).performClick();
		// A correct code finishes the binding screen and starts the bound-state screen, which must
		// show the number.
		Screens.until(bind::isFinishing);
		BindSuccessful bound = Screens.open(shadowOf(bind).getNextStartedActivity());
		assertEquals(phone, ((TextView) bound.findViewById(R.id.bind_successful_num)).getText().toString());
		return phone;
	}

	/** The code the stand-in's answer tells. */
	private static String code() throws Exception {
		// String.valueOf turns a missing toast into "null", so the check does not throw while no
		// toast has been shown yet.
		Screens.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("验证码已发送："));
		// The code is the whole text after the prefix.
		String code = ShadowToast.getTextOfLatestToast().substring("验证码已发送：".length());
		// Clearing the toast makes a later call wait for a new announcement and not reread this
		// one.
		ShadowToast.reset();
		return code;
	}

	/** Types a text in the NameAndCard screen a row of the identity screen opens. */
	private static void type(IdentityAuthentication identity, int row, String text) {
		identity.findViewById(row).performClick();
		Intent request = shadowOf(identity).getNextStartedActivity();
		// The try only wraps opening the screen: a ClassNotFoundException from it is rethrown
		// unchecked, since type declares no checked exceptions.
		try {
			NameAndCard screen = Screens.open(request);
			((EditText) screen.findViewById(R.id.name_card_contant)).setText(text);
			screen.findViewById(R.id.name_card_save).performClick();
			// handBack asserts the screen finished after save, then gives its result to the
			// identity screen.
			handBack(identity, request, screen);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The centre shown again, as a tab switch does: it asks the server for the person again. */
	private static void reload(MainActivity main) throws Exception {
		main.findViewById(R.id.main_activity_game_ll).performClick();
		// Clearing the static user lets the wait below tell a fresh load from the old value.
		PersonalCenterFragment.user = null;
		main.findViewById(R.id.main_activity_my_ll).performClick();
		Screens.until(() -> PersonalCenterFragment.user != null);
		// Any screens started during the reload are drained, so callers' next reads of the queue
		// see only their own starts.
		while (shadowOf(main).getNextStartedActivity() != null)
			;
	}

	/** The login screen opened on its own, with a name and password tapped in. */
	private static QiPaLoginActivity login(MainActivity main, String name, String password) throws Exception {
		QiPaLoginActivity login = Screens.open(new Intent(main, QiPaLoginActivity.class));
		((EditText) login.findViewById(R.id.login_etUserName)).setText(name);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		// The login is sent but not awaited; callers wait on its finishing or on a field error.
		login.findViewById(R.id.login_button).performClick();
		return login;
	}

	/**
	 * Registers a new user from the login screen the personal tab opens; the login screen stays for
	 * the result and logs the new user in. Returns the name.
	 */
	static String register(MainActivity main, String password) throws Exception {
		// The name is "new", the last six digits of the clock, then the counter. A clock ending
		// 123456 with counter 0 gives "new1234560".
		String name = "new" + System.currentTimeMillis() % 1000000 + registered++;
		main.findViewById(R.id.main_activity_my_ll).performClick();
		Screens.idle(1);
		QiPaLoginActivity login = Screens.open(shadowOf(main).getNextStartedActivity());
		login.findViewById(R.id.login_regist).performClick();
		// The login screen must stay open while registration runs, because it receives the result
		// and logs the new user in.
		assertFalse(login.isFinishing());
		Intent request = shadowOf(login).getNextStartedActivity();
		QipaRegisterActivity register = Screens.open(request);
		fill(register, name, password, password);
		register.findViewById(R.id.register_button).performClick();
		Screens.until(register::isFinishing);
		// The register screen's result goes back to the login, which then logs in and finishes.
		handBack(login, request, register);
		Screens.until(login::isFinishing);
		// The login's return to the main screen is drained so the next tab click is read cleanly.
		while (shadowOf(main).getNextStartedActivity() != null)
			; // the login's return to the main screen
		main.findViewById(R.id.main_activity_my_ll).performClick();
		// The centre shows the new name once it has loaded the logged-in user, which ends the
		// wait.
		Screens.until(() -> Screens.texts(main.getWindow().getDecorView()).contains("用户名：" + name));
		return name;
	}

	/** The profile, opened from the centre's head picture. */
	static QiPaUserinfoActivity profile(MainActivity main) throws Exception {
		main.findViewById(R.id.activity_my_my).performClick();
		// The profile screen is built from the intent the head picture started.
		return Screens.open(shadowOf(main).getNextStartedActivity());
	}

	/** Hands the result a screen started for one set back to the screen that started it. */
	static void handBack(Activity caller, Intent request, Activity screen) {
		// A screen that has not finished has no final result to hand back.
		assertTrue(screen.isFinishing());
		// The code and data set by the finished screen reach the caller's onActivityResult through
		// the shadow, keyed by the original request.
		shadowOf(caller).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/**
	 * Only the three fields are set; callers click the register button themselves, so one form can
	 * be filled and submitted twice.
	 */
	private static void fill(QipaRegisterActivity register, String name, String password, String confirmation) {
		((EditText) register.findViewById(R.id.register_username_edit)).setText(name);
		((EditText) register.findViewById(R.id.register_pwd_edit)).setText(password);
		((EditText) register.findViewById(R.id.register_pwdConf_edit)).setText(confirmation);
	}
}
