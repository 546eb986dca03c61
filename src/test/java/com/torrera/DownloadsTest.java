/*
 * Robolectric tests of game downloads, from the game lists, the game's own screen and the game
 * management screens. A download starts from a row's ctl_btn. The test waits on that button's text
 * or on the installer file under external storage, then compares the saved bytes with what served
 * fetches from the same address. Installed packages are faked through Robolectric's package
 * manager shadow, and the management screens are reached from the personal tab after a login.
 * Helper methods find the lists, rows, buttons and file paths that the tests share.
 */
package com.torrera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.torrera.V4Fragment.GameFragment;
import com.velsaria.AppTestRunner;
import com.velsaria.R;
import com.velsaria.Screens;
import com.velsaria.access.QiPaManageDownActivity;
import com.velsaria.access.QiPaPackageinstalActivity;
import com.velsaria.util.ManageSet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Downloads against the stand-in server: a game's file, the download manager, installed games, updates, settings. */
@RunWith(AppTestRunner.class)
public class DownloadsTest {

	// each test downloads a game of its own: the game lists of earlier tests (threads that outlive them) still poll the
	// one download state, so a list of downloaded installers may hold another test's game too
	private static final String DOUDIZHU = "http://www.gamebox.example/download/games/doudizhu_1.3.1.apk";
	/**
	 * Used only to fetch the expected bytes, which the saved file must match after a pause and
	 * resume.
	 */
	private static final String LIANLIANKAN = "http://www.gamebox.example/download/games/lianliankan_1.8.1.apk";

	@Test
	public void aGameOfTheNewGamesListDownloadsToStorageOffersItsInstallAndIsListedUntilDeleted() throws Exception {
		MainActivity main = Screens.main();
		AdapterView<?> games = newGames(main);
		// row() draws a new view from the game's current bean, so clicking its button works on the
		// list's data and not on one on-screen view.
		row(games, "欢乐斗地主").findViewById(R.id.ctl_btn).performClick();
		assertEquals("暂停", button(games, "欢乐斗地主"));
		// The button text changes once at the click and again when the download ends, so the test
		// waits for the second change.
		Screens.until(() -> "安装".equals(button(games, "欢乐斗地主")));

		File apk = saved("com.gamebox.game.doudizhu");
		// The saved file must match the server's bytes exactly.
		assertArrayEquals(served(DOUDIZHU), Files.readAllBytes(apk.toPath()));
		// The installer intent is started from the application context, so it is read from the
		// application's shadow rather than from an activity's.
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("file://" + apk.getAbsolutePath(), install.getDataString());

		Activity management = gameManagement(main);
		management.findViewById(R.id.set_package).performClick();
		QiPaManagePackageActivity packages = Screens.open(shadowOf(management).getNextStartedActivity());
		AdapterView<?> list = (AdapterView<?>) packages.findViewById(R.id.package_list);
		List<String> rows = Screens.rows(list);
		// The header's count has to equal the number of rows that the list shows.
		assertEquals("本地软件安装包(" + rows.size() + ")", ((TextView) packages.findViewById(R.id.SD_package)).getText().toString());
		int row = rows.indexOf(rows.stream().filter(r -> r.startsWith("欢乐斗地主")).findFirst().get());
		assertTrue(rows.get(row), rows.get(row).contains("未安装") && rows.get(row).endsWith("1.3.1 删除"));
		// Passing null as the convertView builds a new row view at that index, whose delete button
		// is then clicked.
		list.getAdapter().getView(row, null, list).findViewById(R.id.package_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.surebutton).performClick();
		AdapterView<?> after = (AdapterView<?>) packages.findViewById(R.id.package_list);
		// The row leaves the list at once; the file may go later, so the test polls for that
		// below.
		assertEquals(rows.size() - 1, Screens.rows(after).size());
		assertFalse(Screens.rows(after).stream().anyMatch(r -> r.startsWith("欢乐斗地主")));
		Screens.until(() -> !apk.exists());
	}

	@Test
	public void theEarlierPackageScreensDeleteAllRemovesEverySavedInstallerAndItsRow() throws Exception {
		MainActivity main = Screens.main();
		AdapterView<?> games = newGames(main);
		row(games, "四川麻将").findViewById(R.id.ctl_btn).performClick();
		Screens.until(() -> "安装".equals(button(games, "四川麻将")));
		File apk = saved("com.gamebox.game.scmajiang");
		assertTrue(apk.exists());

		// Fully qualified because the unqualified name at the first test resolves to
		// com.torrera.QiPaManagePackageActivity in this package, which is a different screen.
		com.velsaria.access.QiPaManagePackageActivity packages = Screens.open(new Intent(main, com.velsaria.access.QiPaManagePackageActivity.class));
		Screens.until(() -> Screens.rows((AdapterView<?>) packages.findViewById(R.id.package_list)).size() > 0);
		packages.findViewById(R.id.package_bathdelete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.surebutton).performClick();
		Screens.until(() -> !apk.exists());
		// Gives the screen time to refresh its header after the batch delete.
		Screens.idle(1);
		assertEquals("本软件的安装包(0)", ((TextView) packages.findViewById(R.id.SD_package)).getText().toString());
	}

	@Test
	public void aDownloadPausedOnTheGamesPageGoesOnFromWhereItStoppedAndEndsWhole() throws Exception {
		MainActivity main = Screens.main();
		AdapterView<?> featured = gamesPage(main, 0);
		// two headers and the four-game row come first
		Screens.tap(featured, 5);
		// Tapping index 5 opens the game's detail screen from the intent the main activity
		// started.
		Game game = Screens.open(shadowOf(main).getNextStartedActivity());
		assertEquals("连连看", ((TextView) game.findViewById(R.id.top_view_tv1)).getText().toString());
		TextView download = (TextView) game.findViewById(R.id.game_info_down);
		// The download button's label is filled only after the game's state loads.
		Screens.until(() -> download.getText().toString().startsWith("下载"));
		download.performClick();
		Screens.until(() -> download.getText().toString().startsWith("暂停"));
		QiPaManageDownActivity manager = Screens.open(new Intent(main, QiPaManageDownActivity.class));
		AdapterView<?> downloads = (AdapterView<?>) manager.findViewById(R.id.download_list);
		// percent returns -1 while the list is empty, so this waits for both a row and some
		// progress.
		Screens.until(() -> percent(downloads) > 0);
		downloads.getAdapter().getView(0, null, downloads).findViewById(R.id.download_manager_status).performClick();
		Screens.idle(2);
		assertEquals("继续", status(downloads));
		int paused = percent(downloads);
		// A paused download must sit strictly between 0 and 100 percent for the resume check to
		// prove anything.
		assertTrue(paused > 0 && paused < 100);

		downloads.getAdapter().getView(0, null, downloads).findViewById(R.id.download_manager_status).performClick();
		// A one-element array, because the lambda can't assign a local variable; it holds the
		// lowest percent seen since the resume.
		int[] least = { 100 };
		Screens.until(() -> {
			least[0] = Math.min(least[0], percent(downloads));
			// Stops as soon as the progress drops below the paused value, which would mean a
			// restart, or once the download reaches 100.
			return least[0] < paused || percent(downloads) == 100;
		});
		// never back below where it stopped: it went on, it did not start again
		assertTrue(least[0] >= paused);
		Screens.until(() -> download.getText().toString().startsWith("安装"));
		assertArrayEquals(served(LIANLIANKAN), Files.readAllBytes(saved("com.gamebox.game.lianliankan").toPath()));
	}

	@Test
	public void theDownloadManagerShowsARunningDownloadWhereTheDecimalSeparatorIsAComma() throws Exception {
		Locale before = Locale.getDefault();
		// In France's locale a comma is the decimal separator, and percent() must still parse the
		// row's progress as an integer. The old locale comes back in finally so later tests are
		// unaffected.
		Locale.setDefault(Locale.FRANCE);
		try {
			MainActivity main = Screens.main();
			AdapterView<?> games = newGames(main);
			row(games, "斗牛").findViewById(R.id.ctl_btn).performClick();
			QiPaManageDownActivity manager = Screens.open(new Intent(main, QiPaManageDownActivity.class));
			AdapterView<?> downloads = (AdapterView<?>) manager.findViewById(R.id.download_list);
			Screens.until(() -> percent(downloads) > 0);
			// The second click pauses the download so it does not keep running into later tests.
			row(games, "斗牛").findViewById(R.id.ctl_btn).performClick();
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void gameManagementListsTheDownloadsStartedWithTheirStateAndDeletesOneThatThenDownloadsAgain() throws Exception {
		MainActivity main = Screens.main();
		AdapterView<?> games = newGames(main);
		row(games, "争上游").findViewById(R.id.ctl_btn).performClick();
		row(games, "掼蛋").findViewById(R.id.ctl_btn).performClick();
		File guandan = saved("com.gamebox.game.guandan");
		// Waits until the second game has written its file before pausing it, so the delete below
		// has a file to remove.
		Screens.until(guandan::exists);
		row(games, "掼蛋").findViewById(R.id.ctl_btn).performClick();
		assertEquals("继续", button(games, "掼蛋"));

		Activity management = gameManagement(main);
		management.findViewById(R.id.set_down).performClick();
		QiPaManageDownActivity manager = Screens.open(shadowOf(management).getNextStartedActivity());
		// Both started downloads are counted, the paused one included.
		assertEquals("正在下载(2)", ((TextView) manager.findViewById(R.id.downloadTitle)).getText().toString());
		AdapterView<?> downloads = (AdapterView<?>) manager.findViewById(R.id.download_list);
		List<String> rows = Screens.rows(downloads);
		// The rows come in the order the downloads started, and each ends with the label of its
		// status button.
		assertTrue(rows.toString(), rows.get(0).startsWith("争上游") && rows.get(0).endsWith("暂停"));
		assertTrue(rows.toString(), rows.get(1).startsWith("掼蛋") && rows.get(1).endsWith("继续"));

		downloads.getAdapter().getView(1, null, downloads).findViewById(R.id.download_manager_delete).performClick();
		// This delete confirms through the dialog's positive button, unlike the package screen's
		// surebutton.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle(2);
		assertEquals(1, Screens.rows(downloads).size());
		assertTrue(Screens.rows(downloads).get(0).startsWith("争上游"));
		// Deleting a download also removes its partial file.
		assertFalse(guandan.exists());
		// After the delete, the game's button returns to its start state, and the next click
		// downloads it again.
		Screens.until(() -> "下载".equals(button(games, "掼蛋")));
		row(games, "掼蛋").findViewById(R.id.ctl_btn).performClick();
		assertEquals("暂停", button(games, "掼蛋"));
		Screens.until(guandan::exists);
		// Both downloads are paused at the end so they stop before the next test.
		row(games, "掼蛋").findViewById(R.id.ctl_btn).performClick();
		row(games, "争上游").findViewById(R.id.ctl_btn).performClick();
	}

	@Test
	public void theInstalledGamesAreListedWithTheirUninstall() throws Exception {
		// Installs packages through Robolectric's shadow package manager, so the app sees them as
		// installed.
		install("com.gamebox.game.texas", "德州扑克", "1.8.1");
		install("com.gamebox.game.weiqi", "围棋入门", "3.0.0");
		QiPaPackageinstalActivity installed = Screens.open(new Intent(RuntimeEnvironment.getApplication(), QiPaPackageinstalActivity.class));
		assertEquals("应用卸载(2)", ((TextView) installed.findViewById(R.id.userunstalapp)).getText().toString());
		AdapterView<?> apps = (AdapterView<?>) installed.findViewById(R.id.app_unstall);
		String rows = Screens.rows(apps).toString();
		assertTrue(rows, rows.contains("德州扑克") && rows.contains("围棋入门"));

		// Only the first two rows are checked, which covers both packages installed above.
		for (int i = 0; i < 2; i++) {
			View row = apps.getAdapter().getView(i, null, apps);
			if (((TextView) row.findViewById(R.id.package_name)).getText().toString().equals("围棋入门"))
				row.findViewById(R.id.package_unstal).performClick();
		}
		Intent uninstall = shadowOf(installed).getNextStartedActivity();
		// Uninstalling starts ACTION_DELETE with a package: URI naming the game.
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.gamebox.game.weiqi", uninstall.getDataString());
	}

	@Test
	public void updatesListTheInstalledGamesTheServerHasNewerAndStartTheirDownload() throws Exception {
		install("com.gamebox.game.xiangqi", "中国象棋", "1.9.0");
		install("com.gamebox.game.xiaoxiaole", "方块消消乐", "3.8.6");
		MainActivity main = Screens.main();
		Activity management = gameManagement(main);
		// The upgrade list is filled in the background after the login, so the test waits for it
		// before opening the updates screen.
		Screens.until(() -> !QPPApplication.downloadGlobal.getUpgrade().isEmpty());
		management.findViewById(R.id.set_updata).performClick();
		QiPaPackageundataActivity updates = Screens.open(shadowOf(management).getNextStartedActivity());
		// Only one game is counted, so only one of the two installed games is older than the
		// server's version.
		assertEquals("1", ((TextView) updates.findViewById(R.id.text_num)).getText().toString());
		AdapterView<?> list = (AdapterView<?>) updates.findViewById(R.id.updata_list);
		assertEquals(Collections.singletonList("中国象棋 安装版本 :1.9.0新版本：1.9.4 升级"), Screens.rows(list));

		updates.findViewById(R.id.all_update).performClick();
		// Update-all starts after the dialog's positive button is pressed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.until(saved("com.gamebox.game.xiangqi")::exists);
		assertEquals(Collections.singletonList("中国象棋 安装版本 :1.9.0新版本：1.9.4 暂停"), Screens.rows(list));
		// In this row, package_unstal pauses the running upgrade, as the row's last word shows.
		list.getAdapter().getView(0, null, list).findViewById(R.id.package_unstal).performClick();
		assertEquals(Collections.singletonList("中国象棋 安装版本 :1.9.0新版本：1.9.4 继续"), Screens.rows(list));

		// the package manager's word that the upgrade is installed takes its row away (the lock
		// keeps the other screens' refresh from listing it again meanwhile)
		synchronized (QPPApplication.downloadGlobal) {
			// Delivers the broadcast straight to the screen's inner receiver, with the package in
			// its "pck" extra.
			updates.new DeleteUpdateReceiver().onReceive(updates, new Intent("managerSeting.done").putExtra("pck", "com.gamebox.game.xiangqi"));
			assertEquals(Collections.emptyList(), Screens.rows(list));
		}
	}

	@Test
	public void aGameInstalledAtTheServersVersionOrNewerRunsAndAnOlderOneUpgrades() throws Exception {
		install("com.gamebox.game.xiaoxiaole", "方块消消乐", "3.8.6");
		install("com.gamebox.game.paoku", "跑酷少年", "3.5.0");
		install("com.gamebox.game.xiangqi", "中国象棋", "1.9.0");
		MainActivity main = Screens.main();
		AdapterView<?> games = newGames(main);
		// Waits until the installed versions have been compared with the server's before reading
		// any buttons.
		Screens.until(() -> "升级".equals(button(games, "中国象棋")));
		assertEquals("运行", button(games, "方块消消乐"));
		assertEquals("运行", button(games, "跑酷少年"));
		// A game that is not installed still offers a download.
		assertEquals("下载", button(games, "数独大师"));
	}

	@Test
	public void downloadSettingsAreKeptAndAFinishedDownloadFollowsThem() throws Exception {
		MainActivity main = Screens.main();
		Activity management = gameManagement(main);
		management.findViewById(R.id.set_set).performClick();
		QiPaManageSetActivity settings = Screens.open(shadowOf(management).getNextStartedActivity());
		settings.findViewById(R.id.set_wifi).performClick();
		// Chooses the second option of the Wi-Fi setting's dialog.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_readio2).performClick();
		settings.findViewById(R.id.set_autodown).performClick();
		settings.findViewById(R.id.set_instal).performClick();
		Screens.idle(1);

		QiPaManageSetActivity again = Screens.open(new Intent(main, QiPaManageSetActivity.class));
		// A second settings screen shows the stored value, so the choice was kept and not just
		// drawn.
		assertEquals("5 M", ((TextView) again.findViewById(R.id.set_wifivalue)).getText().toString());
		// A new ManageSet reads the settings back, checking the stored values and not the screen.
		ManageSet kept = new ManageSet(main);
		assertEquals(5, kept.wifiValue());
		assertFalse(kept.backdown());

		// Clears the recorded starts, so the null check at the end sees only what this download
		// started.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		main.findViewById(R.id.main_activity_game_ll).performClick();
		AdapterView<?> games = newGames(main);
		row(games, "数独大师").findViewById(R.id.ctl_btn).performClick();
		Screens.until(() -> "安装".equals(button(games, "数独大师")));
		assertTrue(saved("com.gamebox.game.shudu").exists());
		// No activity was started, so the finished download opened no installer under the settings
		// changed above.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	private static int percent(AdapterView<?> downloads) {
		// Returns -1 for an empty list, so callers can wait on a positive value; otherwise it
		// strips the percent sign from the first row's text and parses it.
		if (downloads.getAdapter().getCount() == 0)
			return -1;
		View row = downloads.getAdapter().getView(0, null, downloads);
		return Integer.parseInt(((TextView) row.findViewById(R.id.download_manager_progress_text)).getText().toString().replace("%", ""));
	}

	private static String status(AdapterView<?> downloads) {
		View row = downloads.getAdapter().getView(0, null, downloads);
		return ((TextView) row.findViewById(R.id.download_manager_status)).getText().toString();
	}

	/** The new-games page of the game tab, its first page loaded. */
	private static AdapterView<?> newGames(MainActivity main) throws InterruptedException {
		// Switches the game tab to its new-games page, then waits until the first page of 20 games
		// has loaded.
		main.findViewById(R.id.game_fragment_new).performClick();
		AdapterView<?> list = gamesPage(main, 1);
		Screens.until(() -> Screens.rows(list).size() == 20);
		return list;
	}

	/** The list of a page of the game tab (0 featured, 1 new), once it shows games. */
	private static AdapterView<?> gamesPage(MainActivity main, int page) throws InterruptedException {
		// Finds the GameFragment, then the page fragment by the tag FragmentPagerAdapter gives it
		// ("android:switcher:" + pager id + ":" + page). It waits until the list shows more than
		// five rows.
		Screens.idle(1);
		Fragment games = main.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof GameFragment).findFirst().get();
		String tag = "android:switcher:" + R.id.game_fragment_vp + ":" + page;
		Screens.until(() -> games.getChildFragmentManager().findFragmentByTag(tag) != null);
		AdapterView<?> list = (AdapterView<?>) games.getChildFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.list);
		Screens.until(() -> Screens.rows(list).size() > 5);
		return list;
	}

	/** The row of a list that shows a game, drawn from its bean as it is now. */
	private static View row(AdapterView<?> list, String name) {
		Adapter adapter = list.getAdapter();
		// Unwraps a list with headers, so the indexes count games only and skip the header rows.
		if (adapter instanceof HeaderViewListAdapter)
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each call builds a new view with no convertView, so the text reflects the bean at
			// this moment.
			View row = adapter.getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.title_tv)).getText().toString()))
				return row;
		}
		// No row with that title: the failure message is the name that was looked for.
		throw new AssertionError(name);
	}

	private static String button(AdapterView<?> list, String name) {
		return ((TextView) row(list, name).findViewById(R.id.ctl_btn)).getText().toString();
	}

	/** The personal tab's game management, after a login as player01. */
	private static Activity gameManagement(MainActivity main) throws Exception {
		// Signs in first; the entry is found by its text and clicked through the wrapped adapter's
		// view.
		PersonalTabTest.signIn(main, "player01", "123456");
		AdapterView<?> entries = (AdapterView<?>) main.findViewById(R.id.activity_mycenter_lv);
		Screens.until(() -> Screens.rows(entries).contains("游戏管理"));
		Adapter adapter = entries.getAdapter();
		if (adapter instanceof HeaderViewListAdapter)
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		adapter.getView(Screens.rows(entries).indexOf("游戏管理"), null, entries).performClick();
		return Screens.open(shadowOf(main).getNextStartedActivity());
	}

	/** A package installed on the device. */
	private static void install(String packageName, String label, String version) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionName = version;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		// Registers the package with Robolectric's shadow package manager, so the app's package
		// queries return it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** Where the program saves a game's installer. */
	private static File saved(String packageName) {
		// The path the tests expect: velsaRia/<package>.apk under external storage.
		return new File(Environment.getExternalStorageDirectory(), "velsaRia/" + packageName + ".apk");
	}

	/** The file the server answers at an address, asked for by ranges (it sends slowly). */
	private static byte[] served(String address) throws Exception {
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		// Asks for 4096-byte ranges until all bytes are in. length starts at Integer.MAX_VALUE so
		// the first request always runs, and each answer then sets the real total.
		for (int length = Integer.MAX_VALUE; file.size() < length;) {
			HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
			c.setRequestProperty("Range", "bytes=" + file.size() + "-" + (file.size() + 4095));
			// The total is the number after the slash in Content-Range. For a 10000-byte file,
			// "bytes 0-4095/10000" gives 10000, and the loop asks for 0-4095, 4096-8191 and
			// 8192-12287 before it stops.
			length = Integer.parseInt(c.getHeaderField("Content-Range").replaceFirst(".*/", ""));
			InputStream in = c.getInputStream();
			byte[] buf = new byte[4096];
			// Reads each part to its end before asking for the next range.
			for (int n; (n = in.read(buf)) > 0;)
				file.write(buf, 0, n);
			c.disconnect();
		}
		return file.toByteArray();
	}
}
