/*
 * Robolectric tests drive the apply-for-god screens end to end: signing in, listing the projects,
 * accepting the agreement, filling and submitting the form, and later changing a god's level. Each
 * step waits with Screens.until for the asynchronous server answers, such as list rows or a toast
 * text. It follows the next screen through the intent the current activity started and opens it
 * with Screens.open. The helpers openProject, fill and upload repeat the navigation and form
 * steps, and the loading dialog's static field is reset before every test.
 */
package com.torrera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torrera.http.StarLoadDirlog;
import com.velsaria.AppTestRunner;
import com.velsaria.R;
import com.velsaria.Screens;
import com.velsaria.access.InstructionActivity;
import com.velsaria.access.QiPaLoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Applying to be a swim god against the stand-in server: agreement, the form, review; changing a god's qualification. */
@RunWith(AppTestRunner.class)
public class ApplyGodTest {

	/**
	 * StarLoadDirlog.dialog is static and outlives a test, so it is cleared before every test to
	 * keep a dialog from an earlier test's screens from carrying over.
	 */
	@Before
	public void freshLoadingDialog() {
		StarLoadDirlog.dialog = null;
	}

	@Test
	public void aPlayerSignsTheAgreementAndTheFormAndTheGameIsInReview() throws Exception {
		Screens.signIn("player01", "123456");
		ApplyActivity apply = Screens.open(new Intent(RuntimeEnvironment.getApplication(), ApplyActivity.class));
		AdapterView<?> games = (AdapterView<?>) apply.findViewById(R.id.apply_lv);
		// The rows arrive from the server after the activity opens, so the test polls until the
		// list is no longer empty.
		Screens.until(() -> !Screens.rows(games).isEmpty());
		List<String> rows = Screens.rows(games);
		assertEquals("游戏 欢乐斗地主", rows.get(0));
		assertTrue(rows.toString(), rows.contains("休闲娱乐 语音聊天"));
		Screens.tap(games, 0);
		// Tapping the first game starts the agreement screen, which the test then opens from the
		// recorded intent.
		ApplyAgreementActivity agreement = Screens.open(shadowOf(apply).getNextStartedActivity());
		assertEquals("http://passport.app.example/mmember/agreement",
				shadowOf((android.webkit.WebView) agreement.findViewById(R.id.apply_agreement_wv)).getLastLoadedUrl());
		agreement.findViewById(R.id.apply_agreement_tv).performClick();
		ApplySwimGodActivity form = Screens.open(Screens.nextStarted(agreement));
		assertEquals("欢乐斗地主资质", ((TextView) form.findViewById(R.id.top_view_tv1)).getText().toString());

		// nothing filled in: the server refuses the form
		form.findViewById(R.id.apply_swim_god_instructions_bt).performClick();
		Screens.until(() -> "请上传资质截图".equals(ShadowToast.getTextOfLatestToast()));
		fill(form, "每天晚上八点后在线");
		form.findViewById(R.id.apply_swim_god_instructions_bt).performClick();
		// Once the form is filled, the second submit goes through and starts the audit screen
		// instead of showing a toast.
		ApplyAuditActivity audit = Screens.open(Screens.nextStarted(form));
		assertTrue(Screens.texts(audit.getWindow().getDecorView()).contains("大神资质"));

		// A fresh ApplyActivity reloads the list from the server, so its first row now carries the
		// review state added by the submission above.
		ApplyActivity again = Screens.open(new Intent(RuntimeEnvironment.getApplication(), ApplyActivity.class));
		AdapterView<?> after = (AdapterView<?>) again.findViewById(R.id.apply_lv);
		Screens.until(() -> !Screens.rows(after).isEmpty());
		assertEquals("游戏 欢乐斗地主 审核中", Screens.rows(after).get(0));
		Screens.tap(after, 0);
		// A project under review leads to the audit screen rather than to the agreement.
		assertEquals(ApplyAuditActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aGodChangesAQualificationAndTheNextLookShowsIt() throws Exception {
		Screens.signIn("chessgirl", "qwerty");
		// This user already has a skill in this game, so the project opens the screen for an
		// existing god rather than the form.
		ApplySuccessfulActivity god = openProject("中国象棋", ApplySuccessfulActivity.class);
		TextView level = (TextView) god.findViewById(R.id.apply_swim_god_level_tv);
		TextView content = (TextView) god.findViewById(R.id.apply_swim_god_instructions_tv);
		// her skill of gods.json
		Screens.until(() -> level.length() > 0);
		assertEquals("专业段位", level.getText().toString());
		assertEquals("象棋专业段位，复盘讲解", content.getText().toString());
		god.findViewById(R.id.apply_swim_god_instructions_bt).performClick();
		// No wait is needed: an unchanged form is refused at once with a toast, without a server
		// call.
		assertEquals("没有任何修改", ShadowToast.getTextOfLatestToast());

		god.findViewById(R.id.apply_swim_god_level_ll).performClick();
		// Picks the level at index 3 in the level dialog's list.
		Screens.tap((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.apply_swim_god_dialog_level), 3);
		god.findViewById(R.id.apply_swim_god_instructions_bt).performClick();
		// A saved change finishes the activity, and the test waits for that as its signal.
		Screens.until(god::isFinishing);

		// Opening the project again loads the skill from the server, which proves the new level
		// was stored and not just shown.
		ApplySuccessfulActivity changed = openProject("中国象棋", ApplySuccessfulActivity.class);
		TextView level2 = (TextView) changed.findViewById(R.id.apply_swim_god_level_tv);
		Screens.until(() -> level2.length() > 0);
		assertEquals("国手", level2.getText().toString());
	}

	@Test
	public void withoutTheAgreementOrALoginNoFormIsTaken() throws Exception {
		ApplyActivity apply = Screens.open(new Intent(RuntimeEnvironment.getApplication(), ApplyActivity.class));
		// Without a login, ApplyActivity sends the user to the login screen first.
		assertEquals(QiPaLoginActivity.class.getName(), shadowOf(apply).getNextStartedActivity().getComponent().getClassName());
		Screens.signIn("player02", "abc123");
		// a god who has no skill in this game yet goes straight to the form; an unchosen level is refused
		ApplySwimGodActivity form = openProject("五子棋", ApplySwimGodActivity.class);
		upload(form);
		form.findViewById(R.id.apply_swim_god_instructions_bt).performClick();
		// The level was never picked, so the submit is refused after the upload succeeded.
		Screens.until(() -> "请选择段位".equals(ShadowToast.getTextOfLatestToast()));
		// No screen was started, so the refused form stays where it is.
		assertTrue(shadowOf(form).getNextStartedActivity() == null);
	}

	@Test
	public void aRowViewUsedAgainShowsItsOwnProjectAndHeading() throws Exception {
		Screens.signIn("player01", "123456");
		ApplyActivity apply = Screens.open(new Intent(RuntimeEnvironment.getApplication(), ApplyActivity.class));
		AdapterView<?> games = (AdapterView<?>) apply.findViewById(R.id.apply_lv);
		Screens.until(() -> !Screens.rows(games).isEmpty());
		List<String> rows = Screens.rows(games);
		// a scrolled list hands each row the view of one that went off screen
		View row = null;
		// Passing the previous row back as the convertView makes the adapter reuse one view for
		// every position. Each reused view must still show exactly the texts of its own row.
		for (int i = 0; i < rows.size(); i++) {
			row = games.getAdapter().getView(i, row, games);
			assertEquals(rows.get(i), String.join(" ", Screens.texts(row)));
		}
	}

	/** Opens ApplyActivity and taps the project of this name, returning the screen it leads to. */
	private static <T extends Activity> T openProject(String name, Class<T> expected) throws Exception {
		// The first row whose text contains the name is tapped; if none matches, an AssertionError
		// lists the rows that were shown.
		ApplyActivity apply = Screens.open(new Intent(RuntimeEnvironment.getApplication(), ApplyActivity.class));
		AdapterView<?> games = (AdapterView<?>) apply.findViewById(R.id.apply_lv);
		Screens.until(() -> !Screens.rows(games).isEmpty());
		List<String> rows = Screens.rows(games);
		for (int i = 0; i < rows.size(); i++)
			if (rows.get(i).contains(name)) {
				Screens.tap(games, i);
				Intent next = shadowOf(apply).getNextStartedActivity();
				// Checks which screen the tap leads to before opening it, so a wrong destination
				// fails here with the class names.
				assertEquals(expected.getName(), next.getComponent().getClassName());
				return Screens.open(next);
			}
		throw new AssertionError(name + " not in " + rows);
	}

	/** Fills the form: a picture uploaded, the second level, the instructions written. */
	private static void fill(ApplySwimGodActivity form, String instructions) throws Exception {
		upload(form);
		form.findViewById(R.id.apply_swim_god_level_ll).performClick();
		// Index 1 in the level dialog's list is the second level.
		Screens.tap((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.apply_swim_god_dialog_level), 1);
		form.findViewById(R.id.apply_swim_god_instructions_ll).performClick();
		Intent write = shadowOf(form).getNextStartedActivity();
		assertEquals(InstructionActivity.class.getName(), write.getComponent().getClassName());
		// Delivers a result as if InstructionActivity had returned RESULT_OK with the text in its
		// "instructions" extra.
		shadowOf(form).receiveResult(write, Activity.RESULT_OK, new Intent().putExtra("instructions", instructions));
	}

	/** The cropped picture coming back: it is uploaded, and the submit button waits for the upload. */
	private static void upload(ApplySwimGodActivity form) throws Exception {
		// Makes a real 40 by 30 PNG file filled with one colour, so the upload has a picture to
		// send.
		File file = File.createTempFile("shot", ".png");
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		form.screen_request("file://" + file.getAbsolutePath());
		Screens.until(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		// The submit button is enabled only after the upload's success toast, which the test
		// checks here.
		assertTrue(form.findViewById(R.id.apply_swim_god_instructions_bt).isEnabled());
	}

}
