/*
 * Robolectric tests of the start path. The splash is built, and Screens.nextStarted runs the main
 * looper until the splash starts MainActivity; that intent then builds the main screen, whose tabs
 * are clicked one by one. network() switches the shadow ConnectivityManager between a connected
 * Wi-Fi network and none, so the splash's refresh panel and the NoNetworkActivity hand-over are
 * checked both with and without a network. freshLoadingDialog runs before every test.
 */
package com.velsaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.torrera.GiftModuleActivity;
import com.torrera.MainActivity;
import com.torrera.NoNetworkActivity;
import com.torrera.http.StarLoadDirlog;
import com.velsaria.access.QiPaFlashActivity;
import com.velsaria.access.QiPaLoginActivity;
import com.velsaria.util.Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The start: splash, update check against the stand-in server, main screen, and the no-network and login hand-overs. */
@RunWith(AppTestRunner.class)
public class StartTest {

	/** Each test has an application of its own; the loading dialog of the last one must not be reused. */
	@Before
	public void freshLoadingDialog() {
		StarLoadDirlog.dialog = null;
	}

	@Test
	public void theLauncherReachesTheMainScreenAfterTheUpdateCheck() throws Exception {
		QiPaFlashActivity splash = Robolectric.buildActivity(QiPaFlashActivity.class).setup().get();
		// nextStarted idles the looper in 100 ms steps for at most 400 rounds, so the splash's
		// delayed start is reached; if nothing is started, the test fails with "started nothing".
		Intent next = Screens.nextStarted(splash);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// the server answers from its releases the newest one, 1.1, for the app's 1.0
		Screens.until(() -> "1.1".equals(Tools.currVer));
		// Read only after the wait above, so the update answer has already been handled.
		assertEquals("1.0", Tools.minVersion);

		// Built from the splash's own intent, as the system would build it.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// Page 0 belongs to main_activity_game_ll, which the loop below checks is no longer
		// selected.
		assertEquals(0, main.getPage());
		// tabs[page - 1] pairs pages 1 to 3 with these views; for example, page 2 clicks
		// main_activity_yue_ll and expects getPage() to be 2.
		int[] tabs = { R.id.main_activity_youshen_ll, R.id.main_activity_yue_ll, R.id.main_activity_friend_ll };
		for (int page = 1; page <= 3; page++) {
			main.findViewById(tabs[page - 1]).performClick();
			// Runs the work the click posted, so the page and the selection have settled before
			// the asserts.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(page, main.getPage());
			assertTrue(main.findViewById(tabs[page - 1]).isSelected());
			assertFalse(main.findViewById(R.id.main_activity_game_ll).isSelected());
		}
	}

	@Test
	public void theLauncherStartsOneMainScreen() throws Exception {
		QiPaFlashActivity splash = Robolectric.buildActivity(QiPaFlashActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), Screens.nextStarted(splash).getComponent().getClassName());
		// the update answer and the splash's own waits come after the first start
		Screens.idle(30);
		// After idle(30), that is 30 × 100 ms of looper time, no further intent may be queued; a
		// second MainActivity would show up here.
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void withoutNetworkTheSplashOffersRefreshAndStaysUntilTheNetworkIsBack() throws Exception {
		// Set before the splash is built, so its first network check already sees no active
		// network.
		network(false);
		QiPaFlashActivity splash = Robolectric.buildActivity(QiPaFlashActivity.class).setup().get();
		View refresh = splash.findViewById(R.id.flash_ly_include);
		assertEquals(View.VISIBLE, refresh.getVisibility());
		splash.findViewById(R.id.flash_ly_refresh).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A refresh with the network still down starts nothing.
		assertNull(shadowOf(splash).getNextStartedActivity());

		network(true);
		splash.findViewById(R.id.flash_ly_refresh).performClick();
		// Checked with no idling, so the refresh click hides the panel at once.
		assertEquals(View.GONE, refresh.getVisibility());
		assertEquals(MainActivity.class.getName(), Screens.nextStarted(splash).getComponent().getClassName());
	}

	@Test
	public void aScreenThatNeedsTheNetworkHandsOverToNoNetworkAndBack() throws Exception {
		network(false);
		// Without a network, setup alone queues the NoNetworkActivity intent and finishes this
		// screen; no looper idling is needed.
		GiftModuleActivity gifts = Robolectric.buildActivity(GiftModuleActivity.class).setup().get();
		Intent next = shadowOf(gifts).getNextStartedActivity();
		assertEquals(NoNetworkActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(gifts.isFinishing());

		NoNetworkActivity noNetwork = Robolectric.buildActivity(NoNetworkActivity.class, next).setup().get();
		noNetwork.findViewById(R.id.flash_ly_refresh).performClick();
		assertNull(shadowOf(noNetwork).getNextStartedActivity());
		network(true);
		noNetwork.findViewById(R.id.flash_ly_refresh).performClick();
		// Once the network is back, the same refresh click starts GiftModuleActivity again without
		// any idling.
		assertEquals(GiftModuleActivity.class.getName(),
				shadowOf(noNetwork).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void thePersonalTabSendsAPersonWithoutALoginToTheLoginAndBackToGames() {
		// No sign-in happens in this test, so the account state is whatever the fresh application
		// starts with.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_activity_my_ll).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(QiPaLoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// The page stays 0, because the personal tab hands over to the login instead of switching
		// pages.
		assertEquals(0, main.getPage());
	}

	/**
	 * true makes a connected Wi-Fi NetworkInfo the active one; false sets null, which is how
	 * getActiveNetworkInfo reports that there is no network.
	 */
	private static void network(boolean up) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}
}
