/*
 * Tests that sign in and then read back what the server stores. nickname() calls LoginApi.qpGet1
 * directly with the stored token and waits through Screens.until for the reply body, so the
 * nickname QiPaUpdateUser sent can be compared with the one the server gives. editNickname builds
 * the editor's intent; the finally block sends the earlier nickname back, so the account ends the
 * test as it began. The second test opens screens that need no request, checking the intro list,
 * the web page and the old-password check.
 */
package com.velsaria.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.velsaria.Api.Current;
import com.velsaria.Api.LoginApi;
import com.velsaria.AppTestRunner;
import com.velsaria.R;
import com.velsaria.Screens;
import com.velsaria.net.AsyncHttpResponseHandler;
import com.velsaria.util.DESUtils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The earlier version's account and other screens: a nickname changed on the server, the test request screen, the local screens. */
@RunWith(AppTestRunner.class)
public class AccountScreensTest {

	@Test
	public void aNicknameSentIsTheOneTheServerGivesAfterwards() throws Exception {
		// Goes from the launcher to the main screen first, as a person would, before signing in.
		Screens.main();
		Screens.signIn("chessgirl", "qwerty");
		// Read from the server rather than the screen, so the restore below writes back exactly
		// the stored value.
		String before = nickname();
		try {
			QiPaUpdateUser edit = editNickname(before);
			assertEquals("编辑昵称", ((TextView) edit.findViewById(R.id.top_view_tv)).getText().toString());
			((EditText) edit.findViewById(R.id.etupdateuser)).setText("棋王阿雅");
			edit.findViewById(R.id.btupdatesure).performClick();
			// isFinishing turns true only once the editor closes, so the toast and the result
			// intent are read after the answer has been handled.
			Screens.until(edit::isFinishing);
			assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
			// The editor returns the new nickname in its result intent under "update".
			assertEquals("棋王阿雅", shadowOf(edit).getResultIntent().getStringExtra("update"));
			assertEquals("棋王阿雅", nickname());
		} finally {
			// Runs even when an assertion fails, so later tests see the account's earlier
			// nickname.
			QiPaUpdateUser back = editNickname(before);
			back.findViewById(R.id.btupdatesure).performClick();
			Screens.until(back::isFinishing);
		}

		// the test screen's GET asks for page 1 of the newest games, 15 a page
		TestQPHttpActivity test = Screens.open(new Intent(RuntimeEnvironment.getApplication(), TestQPHttpActivity.class));
		test.findViewById(R.id.text_get).performClick();
		TextView text = (TextView) test.findViewById(R.id.text_text);
		// text_text stays empty until the answer is written into it, so a non-empty text means the
		// request has come back.
		Screens.until(() -> text.getText().length() > 0);
		JSONArray games = new JSONObject(text.getText().toString()).getJSONArray("data");
		assertEquals(15, games.length());
		// Compares the oritime strings pairwise: each game's value must not be smaller than the
		// next one's, that is, newest first.
		for (int i = 1; i < games.length(); i++)
			assertTrue(games.getJSONObject(i - 1).getString("oritime").compareTo(games.getJSONObject(i).getString("oritime")) >= 0);
	}

	@Test
	public void theScreensWithoutServerOpenAndAWrongOldPasswordIsRefused() throws Exception {
		// QiPaTask is opened only to serve as the context for the intents that follow.
		Activity app = Screens.open(new Intent(RuntimeEnvironment.getApplication(), QiPaTask.class));
		QiPaIntroduction intro = Screens.open(new Intent(app, QiPaIntroduction.class));
		AdapterView<?> rows = (AdapterView<?>) intro.findViewById(R.id.datalist);
		// rows() unwraps a header adapter, so these 10 are data rows only.
		assertEquals(10, Screens.rows(rows).size());
		Screens.tap(rows, 1);
		// started() skips any other screens started earlier and returns the
		// QiPaIntroductionContent intent that the tap produced.
		QiPaIntroductionContent content = Screens.open(Screens.started(QiPaIntroductionContent.class));
		assertEquals("002", ((TextView) content.findViewById(R.id.title)).getText().toString());

		QiPaFirstRecharge recharge = Screens.open(new Intent(app, QiPaFirstRecharge.class));
		// The shadow WebView records the last URL handed to it, so the page is checked without
		// loading it.
		assertEquals("http://recharge.gamebox.example/", shadowOf((WebView) recharge.findViewById(R.id.webview)).getLastLoadedUrl());

		QiPaUpdatePassword password = Screens.open(new Intent(app, QiPaUpdatePassword.class).putExtra("oldPassword", "qwerty"));
		((EditText) password.findViewById(R.id.etoldpassword)).setText("qwert");
		password.findViewById(R.id.btupdatepassword).performClick();
		// A wrong old password is shown as an error on the field itself, compared against the
		// "oldPassword" extra.
		assertEquals("请输入正确的密码", ((EditText) password.findViewById(R.id.etoldpassword)).getError().toString());
		((EditText) password.findViewById(R.id.etoldpassword)).setText("qwerty");
		password.findViewById(R.id.btupdatepassword).performClick();
		// With the matching password the screen shows a toast instead, and no request is involved.
		assertEquals("旧密码输入正确", ShadowToast.getTextOfLatestToast());
	}

	private static QiPaUpdateUser editNickname(String now) throws Exception {
		return Screens.open(new Intent(RuntimeEnvironment.getApplication(), QiPaUpdateUser.class)
				.putExtra("title", "昵称").putExtra("data", now).putExtra("info", 1));
	}

	/** The nickname the game box's user info gives for the signed-in person (LoginApi.qpGet1). */
	private static String nickname() throws Exception {
		// A one-slot array, so the callback can hand the body out to the Screens.until polling
		// below.
		String[] body = new String[1];
		new LoginApi().qpGet1(RuntimeEnvironment.getApplication(),
				DESUtils.reencrypt(Current.getToken(RuntimeEnvironment.getApplication())), new AsyncHttpResponseHandler() {
					@Override
					protected void handleSuccessMessage(int statusCode, Header[] headers, String responseBody) {
						body[0] = responseBody;
					}
				});
		Screens.until(() -> body[0] != null);
		// The body is JSON, and the nickname sits in its "data" object.
		return new JSONObject(body[0]).getJSONObject("data").getString("nickname");
	}

}
