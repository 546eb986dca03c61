/*
 * These tests sign in through the personal tab, then check the centre and the screens its entries
 * open. The screens are check-in, my games, game management, the wallet, help and official
 * messages. signIn() goes the way the app sends a signed-out person: tab click, login screen,
 * return, tab click again. entry() taps a centre row and only peeks the started intent, so callers
 * can still take it from the queue. Expected figures come from users.json, the file the server
 * starts from; userOf() reads it directly.
 */
package com.torrera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torrera.V4Fragment.PersonalCenterFragment;
import com.torrera.V4Fragment.PersonalCenterFragment.MyCenterContent;
import com.torrera.adapter.MyCenter;
import com.velsaria.AppTestRunner;
import com.velsaria.R;
import com.velsaria.Screens;
import com.velsaria.access.QiPaLoginActivity;
import com.velsaria.access.TopUpActivity;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The personal tab against the stand-in server: the centre, check-in, the person's gifts and games, game management. */
@RunWith(AppTestRunner.class)
public class PersonalTabTest {

	@Test
	public void theCentreShowsThePersonFromTheServerAndEachEntryOpensItsScreen() throws Exception {
		MainActivity main = Screens.main();
		signIn(main, "player02", "abc123");
		JSONObject person = userOf("player02");
		// The nickname from users.json must appear somewhere among the texts of the whole window,
		// wherever the layout places it.
		assertTrue(Screens.texts(main.getWindow().getDecorView()).contains(person.getString("nickname")));
		assertEquals(person.getString("head"), PersonalCenterFragment.user.getHead());
		AdapterView<?> list = (AdapterView<?>) main.findViewById(R.id.activity_mycenter_lv);
		// The first content item of the centre's adapter carries the figures: account balance,
		// points, coupons.
		MyCenterContent figures = ((MyCenter) list.getAdapter()).getMccs().get(0);
		assertEquals(person.getString("account"), figures.getAccount());
		// Points and coupons may be numbers in the JSON, so they are turned to strings before
		// comparing with the adapter's strings.
		assertEquals(person.get("points").toString(), figures.getIntegral());
		assertEquals(person.get("coupons").toString(), figures.getCoupons());

		assertEquals(Arrays.asList("今日签到", "我的礼包", "我的游戏", "游戏管理", "我的收藏", "设置"), Screens.rows(list));
		// The index matches the row order above. The fifth entry has null because it opens nothing
		// and shows a not-yet-open toast instead.
		Class<?>[] screens = { QiPaCheckActivity.class, GiftModuleActivity.class, QiPaCollectionActivity.class,
				QiPaSettingActivity.class, null, SetActivity.class };
		for (int i = 0; i < screens.length; i++) {
			// entry() only peeks, and the getNextStartedActivity below removes the intent so the
			// next loop round sees only its own.
			entry(main, i);
			Intent next = shadowOf(main).getNextStartedActivity();
			if (screens[i] == null) {
				assertNull(next);
				assertEquals("暂未开放", ShadowToast.getTextOfLatestToast());
			} else {
				assertEquals(screens[i].getName(), next.getComponent().getClassName());
			}
			if (screens[i] == GiftModuleActivity.class)
				assertEquals(1, next.getIntExtra(GiftModuleActivity.PAGE, 0));
			if (screens[i] == SetActivity.class)
				assertEquals("player02", ((QiPaUserinfoActivity.User) next.getSerializableExtra("user")).getName());
		}
	}

	@Test
	public void checkInMarksTodayAddsTheServersPointsAndASecondOneIsRefused() throws Exception {
		MainActivity main = Screens.main();
		signIn(main, "player01", "123456");
		// The intent is kept so the same check-in screen can be opened a second time below.
		Intent open = entry(main, 0);
		QiPaCheckActivity check = Screens.open(open);
		Button button = (Button) check.findViewById(R.id.btCheck);
		// The button is shown only after the server's answer has filled the screen, so its
		// visibility marks the load.
		Screens.until(() -> button.getVisibility() == View.VISIBLE);
		// The calendar's marks map is read by reflection. Its keys are yyyyMMdd numbers, the same
		// form number() gives.
		Map<Integer, Integer> marks = ReflectionHelpers.getField(check.findViewById(R.id.popupwindow_calendar), "marks");
		// player01 signed in on the three days before today (users.json's signday): those of this month are marked
		Calendar day = Calendar.getInstance();
		int today = number(day);
		Set<Integer> before = new HashSet<Integer>();
		for (int i = 0; i < 3; i++) {
			day.add(Calendar.DAY_OF_MONTH, -1);
			// Dividing by 100 keeps yyyyMM, so only days of today's month count. On the 2nd, the
			// 1st stays, but the two days before it have another month and are dropped.
			if (number(day) / 100 == today / 100)
				before.add(number(day));
		}
		assertEquals(before, marks.keySet());
		TextView points = (TextView) check.findViewById(R.id.jifen);
		// The points before checking in are read from the screen, so the test does not depend on
		// the starting figure.
		int had = Integer.parseInt(points.getText().toString());

		button.performClick();
		Screens.until(() -> "已签到".equals(button.getText().toString()));
		assertTrue(marks.containsKey(today));
		assertEquals("您已连续签到4天!", ((TextView) check.findViewById(R.id.TvCheckDay)).getText().toString());
		// the fourth day in a row brings 4 x 5 points
		assertEquals(had + 20, Integer.parseInt(points.getText().toString()));
		assertEquals("签到成功,恭喜您获得20积分,10经验！", ShadowToast.getTextOfLatestToast());
		// The second click on the same screen is refused locally with a toast; no wait is needed.
		button.performClick();
		assertEquals("您今天已签到，请明天再来！", ShadowToast.getTextOfLatestToast());

		// A new screen from the same intent shows what the server kept: checked in, with the
		// raised points.
		QiPaCheckActivity again = Screens.open(open);
		Button second = (Button) again.findViewById(R.id.btCheck);
		Screens.until(() -> second.getVisibility() == View.VISIBLE);
		assertEquals("已签到", second.getText().toString());
		assertEquals(String.valueOf(had + 20), ((TextView) again.findViewById(R.id.jifen)).getText().toString());
		second.performClick();
		assertEquals("您今天已签到，请明天再来！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myGamesAreThePersonsOwnInstalledOnesAndOneOpensItsPage() throws Exception {
		// player01's games are 1 and 2 (users.json); game 3 is installed too, but is not theirs
		for (String game : new String[] { "com.gamebox.game.doudizhu", "com.gamebox.game.scmajiang", "com.gamebox.game.xiangqi" }) {
			// Each package is registered with the shadow PackageManager, so the app finds the
			// games installed. A version name and application info are set so a lookup finds
			// filled fields.
			PackageInfo info = new PackageInfo();
			info.packageName = game;
			info.versionName = "9.9";
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = game;
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		}
		MainActivity main = Screens.main();
		signIn(main, "player01", "123456");
		// Entry 2 is my games, which opens QiPaCollectionActivity with its title set to my games.
		QiPaCollectionActivity mine = Screens.open(entry(main, 2));
		assertEquals("我的游戏", ((TextView) mine.findViewById(R.id.top_view_tv1)).getText().toString());
		AdapterView<?> games = (AdapterView<?>) mine.findViewById(R.id.list);
		Screens.until(() -> !Screens.rows(games).isEmpty());
		List<String> rows = Screens.rows(games);
		// Three games are installed but the person owns two, so the third must not be listed.
		assertEquals(2, rows.size());
		assertTrue(rows.get(0).startsWith("欢乐斗地主") && rows.get(1).startsWith("四川麻将"));
		Screens.tap(games, 1);
		Intent open = shadowOf(mine).getNextStartedActivity();
		// Row 1 is the second owned game, and its id travels as a string extra.
		assertEquals("2", open.getStringExtra("game_id"));
		Game game = Screens.open(open);
		assertEquals("四川麻将", ((TextView) game.findViewById(R.id.top_view_tv1)).getText().toString());
	}

	@Test
	public void gameManagementOpensItsFourScreens() throws Exception {
		MainActivity main = Screens.main();
		signIn(main, "player01", "123456");
		QiPaSettingActivity manage = Screens.open(entry(main, 3));
		assertEquals("游戏管理", ((TextView) manage.findViewById(R.id.top_view_tv1)).getText().toString());
		// Each row id pairs with the screen at the same index, and each screen is also opened to
		// check it starts.
		int[] rows = { R.id.set_set, R.id.set_package, R.id.set_down, R.id.set_updata };
		Class<?>[] screens = { QiPaManageSetActivity.class, QiPaManagePackageActivity.class,
				com.velsaria.access.QiPaManageDownActivity.class, QiPaPackageundataActivity.class };
		for (int i = 0; i < rows.length; i++) {
			manage.findViewById(rows[i]).performClick();
			Intent next = shadowOf(manage).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			Screens.open(next);
		}
	}

	@Test
	public void theWalletShowsTheServersFiguresTakesAWithdrawalAndListsTheEntries() throws Exception {
		MainActivity main = Screens.main();
		signIn(main, "player01", "123456");
		// nothing in the centre opens the wallet: it is opened with the figures the centre got
		AdapterView<?> centre = (AdapterView<?>) main.findViewById(R.id.activity_mycenter_lv);
		MyCenterContent figures = ((MyCenter) centre.getAdapter()).getMccs().get(0);
		// The wallet takes the centre's figures as an extra keyed by MyCenterContent's class name.
		QPPAccountActivity wallet = Screens.open(new Intent(main, QPPAccountActivity.class)
				.putExtra(MyCenterContent.class.getName(), figures));
		TextView balance = (TextView) wallet.findViewById(R.id.qpp_account_balance);
		assertEquals(figures.getAccount(), balance.getText().toString());
		// BigDecimal keeps the balance exact, so subtracting 2.50 gives the string the screen must
		// show. Doubles could add rounding digits.
		BigDecimal had = new BigDecimal(figures.getAccount());
		wallet.findViewById(R.id.qpp_account_top_up).performClick();
		assertEquals(TopUpActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());

		// One more than the balance, e.g. 13.50 for 12.50, must be refused by the server as
		// insufficient.
		withdraw(wallet, had.add(BigDecimal.ONE).toPlainString());
		Screens.until(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
		withdraw(wallet, "2.50");
		Screens.until(() -> "提现成功".equals(ShadowToast.getTextOfLatestToast()));
		// The balance shown is the server's new figure, e.g. 12.50 becomes 10.00.
		assertEquals(had.subtract(new BigDecimal("2.50")).toPlainString(), balance.getText().toString());

		// The top text opens a menu dialog, and its detail item starts the entries screen.
		wallet.findViewById(R.id.top_text_view_text).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.qpp_account_dialog_mingxi).performClick();
		AccountDetails details = Screens.open(shadowOf(wallet).getNextStartedActivity());
		AdapterView<?> entries = (AdapterView<?>) details.findViewById(R.id.list);
		Screens.until(() -> !Screens.rows(entries).isEmpty());
		List<String> rows = Screens.rows(entries);
		// newest first: the withdrawal, then player01's entries of wallet.json
		assertTrue(rows.get(0), rows.get(0).startsWith("提现 ") && rows.get(0).endsWith(" -2.50"));
		assertTrue(rows.toString(), rows.contains("充值 2025-05-20 19:02:11 +20.00"));
		// No income entries belong to this person, so none may be listed.
		assertFalse(rows.toString(), rows.stream().anyMatch(row -> row.startsWith("陪玩收入")));
	}

	@Test
	public void helpShowsTheAppsVersionAndOpensItsHelpPage() throws Exception {
		// nothing opens help: it starts from its manifest entry
		HelpActivity help = Screens.open(new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class));
		assertEquals("帮助", ((TextView) help.findViewById(R.id.top_view_tv1)).getText().toString());
		// The version shown must equal the package's own version name, however it is set.
		assertEquals(help.getPackageManager().getPackageInfo(help.getPackageName(), 0).versionName,
				((TextView) help.findViewById(R.id.version_name)).getText().toString());
		help.findViewById(R.id.view_user_help).performClick();
		assertEquals(WebViewActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void officialMessagesListWhatTheChatServiceGaveNoneWithoutIt() throws Exception {
		// nothing opens the messages; the chat service they come from is not served
		AdminMsgActivity messages = Screens.open(new Intent(RuntimeEnvironment.getApplication(), AdminMsgActivity.class));
		assertEquals("官方公告", ((TextView) messages.findViewById(R.id.top_view_tv1)).getText().toString());
		// No chat service answers, so the list's adapter holds no messages.
		assertEquals(0, ((AdapterView<?>) messages.findViewById(R.id.admin_msg_activity_list)).getAdapter().getCount());
	}

	/** Asks the wallet to withdraw an amount, as its dialog does. */
	private static void withdraw(QPPAccountActivity wallet, String money) {
		wallet.findViewById(R.id.qpp_account_withdrawal).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The dialog's custom view has the amount field as its first child, and it is typed into
		// as a person would.
		EditText amount = (EditText) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
		amount.setText(money);
		// The positive button sends the request; callers wait for the toast that answers it.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** Logs in through the personal tab, as the program sends a person there, and waits for the centre. */
	static void signIn(MainActivity main, String name, String password) throws Exception {
		// Opening the personal tab while signed out starts the login screen; the idle lets that
		// start happen.
		main.findViewById(R.id.main_activity_my_ll).performClick();
		Screens.idle(1);
		Screens.signIn((QiPaLoginActivity) Screens.open(shadowOf(main).getNextStartedActivity()), name, password);
		// Draining the started-activity queue throws away the login's return to the main screen.
		// Later getNextStartedActivity calls then see only what the test itself triggers.
		while (shadowOf(main).getNextStartedActivity() != null)
			; // the login's return to the main screen
		// Clicking the tab again shows the centre, which loads the signed-in person; the wait ends
		// when the user-name line names them.
		main.findViewById(R.id.main_activity_my_ll).performClick();
		Screens.until(() -> Screens.texts(main.getWindow().getDecorView()).contains("用户名：" + name));
	}

	/** Taps an entry of the centre (its row takes the tap) and returns the screen it starts, if any. */
	static Intent entry(MainActivity main, int position) {
		AdapterView<?> list = (AdapterView<?>) main.findViewById(R.id.activity_mycenter_lv);
		// The row view from the adapter takes the click itself. Calling performItemClick on the
		// list would not reach it.
		list.getAdapter().getView(position, null, list).performClick();
		// The intent is only peeked; it stays queued, and a later getNextStartedActivity still
		// returns it.
		return shadowOf(main).peekNextStartedActivity();
	}

	/** A user of the stand-in server's data as it starts. */
	static JSONObject userOf(String name) throws Exception {
		// The path is relative to the working directory. The file holds the data as the server
		// starts, before any test changes it.
		JSONArray users = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/server/data/users.json")), "UTF-8"));
		for (int i = 0; i < users.length(); i++)
			if (users.getJSONObject(i).getString("username").equals(name))
				return users.getJSONObject(i);
		// A missing user fails the test with the name as its message.
		throw new AssertionError(name);
	}

	private static int number(Calendar day) {
		// The day is formatted yyyyMMdd and parsed, e.g. the 3rd of June of a year gives that year
		// times 10000 plus 603.
		return Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(day.getTime()));
	}
}
