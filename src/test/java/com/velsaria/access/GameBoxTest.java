/*
 * Tests of the access package's game screens against the server whose data also lie in
 * stubs/server/data. Each test opens screens by intent through Screens.open, waits with
 * Screens.until until lists or texts have loaded, and compares what is shown with counts and
 * orders the helpers compute from games.json and servers.json. Fragments of QiPaGameCenterActivity
 * are found by class through fragment(), which waits until the fragment and its view exist. Views
 * with no id are read by reflection through field(). The trial-task tests sign in first and change
 * task state that the server keeps.
 */
package com.velsaria.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velsaria.AppTestRunner;
import com.velsaria.R;
import com.velsaria.Screens;
import com.velsaria.common.PullLastListView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The earlier version's game box (com.velsaria.access) against the stand-in server. */
@RunWith(AppTestRunner.class)
public class GameBoxTest {

	@Test
	public void theEarlierMainScreenOpensTheGameCentreWhoseListsPageOn() throws Exception {
		// the tab host's own screens run embedded (LocalActivityManager), which Robolectric can't
		// start: the main screen's tab bar is checked, its first tab opened from the intent it gives
		MainActivity main = Screens.open(intent(MainActivity.class));
		// The click sets the static MainActivity.page to 1; the tab's screen is then opened
		// directly from an intent.
		main.findViewById(R.id.main_ly_ly2).performClick();
		assertEquals(1, MainActivity.page);
		QiPaGameCenterActivity center = Screens.open(intent(QiPaGameCenterActivity.class));
		// fragment() waits until a TuiJianFragment is attached with a view; list() then takes its
		// R.id.list.
		AdapterView<?> recommended = list(fragment(center, TuiJianFragment.class));
		Screens.until(() -> Screens.rows(recommended).size() == 15);
		// a footer tap while the first page is still being taken in is passed over
		Screens.idle(5);
		// A snapshot of page one, compared below with what the next page adds.
		List<String> first = Screens.rows(recommended);
		// The footer tap asks for the next page.
		recommended.findViewById(R.id.xlistview_footer_content).performClick();
		Screens.until(() -> Screens.rows(recommended).size() > 15);
		List<String> all = Screens.rows(recommended);
		// After one more page the list holds every game in games.json, and the next line checks
		// that none of page two repeats page one.
		assertEquals(games().length(), all.size());
		assertTrue(Collections.disjoint(first, all.subList(15, all.size())));
		center.findViewById(R.id.kfb).performClick();
		AdapterView<?> servers = list(fragment(center, KfbFragment.class));
		Screens.until(() -> !Screens.rows(servers).isEmpty());
		// The first KfbFragment row contains the partition firstPartition picks, so the list is
		// ordered by day and then by time, like the helper.
		assertTrue(Screens.rows(servers).get(0).contains(firstPartition()));
		center.findViewById(R.id.paihang).performClick();
		AdapterView<?> ranking = list(fragment(center, PaiHangFragment.class));
		Screens.until(() -> Screens.rows(ranking).size() == 20);
		// The PaiHangFragment list shows 20 rows, in the same order as the first 20 rows of the
		// recommended list.
		assertEquals(all.subList(0, 20), Screens.rows(ranking));
	}

	@Test
	public void aTappedOpenServerRowOpensItsOwnGame() throws Exception {
		QiPaGameCenterActivity center = Screens.open(intent(QiPaGameCenterActivity.class));
		center.findViewById(R.id.kfb).performClick();
		AdapterView<?> servers = list(fragment(center, KfbFragment.class));
		Screens.until(() -> Screens.rows(servers).size() > 1);
		// the list's header takes position 0: this is the second server, of another game than the first
		Screens.tap(servers, 2);
		QiPaAppInfoActivity info = Screens.open(shadowOf(center).getNextStartedActivity());
		// rows() leaves the header out, so adapter position 2 is rows index 1; the opened title
		// has to appear in that row and not in row 0.
		assertTrue(title(info), Screens.rows(servers).get(1).contains(title(info)) && !Screens.rows(servers).get(0).contains(title(info)));
	}

	@Test
	public void aPullAfterTheNextPageShowsTheFirstPageOfServersAgain() throws Exception {
		QiPaGameCenterActivity center = Screens.open(intent(QiPaGameCenterActivity.class));
		center.findViewById(R.id.kfb).performClick();
		AdapterView<?> servers = list(fragment(center, KfbFragment.class));
		// Page one is 15 servers; its snapshot has to come back after the pull.
		Screens.until(() -> Screens.rows(servers).size() == 15);
		List<String> first = Screens.rows(servers);
		servers.findViewById(R.id.xlistview_footer_content).performClick();
		Screens.until(() -> Screens.rows(servers).size() > 15);
		// the list pulled down from its top
		float[] ys = { 10, 40, 80, 1500, 1500 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++)
			servers.dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i], 10, ys[i], 0));
		// The pull reloads page one, so the row count falls back from more than 15 to exactly 15.
		Screens.until(() -> Screens.rows(servers).size() == 15);
		assertEquals(first, Screens.rows(servers));
	}

	@Test
	public void theGameCentresWebAdvertOpensTheAddressItsAnswerGives() throws Exception {
		QiPaGameCenterActivity center = Screens.open(intent(QiPaGameCenterActivity.class));
		ViewPager banner = (ViewPager) center.findViewById(R.id.viewPager);
		// The adapter is set only once the advert answer has arrived.
		Screens.until(() -> banner.getAdapter() != null);
		// ads.json's third advert (攻略专区), after the wrapped copy of the last
		banner.setCurrentItem(3, false);
		// The click goes to the pager's first child view; what it opens is an ACTION_VIEW intent
		// carrying the advert's address as data.
		banner.getChildAt(0).performClick();
		Intent opened = shadowOf(center).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://m.gamebox.example/guide?id=1", opened.getDataString());
	}

	@Test
	public void theGamesListPagesOnAndATappedGameOpensItsOwnPage() throws Exception {
		QiPaGameActivity games = Screens.open(intent(QiPaGameActivity.class));
		// jing_list lies in a pager page that no id reaches, so it is read from the screen's
		// field.
		AdapterView<?> best = field(games, "jing_list");
		// The first page shows 10 games.
		Screens.until(() -> Screens.rows(best).size() == 10);
		List<String> first = Screens.rows(best);
		((PullLastListView) best).getPullListener().onLoadMore();
		Screens.until(() -> Screens.rows(best).size() == 20);
		assertTrue(Collections.disjoint(first, Screens.rows(best).subList(10, 20)));

		int headers = ((PullLastListView) best).getHeaderViewsCount();
		// The first position after the headers is the first game row.
		Screens.tap(best, headers);
		QiPaAppInfoActivity info = Screens.open(shadowOf(games).getNextStartedActivity());
		// rows() joins a row's texts with spaces, so a row that begins with the title and a space
		// shows that game.
		assertTrue(first.get(0).startsWith(title(info) + " "));
	}

	@Test
	public void theAppsListShowsTheNewestGamesFirst() throws Exception {
		QiPaAppActivity apps = Screens.open(intent(QiPaAppActivity.class));
		AdapterView<?> best = field(apps, "jing_list");
		Screens.until(() -> Screens.rows(best).size() == 10);
		List<JSONObject> newest = new ArrayList<JSONObject>();
		for (int i = 0; i < games().length(); i++)
			newest.add(games().getJSONObject(i));
		// Sorts by oritime string, largest first; optString gives "" when the key is missing, and
		// "" sorts to the end.
		newest.sort((a, b) -> b.optString("oritime").compareTo(a.optString("oritime")));
		for (int i = 0; i < 10; i++)
			assertTrue(Screens.rows(best).get(i).startsWith(newest.get(i).getString("name") + " "));
	}

	@Test
	public void theAppsBannerGoesOnTurningOnceTheListHasNoMorePages() throws Exception {
		QiPaAppActivity apps = Screens.open(intent(QiPaAppActivity.class));
		PullLastListView best = field(apps, "jing_list");
		int all = games().length();
		// Waits for 10, then 20, then every game, calling onLoadMore after each wait; the third
		// call comes when nothing is left, which brings up the no-more-items toast.
		for (int shown : new int[] { 10, 20, all }) {
			Screens.until(() -> Screens.rows(best).size() == shown);
			best.getPullListener().onLoadMore();
		}
		Screens.until(() -> "没有新的信息需要更新".equals(ShadowToast.getTextOfLatestToast()));
		RadioGroup marks = field(apps, "adv_jing_radios");
		int mark = marks.getCheckedRadioButtonId();
		// The checked mark has to change afterwards, which shows the banner still turns once
		// paging has ended.
		Screens.until(() -> marks.getCheckedRadioButtonId() != mark);
	}

	@Test
	public void aCategoryListsJustItsGames() throws Exception {
		List<List<String>> shown = new ArrayList<List<String>>();
		// Each pair is a type_id and the type_name passed with it.
		for (String[] type : new String[][] { { "101", "棋牌" }, { "202", "益智" } }) {
			TypeListActivity list = Screens.open(intent(TypeListActivity.class).putExtra("type_id", type[0]).putExtra("type_name", type[1]));
			AdapterView<?> games = (AdapterView<?>) list.findViewById(R.id.list);
			Screens.until(() -> !Screens.rows(games).isEmpty());
			// The row count equals the number of games whose "type" contains that name.
			assertEquals(count("type", type[1]), Screens.rows(games).size());
			shown.add(Screens.rows(games));
		}
		// Two categories share no row, so neither list leaks the other's games.
		assertTrue(Collections.disjoint(shown.get(0), shown.get(1)));
	}

	@Test
	public void aGamesPageByIdShowsThatGameAndItsOpenServers() throws Exception {
		// Ids "1" and "10" are expected to show the games at index 0 and 9 of games.json.
		String[] names = { games().getJSONObject(0).getString("name"), games().getJSONObject(9).getString("name") };
		QiPaAppInfoActivity one = Screens.open(intent(QiPaAppInfoActivity.class).putExtra("id", "1"));
		// The title is set only after the game's answer arrives, so the test waits for it.
		Screens.until(() -> names[0].equals(title(one)));
		QiPaAppInfoActivity two = Screens.open(intent(QiPaAppInfoActivity.class).putExtra("id", "10"));
		Screens.until(() -> names[1].equals(title(two)));

		// the details and open-server tabs, from the intents the game's page gives them
		QiPaGameInformationActivity details = Screens.open(field(two, "yxxx"));
		assertEquals(games().getJSONObject(9).getString("appdesc"),
				((TextView) details.findViewById(R.id.info_app_info_content)).getText().toString());
		QiPaOpenTabeActivity servers = Screens.open(field(two, "kfb"));
		AdapterView<?> rows = (AdapterView<?>) servers.findViewById(R.id.opentablelv);
		// The adapter may still be null before the answer, so it is checked before rows() is
		// called.
		Screens.until(() -> rows.getAdapter() != null && !Screens.rows(rows).isEmpty());
		for (String row : Screens.rows(rows))
			assertTrue(row, row.contains(title(two)));
	}

	@Test
	public void searchShowsHotWordsAndFindsTheGamesOfAWord() throws Exception {
		QiPaSearchActivity search = Screens.open(intent(QiPaSearchActivity.class));
		AdapterView<?> list = (AdapterView<?>) search.findViewById(R.id.list_view);
		Screens.until(() -> !Screens.rows(list).isEmpty());
		// Before any search the list shows 8 hot words.
		assertEquals(8, Screens.rows(list).size());
		((EditText) search.findViewById(R.id.search_edit)).setText("麻将");
		search.findViewById(R.id.search_btn).performClick();
		// The expected count comes from games.json: names containing the word.
		int mahjong = count("name", "麻将");
		Screens.until(() -> Screens.rows(list).size() == mahjong);
		for (String row : Screens.rows(list))
			assertTrue(row, row.contains("麻将"));

		((EditText) search.findViewById(R.id.search_edit)).setText("没有这个游戏");
		search.findViewById(R.id.search_btn).performClick();
		// A search with no match empties the list and shows a toast.
		Screens.until(() -> Screens.rows(list).isEmpty());
		assertEquals("没有搜索到匹配数据！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theSearchHistoryTabShowsItsWordsNoneAtFirst() throws Exception {
		QiPaSearchActivity search = Screens.open(intent(QiPaSearchActivity.class));
		AdapterView<?> list = (AdapterView<?>) search.findViewById(R.id.list_view);
		// the hot words fill the adapter's list on the request's thread; the list shows them once their message is handled
		Screens.until(() -> list.getCount() > 0);
		// Switches to the history tab; two looper rounds let the switch apply.
		search.findViewById(R.id.text2).performClick();
		Screens.idle(2);
		// A fresh application has no saved search words, so the history is empty.
		assertTrue(Screens.rows(list).isEmpty());
	}

	@Test
	public void aTrialTaskTakenIsListedAsTheUsersAndAReachedStepPaysOnce() throws Exception {
		// The take below is stored by the server, which is why a second take from a fresh list is
		// refused.
		Screens.signIn("player01", "123456");
		QiPaShiWanActivity tasks = Screens.open(intent(QiPaShiWanActivity.class));
		AdapterView<?> all = (AdapterView<?>) tasks.findViewById(R.id.shi_wan_activitylv);
		Screens.until(() -> all.getAdapter() != null && !Screens.rows(all).isEmpty());
		// Position 1 is counted in the list's own adapter, headers included.
		Screens.tap(all, 1);
		QiPaShiWanContentActivity task = Screens.open(shadowOf(tasks).getNextStartedActivity());
		TextView take = (TextView) task.findViewById(R.id.shi_wan_content_get_task);
		// The button text changes only after the task details arrive, so the test clicks only once
		// it does.
		Screens.until(() -> "领取任务".contentEquals(take.getText()));
		// from the full list, which names no person: the task's note, and 0 minutes played
		assertEquals("Ps：每个账号限领一次", ((TextView) task.findViewById(R.id.shi_wan_content_ps)).getText().toString());
		assertEquals("已试玩：0分钟", ((TextView) task.findViewById(R.id.shi_wan_content_time)).getText().toString());
		take.performClick();
		Screens.until(() -> "领取任务成功".equals(ShadowToast.getTextOfLatestToast()));
		// the server keeps it: taken again from a fresh list, it is refused
		QiPaShiWanActivity list = Screens.open(intent(QiPaShiWanActivity.class));
		AdapterView<?> fresh = (AdapterView<?>) list.findViewById(R.id.shi_wan_activitylv);
		Screens.until(() -> fresh.getAdapter() != null && !Screens.rows(fresh).isEmpty());
		Screens.tap(fresh, 1);
		QiPaShiWanContentActivity again = Screens.open(shadowOf(list).getNextStartedActivity());
		TextView retake = (TextView) again.findViewById(R.id.shi_wan_content_get_task);
		Screens.until(() -> "领取任务".contentEquals(retake.getText()));
		retake.performClick();
		Screens.until(() -> "任务已领取".equals(ShadowToast.getTextOfLatestToast()));

		// my tasks, from the my screen's menu
		QiPaMyActivity my = Screens.open(intent(QiPaMyActivity.class));
		AdapterView<?> menu = (AdapterView<?>) my.findViewById(R.id.activity_mycenter_lv);
		Screens.until(() -> menu.getAdapter() != null);
		// The menu row's view is built from the adapter and clicked, which starts the list of the
		// user's own tasks.
		menu.getAdapter().getView(1, null, menu).performClick();
		QiPaShiWanActivity mine = Screens.open(shadowOf(my).getNextStartedActivity());
		AdapterView<?> taken = (AdapterView<?>) mine.findViewById(R.id.shi_wan_activityMlv);
		Screens.until(() -> taken.getAdapter() != null && !Screens.rows(taken).isEmpty());
		// Exactly one task is listed: the one taken above.
		assertEquals(1, Screens.rows(taken).size());
		Screens.tap(taken, 1);
		QiPaShiWanContentActivity own = Screens.open(shadowOf(mine).getNextStartedActivity());
		AdapterView<?> steps = (AdapterView<?>) own.findViewById(R.id.shi_wan_content_lv);
		// The task's two steps are waited for before the rows are read.
		Screens.until(() -> steps.getAdapter() != null && steps.getAdapter().getCount() == 2);
		// player01 played the game 45 minutes: the 10-minute step is reached, the 60-minute one not
		assertTrue(Screens.rows(steps).get(0).contains("完成") && Screens.rows(steps).get(1).contains("未完成"));
		assertEquals("已试玩：45分钟", ((TextView) own.findViewById(R.id.shi_wan_content_time)).getText().toString());
		// taken: it offers the game instead of taking it again
		assertTrue(!"领取任务".contentEquals(((TextView) own.findViewById(R.id.shi_wan_content_get_task)).getText()));
		// The row view comes from the adapter rather than the screen; the button clicks go through
		// it.
		View row = steps.getAdapter().getView(0, null, steps);
		row.findViewById(R.id.shi_wan_content_pei_jian_receive).performClick();
		// String.valueOf turns a missing toast into "null", so the check never throws while
		// waiting.
		Screens.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("获得经验：20"));
		row.findViewById(R.id.shi_wan_content_pei_jian_receive).performClick();
		// A second claim of the same step is refused: the reward pays once.
		Screens.until(() -> "领取失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aTrialTasksButtonFollowsTheTaskAgainWhenItsScreenComesBack() throws Exception {
		Screens.signIn("chessgirl", "qwerty");
		QiPaShiWanActivity tasks = Screens.open(intent(QiPaShiWanActivity.class));
		AdapterView<?> all = (AdapterView<?>) tasks.findViewById(R.id.shi_wan_activitylv);
		Screens.until(() -> all.getAdapter() != null && Screens.rows(all).size() > 2);
		Screens.tap(all, 3);
		// The controller is kept so the screen can be paused and resumed.
		ActivityController<QiPaShiWanContentActivity> task = Robolectric.buildActivity(QiPaShiWanContentActivity.class,
				shadowOf(tasks).getNextStartedActivity()).setup();
		TextView take = (TextView) task.get().findViewById(R.id.shi_wan_content_get_task);
		Screens.until(() -> "领取任务".contentEquals(take.getText()));
		// left, and back once its once-a-second refresh has seen the pause
		task.pause();
		// 1500 ms of real time is more than one second, so the once-a-second refresh runs at least
		// once while the screen is paused.
		Thread.sleep(1500);
		task.resume();
		take.performClick();
		Screens.until(() -> "领取任务成功".equals(ShadowToast.getTextOfLatestToast()));
		// After success the button text moves away from the take text.
		Screens.until(() -> !"领取任务".contentEquals(take.getText()));
	}

	@Test
	public void theMyScreenAsksForALoginThenShowsThePersonsProfile() throws Exception {
		QiPaMyActivity signedOut = Screens.open(intent(QiPaMyActivity.class));
		// Signed out, the my screen starts the login.
		assertEquals(QiPaLoginActivity.class.getName(), Screens.nextStarted(signedOut).getComponent().getClassName());
		Screens.signIn("chessgirl", "qwerty");
		QiPaMyActivity my = Screens.open(intent(QiPaMyActivity.class));
		AdapterView<?> rows = (AdapterView<?>) my.findViewById(R.id.activity_mycenter_lv);
		Screens.until(() -> rows.getAdapter() != null);
		// the menu comes with the server's member data for the token
		assertEquals(7, Screens.rows(rows).size());
		assertEquals("chessgirl", ((TextView) my.findViewById(R.id.myUserName)).getText().toString());
	}

	// ---- helpers

	/** How many games of games.json have the word in this field. */
	private static int count(String field, String word) throws Exception {
		int n = 0;
		// games() is called anew on each step, so the file is read once per game and once more for
		// the bound.
		for (int i = 0; i < games().length(); i++)
			if (games().getJSONObject(i).getString(field).contains(word))
				n++;
		return n;
	}

	private static Intent intent(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	private static Fragment fragment(FragmentActivity screen, Class<?> type) throws InterruptedException {
		// The fragment and its view can appear later than the screen, so both are checked on every
		// poll.
		Screens.until(() -> find(screen, type) != null && find(screen, type).getView() != null);
		return find(screen, type);
	}

	private static Fragment find(FragmentActivity screen, Class<?> type) {
		// Returns the first fragment of the class, or null; a null entry in the list fails
		// isInstance and is passed over.
		for (Fragment f : screen.getSupportFragmentManager().getFragments())
			if (type.isInstance(f))
				return f;
		return null;
	}

	private static AdapterView<?> list(Fragment f) {
		return (AdapterView<?>) f.getView().findViewById(R.id.list);
	}

	private static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.top_view_tv)).getText().toString();
	}

	private static JSONArray games() throws Exception {
		// The path is relative, so tests have to run from the project root; every call reads the
		// file again.
		return new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/server/data/games.json")), "UTF-8"));
	}

	/** A screen's own view that no id reaches (the pages of its pager). */
	@SuppressWarnings("unchecked")
	private static <T> T field(Object screen, String name) throws Exception {
		// getDeclaredField looks only at the screen's own class, not its superclasses; a missing
		// name throws NoSuchFieldException.
		java.lang.reflect.Field f = screen.getClass().getDeclaredField(name);
		// Needed because the fields are not public.
		f.setAccessible(true);
		return (T) f.get(screen);
	}

	/** The partition of the server that opens first (servers.json: day, then time). */
	private static String firstPartition() throws Exception {
		JSONArray servers = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/server/data/servers.json")), "UTF-8"));
		JSONObject first = null;
		for (int i = 0; i < servers.length(); i++) {
			JSONObject s = servers.getJSONObject(i);
			// A smaller day wins; on the same day the smaller time string wins. For example, day 1
			// at "09:30" beats day 1 at "10:00", since '0' sorts before '1'.
			if (first == null || s.getInt("day") < first.getInt("day")
					|| s.getInt("day") == first.getInt("day") && s.getString("time").compareTo(first.getString("time")) < 0)
				first = s;
		}
		return first.getString("partition");
	}
}
