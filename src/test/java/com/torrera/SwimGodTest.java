/*
 * Robolectric tests that drive the god tab of MainActivity, the god page YouShenDetailActivity and
 * the picker SelectGodActivity against the test server, asserting on the text of list rows. Each
 * test waits with Screens.until polling, because the lists fill only after network answers reach
 * the main looper. The helpers page and list find a pager page by the tag the fragment pager gives
 * it inside SwimGodFragment's child manager. The static StarLoadDirlog.dialog is shared across
 * tests and is reset before each one.
 */
package com.torrera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torrera.V4Fragment.SwimGodFragment;
import com.torrera.V4Fragment.YouShenReMenFragment;
import com.torrera.http.StarLoadDirlog;
import com.velsaria.AppTestRunner;
import com.velsaria.R;
import com.velsaria.Screens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The swim-god tab against the stand-in server: the three god lists, a god's page, picking one of several gods. */
@RunWith(AppTestRunner.class)
public class SwimGodTest {

	/** Each test has an application of its own; the loading dialog of the last one must not be reused. */
	@Before
	public void freshLoadingDialog() {
		StarLoadDirlog.dialog = null;
	}

	@Test
	public void theThreeListsPageOnRefreshAndKeepTheirOwnOrder() throws Exception {
		MainActivity main = Screens.main();
		main.findViewById(R.id.main_activity_youshen_ll).performClick();
		AdapterView<?> hot = list(main, 0);
		// 25 skills of 8 gods, 20 a page; the second and third share a row
		Screens.until(() -> Screens.rows(hot).size() == 19);
		List<String> first = Screens.rows(hot);
		// The row text is passed as the failure message, so a wrong first row shows up in the
		// report.
		assertTrue(first.get(0), first.get(0).contains("牌神阿杰") && first.get(0).contains("接单268局"));
		((YouShenReMenFragment) page(main, 0)).onLoadMore();
		Screens.until(() -> Screens.rows(hot).size() == 24);
		// The appended rows must not repeat any row of the first page.
		assertTrue(Collections.disjoint(first, Screens.rows(hot).subList(19, 24)));
		((YouShenReMenFragment) page(main, 0)).onRefresh();
		Screens.until(() -> Screens.rows(hot).size() == 19);
		assertEquals(first, Screens.rows(hot));

		main.findViewById(R.id.tuijian).performClick();
		AdapterView<?> recommended = list(main, 1);
		Screens.until(() -> !Screens.rows(recommended).isEmpty());
		// The rows are joined so one string serves both the substring checks and the failure
		// message.
		String all = String.join("|", Screens.rows(recommended));
		// only the gods marked recommended, highest level first
		assertFalse(all, all.contains("象棋小王子") || all.contains("枪王老K"));
		assertTrue(all, Screens.rows(recommended).get(1).contains("王者小乔"));

		main.findViewById(R.id.xinren).performClick();
		AdapterView<?> newest = list(main, 2);
		Screens.until(() -> !Screens.rows(newest).isEmpty());
		// the god who joined last comes first
		assertTrue(Screens.rows(newest).get(0), Screens.rows(newest).get(0).contains("消消乐达人"));
		// The new list must not simply repeat the recommended order.
		assertNotEquals(Screens.rows(newest).get(0), Screens.rows(recommended).get(0));
	}

	@Test
	public void aGodTappedInEachListOpensItsOwnPage() throws Exception {
		MainActivity main = Screens.main();
		main.findViewById(R.id.main_activity_youshen_ll).performClick();
		// The uid expected for the tapped god, by pager page: hot, recommended, new.
		String[] expected = { "10002", "10006", "10009" };
		for (int i = 0; i < 3; i++) {
			// Page 0 is already on screen after the tab click, so only pages 1 and 2 need their
			// own tab pressed.
			if (i > 0)
				main.findViewById(i == 1 ? R.id.tuijian : R.id.xinren).performClick();
			AdapterView<?> list = list(main, i);
			Screens.until(() -> !Screens.rows(list).isEmpty());
			// the list's header takes position 0
			Screens.tap(list, i == 1 ? 2 : 1);
			// Robolectric records the started intent instead of opening the page, and this call
			// takes that intent from the record.
			Intent open = shadowOf(main).getNextStartedActivity();
			assertEquals(YouShenDetailActivity.class.getName(), open.getComponent().getClassName());
			assertEquals(expected[i], open.getStringExtra("uid"));
		}
	}

	@Test
	public void twoGodsPagesShowTheirOwnSkillsAndProfile() throws Exception {
		List<String> pages = new ArrayList<String>();
		for (String uid : new String[] { "10002", "10003" }) {
			YouShenDetailActivity god = Screens.open(new Intent().setClassName("com.velsaria", YouShenDetailActivity.class.getName())
					.putExtra("uid", uid));
			// The skills list view may not exist until its tab is attached, so the null check
			// comes before the rows are read.
			Screens.until(() -> god.findViewById(R.id.lv_jineng) != null
					&& !Screens.rows((AdapterView<?>) god.findViewById(R.id.lv_jineng)).isEmpty());
			List<String> skills = Screens.rows((AdapterView<?>) god.findViewById(R.id.lv_jineng));
			// Pressing the profile tab loads a second view, and the test waits until the
			// profession text is filled in.
			god.findViewById(R.id.youshen_detail_activity_ziliao).performClick();
			Screens.until(() -> god.findViewById(R.id.tv_school) != null
					&& ((TextView) god.findViewById(R.id.tv_professional)).length() > 0);
			String profile = ((TextView) god.findViewById(R.id.tv_professional)).getText() + " "
					+ ((TextView) god.findViewById(R.id.tv_interest)).getText();
			// The skills list's toString gives "[a, b]", which is why the expected strings below
			// begin with "[" and separate skills with ", ".
			pages.add(((TextView) god.findViewById(R.id.tv_qianming)).getText() + " " + skills + " " + profile);
		}
		// The start of the string checks the signature and the first skill, and its end checks
		// profession and interest.
		assertTrue(pages.get(0), pages.get(0).startsWith("德州、斗地主陪练，带你上分 [欢乐斗地主 大师 单价：15元/局 接单268局,"));
		assertTrue(pages.get(0), pages.get(0).endsWith("自由职业 德州扑克"));
		assertTrue(pages.get(1), pages.get(1).contains("[中国象棋 专业段位 单价：20元/局 接单156局, 五子棋 业余段位"));
		assertTrue(pages.get(1), pages.get(1).endsWith("设计师 象棋,五子棋"));
	}

	@Test
	public void severalGodsAtOnePlaceAreListedAndTheTappedOneOpens() throws Exception {
		// One of the three ids matches no god, so only two rows are expected, in the order the ids
		// were given.
		SelectGodActivity select = Screens.open(new Intent().setClassName("com.velsaria", SelectGodActivity.class.getName())
				.putExtra("ids", new String[] { "10005", "10002", "99999" }));
		AdapterView<?> list = (AdapterView<?>) select.findViewById(R.id.list);
		Screens.until(() -> Screens.rows(list).size() == 2);
		assertTrue(Screens.rows(list).toString(), Screens.rows(list).get(0).contains("麻将一姐")
				&& Screens.rows(list).get(1).contains("牌神阿杰"));
		// Row 1 is the second id given, so the opened page must carry uid 10002.
		Screens.tap(list, 1);
		Intent open = shadowOf(select).getNextStartedActivity();
		assertEquals(YouShenDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("10002", open.getStringExtra("uid"));
	}

	@Test
	public void aPersonWhoIsNoGodHasNoSkillsAndNoBooking() throws Exception {
		YouShenDetailActivity page = Screens.open(new Intent().setClassName("com.velsaria", YouShenDetailActivity.class.getName())
				.putExtra("uid", "10001"));
		// Hiding the booking button is the sign that the page has finished loading for a person
		// who is not a god.
		Screens.until(() -> page.tv_yueta.getVisibility() != View.VISIBLE);
		assertEquals("小明", ((TextView) page.findViewById(R.id.top_view_tv1)).getText().toString());
		assertTrue(Screens.rows((AdapterView<?>) page.findViewById(R.id.lv_jineng)).isEmpty());
	}

	@Test
	public void aGodsPageMadeAgainShowsItsSkillsTabOnce() throws Exception {
		// The activity is built through a controller so that recreate can be called on it later.
		ActivityController<YouShenDetailActivity> screen = Robolectric.buildActivity(YouShenDetailActivity.class,
				new Intent().setClassName("com.velsaria", YouShenDetailActivity.class.getName()).putExtra("uid", "10002")).setup();
		Screens.until(() -> screen.get().findViewById(R.id.lv_jineng) != null);
		// turned on its side, the page is made again
		screen.recreate();
		YouShenDetailActivity god = screen.get();
		Screens.until(() -> god.findViewById(R.id.lv_jineng) != null
				&& !Screens.rows((AdapterView<?>) god.findViewById(R.id.lv_jineng)).isEmpty());
		// Idling lets any pending fragment work run, so that a second tab added late would still
		// be counted.
		Screens.idle(5);
		int tabs = 0;
		// Null entries are skipped because the support fragment manager's list can hold them.
		for (Fragment tab : god.getSupportFragmentManager().getFragments())
			if (tab != null)
				tabs++;
		assertEquals(1, tabs);
	}

	/** A page of the swim-god tab's pager: 0 hot, 1 recommended, 2 new. */
	static Fragment page(MainActivity main, int page) {
		// Idling the main looper commits pending fragment transactions before the lookup.
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment gods : main.getSupportFragmentManager().getFragments())
			if (gods instanceof SwimGodFragment)
				return gods.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpager + ":" + page);
		// Null until SwimGodFragment is attached, and list keeps polling in that case.
		return null;
	}

	static AdapterView<?> list(MainActivity main, int page) throws InterruptedException {
		// Waits both for the page fragment and for its view, since the view is created after the
		// fragment is added.
		Screens.until(() -> page(main, page) != null && page(main, page).getView() != null);
		return (AdapterView<?>) page(main, page).getView().findViewById(R.id.list);
	}
}
