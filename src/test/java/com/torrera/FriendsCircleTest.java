/*
 * Drives the app's friends screens through Robolectric and the Screens helpers, against the data
 * files under stubs/server/data. Each test signs in or stays signed out, then opens FriendDynamic
 * or another activity. It waits with Screens.until for lists to fill, then compares the row text
 * that Screens.rows returns with posts read from posts.json. The private helpers share one path:
 * friendsTab taps the main screen's friend tab, friendPosts starts FriendDynamic from the intent
 * that tap queued, shown waits for the fragment in fl_container, and current reads that fragment's
 * list. km and lastLogin split row text on spaces, so they rely on the distance being the third
 * field from the end and a two-part login time closing the row.
 */
package com.torrera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrera.V4Fragment.AttentionFragment;
import com.torrera.http.StarLoadDirlog;
import com.torrera.V4Fragment.EssenceFragment;
import com.torrera.V4Fragment.NearbyFragment;
import com.torrera.entity.Dynamic;
import com.velsaria.AppTestRunner;
import com.velsaria.R;
import com.velsaria.Screens;
import com.velsaria.access.QiPaLoginActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The friends tab against the stand-in server: the circle's lists, likes, a person's posts, writing a post, nearby people, events. */
@RunWith(AppTestRunner.class)
public class FriendsCircleTest {

	/** Each test has an application of its own; the loading dialog of the last one must not be reused. */
	@Before
	public void freshLoadingDialog() {
		// The field is static, so it outlives one test's application; nulling it first keeps a
		// dialog built on an earlier context from being shown again.
		StarLoadDirlog.dialog = null;
	}

	/**
	 * Covers the essence, nearby and followed tabs in one FriendDynamic, each reached by clicking
	 * its radio button.
	 */
	@Test
	public void theEssencePagesOnAndNearbyAndFollowedListTheirOwnPosts() throws Exception {
		Screens.signIn("player01", "123456");
		FriendDynamic circle = friendPosts(Screens.main());
		AdapterView<?> essence = shown(circle, EssenceFragment.class);
		// Twenty rows is one full first page; Screens.idle(5) then lets any late callback land, so
		// first is taken from a settled list.
		Screens.until(() -> Screens.rows(essence).size() == 20);
		Screens.idle(5);
		List<String> first = Screens.rows(essence);
		essence.findViewById(R.id.xlistview_footer_content).performClick();
		Screens.until(() -> Screens.rows(essence).size() > 20);
		List<String> all = Screens.rows(essence);
		// Rows from index 20 on came from the second page, so any repeat of a first-page row fails
		// here.
		assertTrue(Collections.disjoint(first, all.subList(20, all.size())));
		// posts far from player01's place are essence too, but not nearby
		List<String> far = farPostTimes();
		// farPostTimes gives the time text of posts with lng above 105; at least one such time
		// must show in the essence rows.
		assertTrue(all.stream().anyMatch(row -> far.stream().anyMatch(row::contains)));
		// a post opens its own page
		Screens.tap(essence, 1);
		// getNextStartedActivity only pops the queued intent, so nothing starts and the test reads
		// its class and its "dynamic" extra.
		Intent page = shadowOf(circle).getNextStartedActivity();
		assertEquals(DynamicContent.class.getName(), page.getComponent().getClassName());
		// Tap position 1 is paired with row 0, which assumes one header before the posts in the
		// list's HeaderViewListAdapter.
		assertTrue(all.get(0).contains(((com.torrera.entity.Dynamic) page.getSerializableExtra("dynamic")).getContents()));

		circle.findViewById(R.id.rb_nearby).performClick();
		AdapterView<?> nearby = shown(circle, NearbyFragment.class);
		Screens.until(() -> Screens.rows(nearby).size() == 20);
		Screens.idle(5);
		// Nearby's settled first page must differ from essence's first page, so the tab cannot be
		// showing the essence list again.
		assertFalse(first.equals(Screens.rows(nearby)));
		nearby.findViewById(R.id.xlistview_footer_content).performClick();
		Screens.until(() -> Screens.rows(nearby).size() > 20);
		// Two nearby pages are checked, and no row may carry the time of a post with lng above
		// 105.
		assertFalse(Screens.rows(nearby).stream().anyMatch(row -> far.stream().anyMatch(row::contains)));

		// followed: player01's own posts and those of the people follows.json has player01 follow,
		// not the newest ones, by 策略大师, whom player01 does not follow
		circle.findViewById(R.id.rb_attention).performClick();
		shown(circle, AttentionFragment.class);
		// The container now holds a different fragment, so the wait reads the list through current
		// rather than a reference taken earlier.
		Screens.until(() -> !Screens.rows(current(circle)).isEmpty());
		// Passing null to shown accepts whichever fragment is now in fl_container.
		List<String> rows = Screens.rows(shown(circle, null));
		assertTrue(rows.stream().anyMatch(row -> row.startsWith("牌神阿杰 ")));
		assertTrue(rows.stream().noneMatch(row -> row.startsWith("策略大师 ")));
	}

	@Test
	public void aLikeCountsOnceAndTheServerKeepsIt() throws Exception {
		Screens.signIn("chessgirl", "qwerty");
		MainActivity main = Screens.main();
		AdapterView<?> essence = shown(friendPosts(main), EssenceFragment.class);
		Screens.until(() -> Screens.rows(essence).size() == 20);
		Screens.idle(5);
		// likes binds a fresh row for the first post, so each reading reflects the adapter's data
		// and not a stale view.
		int likes = likes(essence);
		// The click lands on a view that row made through getView, outside the list; the handler
		// it binds still sends the like.
		row(essence).findViewById(R.id.lv_zan).performClick();
		// The count is polled because it changes only after the server answers.
		Screens.until(() -> likes(essence) == likes + 1);

		row(essence).findViewById(R.id.lv_zan).performClick();
		Screens.until(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(likes + 1, likes(essence));

		// A new FriendDynamic started from a plain intent loads its list again, so likes + 1 here
		// can only come from what the server stored.
		AdapterView<?> again = shown(Screens.open(new Intent(main, FriendDynamic.class)), EssenceFragment.class);
		Screens.until(() -> Screens.rows(again).size() == 20);
		assertEquals(likes + 1, likes(again));
	}

	@Test
	public void aPersonsPostsListTheirOwnAndOneOpensWithItsLike() throws Exception {
		Screens.signIn("player02", "abc123");
		QiPaUserinfoActivity.User user = new QiPaUserinfoActivity.User();
		user.setUid("10002");
		user.setNicename("牌神阿杰");
		DynamicActivity mine = Screens.open(new Intent(RuntimeEnvironment.getApplication(), DynamicActivity.class)
				.putExtra("user", user));
		assertEquals("牌神阿杰", ((TextView) mine.findViewById(R.id.dynamic_name)).getText().toString());
		AdapterView<?> list = (AdapterView<?>) mine.findViewById(R.id.list);
		List<JSONObject> own = postsOf(10002);
		// Waits until the row count equals that uid's post count in posts.json, so every post has
		// arrived before the pairing loop runs.
		Screens.until(() -> Screens.rows(list).size() == own.size());
		List<String> rows = Screens.rows(list);
		for (int i = 0; i < own.size(); i++) {
			assertTrue(rows.get(i).contains(own.get(i).getString("time")));
			assertTrue(rows.get(i).contains(own.get(i).getString("contents")));
		}

		// Position 1 is taken as the first post, own.get(0), which the content assertion below
		// checks.
		Screens.tap(list, 1);
		DynamicContent post = Screens.open(shadowOf(mine).getNextStartedActivity());
		assertEquals(own.get(0).getString("contents"),
				((TextView) post.findViewById(R.id.dynamic_content_content)).getText().toString());
		TextView likes = (TextView) post.findViewById(R.id.dynamic_content_dianzan);
		// The shown count is parsed to an int, so the text must be plain digits; the click on
		// dynamic_content_ll must raise it by exactly one.
		int before = Integer.parseInt(likes.getText().toString());
		post.findViewById(R.id.dynamic_content_ll).performClick();
		Screens.until(() -> likes.getText().toString().equals(String.valueOf(before + 1)));
	}

	@Test
	public void aWrittenPostTopsTheFollowedListAndAnEmptyOneIsRefused() throws Exception {
		FriendDynamic circle = friendPosts(Screens.main());
		circle.findViewById(R.id.activity_friend_dynamic_points).performClick();
		ReleaseDynamic write = Screens.open(shadowOf(circle).getNextStartedActivity());
		write.findViewById(R.id.release_dynamic_submit).performClick();
		assertEquals("请输入动态内容", ShadowToast.getTextOfLatestToast());
		assertFalse(write.isFinishing());

		// System.nanoTime makes the text unique, so a post the server kept from an earlier run
		// cannot satisfy the final check.
		String text = "今晚谁来打牌 " + System.nanoTime();
		((EditText) write.findViewById(R.id.release_dynamic_et)).setText(text);
		write.findViewById(R.id.release_dynamic_submit).performClick();
		// signed out: the login comes first
		QiPaLoginActivity login = Screens.open(shadowOf(write).getNextStartedActivity());
		Screens.signIn(login, "player01", "123456");
		// After signing in, the same submit is repeated; isFinishing turns true only once the post
		// has gone through.
		write.findViewById(R.id.release_dynamic_submit).performClick();
		Screens.until(write::isFinishing);

		circle.findViewById(R.id.rb_attention).performClick();
		shown(circle, AttentionFragment.class);
		Screens.until(() -> !Screens.rows(current(circle)).isEmpty());
		// Row 0 of the followed list must be the new post, so the list is newest first and
		// includes the user's own posts.
		assertTrue(Screens.rows(shown(circle, null)).get(0).contains(text));
	}

	@Test
	public void nearbyPeopleAreSortedByDistanceOrTimeAndFilteredBySex() throws Exception {
		Screens.signIn("player01", "123456");
		MainActivity main = Screens.main();
		friendsTab(main).findViewById(R.id.yuewanquan_layout_near_people).performClick();
		NearByPeople people = Screens.open(shadowOf(main).getNextStartedActivity());
		AdapterView<?> list = (AdapterView<?>) people.findViewById(R.id.list);
		// Two rows is the full list for this user; all is kept so that the final filter can be
		// compared against the first load.
		Screens.until(() -> Screens.rows(list).size() == 2);
		List<String> all = Screens.rows(list);
		// nickname, age, signature, distance, last login
		assertTrue(km(all.get(0)) <= km(all.get(1)));

		// an answer to an earlier request may still come in: each waits for its own list
		filter(people, R.id.nearpeople_time);
		// lastLogin values are compared as strings, which orders them only when the time is
		// written fixed-width with the largest unit first.
		Screens.until(() -> Screens.rows(list).size() == 2
				&& lastLogin(Screens.rows(list).get(0)).compareTo(lastLogin(Screens.rows(list).get(1))) >= 0);
		// filter waits for the loading view to hide, but the conditions below still poll for the
		// expected rows because an older answer can arrive later.
		filter(people, R.id.nearpeople_man);
		Screens.until(() -> Screens.rows(list).size() == 1);
		assertTrue(Screens.rows(list).get(0).startsWith("牌神阿杰 "));
		filter(people, R.id.nearpeople_weman);
		Screens.until(() -> Screens.rows(list).size() == 1 && Screens.rows(list).get(0).startsWith("象棋小王子 "));
		filter(people, R.id.nearpeople_all);
		// Choosing all must bring back exactly the first distance-sorted list, in the same order.
		Screens.until(() -> all.equals(Screens.rows(list)));
	}

	@Test
	public void theEventsUnderwayListAndOneOpensItsPage() throws Exception {
		MainActivity main = Screens.main();
		friendsTab(main).findViewById(R.id.yuewanquan_layout_near_activity).performClick();
		OfficialActivity events = Screens.open(shadowOf(main).getNextStartedActivity());
		AdapterView<?> list = (AdapterView<?>) events.findViewById(R.id.list);
		// events.json: four events, one over; the latest start first
		Screens.until(() -> Screens.rows(list).size() == 3);
		// Position 1 opens the first listed event; its title and URL are read from the started
		// page.
		Screens.tap(list, 1);
		WebViewActivity page = Screens.open(shadowOf(events).getNextStartedActivity());
		assertEquals("新人注册送金币", ((TextView) page.findViewById(R.id.top_view_tv1)).getText().toString());
		// Signed out, the token parameter is empty, so the URL ends at token=.
		assertEquals("http://passport.service.example/active/page/2?token=",
				shadowOf(findWebView(page)).getLastLoadedUrl());
		// the third, type 3, has no page
		while (shadowOf(events).getNextStartedActivity() != null)
			;
		// Position 3 is the third event, because position 1 was the first.
		Screens.tap(list, 3);
		assertNull(shadowOf(events).getNextStartedActivity());
	}

	@Test
	public void signedOutTheFollowedTabAndALikeAskForALoginAndNobodyIsNearby() throws Exception {
		MainActivity main = Screens.main();
		FriendDynamic circle = friendPosts(main);
		AdapterView<?> essence = shown(circle, EssenceFragment.class);
		Screens.until(() -> Screens.rows(essence).size() == 20);
		row(essence).findViewById(R.id.lv_zan).performClick();
		assertEquals(QiPaLoginActivity.class.getName(), shadowOf(circle).getNextStartedActivity().getComponent().getClassName());

		circle.findViewById(R.id.rb_attention).performClick();
		// The followed tab is refused without a list load, so a fixed idle is used instead of
		// waiting for rows.
		Screens.idle(3);
		assertEquals(QiPaLoginActivity.class.getName(), shadowOf(circle).getNextStartedActivity().getComponent().getClassName());
		assertTrue(((android.widget.RadioButton) circle.findViewById(R.id.rb_essence)).isChecked());

		NearByPeople people = Screens.open(new Intent(main, NearByPeople.class));
		Screens.until(() -> people.findViewById(R.id.near_loading_v).getVisibility() == View.VISIBLE);
		// The loading view was seen, then ten idle rounds pass; the list must still have no rows.
		Screens.idle(10);
		assertTrue(Screens.rows((AdapterView<?>) people.findViewById(R.id.list)).isEmpty());
	}

	@Test
	public void aGodsPageListsThatGodsOwnPostsNewestFirstATextOnlyOneToo() throws Exception {
		Screens.signIn("player01", "123456");
		List<String> rows = godsPosts("10003");
		// Reads posts.json directly and keeps only uid 10003's contents, in file order.
		JSONArray posts = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/server/data/posts.json")), "UTF-8"));
		List<String> own = new ArrayList<String>();
		for (int i = 0; i < posts.length(); i++)
			if (posts.getJSONObject(i).getInt("uid") == 10003)
				own.add(posts.getJSONObject(i).getString("contents"));
		for (String row : rows)
			assertTrue(row, own.stream().anyMatch(row::contains));
		// posts.json lists them newest first
		assertTrue(rows.get(0), rows.get(0).contains(own.get(0)));

		// the god writes a post without a picture (done last: the server keeps it)
		Screens.signIn("chessgirl", "qwerty");
		ReleaseDynamic write = Screens.open(new Intent(RuntimeEnvironment.getApplication(), ReleaseDynamic.class));
		String text = "只有文字的动态 " + System.nanoTime();
		((EditText) write.findViewById(R.id.release_dynamic_et)).setText(text);
		write.findViewById(R.id.release_dynamic_submit).performClick();
		Screens.until(write::isFinishing);
		// godsPosts opens a fresh page, so the new text-only post has to come back from the server
		// as the first row.
		assertTrue(godsPosts("10003").get(0).contains(text));
	}

	@Test
	public void backOnTheListAfterLoadingMoreEachPostShowsOnce() throws Exception {
		Screens.signIn("player01", "123456");
		MainActivity main = Screens.main();
		friendsTab(main).findViewById(R.id.yuewanquan_layout_dynamic).performClick();
		ActivityController<FriendDynamic> screen = Robolectric.buildActivity(FriendDynamic.class,
				shadowOf(main).getNextStartedActivity()).setup();
		AdapterView<?> essence = shown(screen.get(), EssenceFragment.class);
		Screens.until(() -> Screens.rows(essence).size() == 20);
		Screens.idle(5);
		essence.findViewById(R.id.xlistview_footer_content).performClick();
		Screens.until(() -> Screens.rows(essence).size() > 20);
		// away to a post's page and back
		screen.pause().stop().restart().start().resume();
		Screens.idle(20);
		List<String> rows = Screens.rows(essence);
		// A HashSet drops equal strings, so equal sizes mean no two rows have the same text.
		assertEquals(rows.size(), new HashSet<String>(rows).size());
	}

	@Test
	public void aRowBoundAgainShowsOnlyItsOwnPostsPicture() throws Exception {
		Screens.signIn("player01", "123456");
		ReleaseDynamic write = Screens.open(new Intent(RuntimeEnvironment.getApplication(), ReleaseDynamic.class));
		String text = "没有图片的动态 " + System.nanoTime();
		((EditText) write.findViewById(R.id.release_dynamic_et)).setText(text);
		write.findViewById(R.id.release_dynamic_submit).performClick();
		Screens.until(write::isFinishing);
		QiPaUserinfoActivity.User user = new QiPaUserinfoActivity.User();
		user.setUid("10001");
		DynamicActivity mine = Screens.open(new Intent(RuntimeEnvironment.getApplication(), DynamicActivity.class)
				.putExtra("user", user));
		AdapterView<?> list = (AdapterView<?>) mine.findViewById(R.id.list);
		Adapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Waits until the new text-only post is item 0 of the wrapped adapter, which has no header
		// offset, and at least one more post follows it.
		Screens.until(() -> adapter.getCount() > 1 && text.equals(((Dynamic) adapter.getItem(0)).getContents()));
		// Starts at 1 to skip the new post and moves up to the first post that has pictures.
		int pictured = 1;
		while (((Dynamic) adapter.getItem(pictured)).getPictures().isEmpty())
			pictured++;
		// A null convertView makes getView build a new row, which is then reused below the way a
		// recycling list would reuse it.
		View row = adapter.getView(pictured, null, list);
		ImageView picture = (ImageView) row.findViewById(R.id.dynamic_adapter_siv);
		Screens.until(() -> picture.getDrawable() != null);
		// the row's view is reused for the post without a picture, then for the pictured one again
		adapter.getView(0, row, list);
		Screens.idle(5);
		assertNull(picture.getDrawable());
		// Binding the pictured post again must load its picture back into the same ImageView.
		adapter.getView(pictured, row, list);
		Screens.until(() -> picture.getDrawable() != null);
	}

	/** The rows of a god's page's 动态 tab, once a page of 15 has come. */
	private static List<String> godsPosts(String uid) throws Exception {
		// The dongtai tab is polled for because it may appear only after the page has loaded.
		YouShenDetailActivity god = Screens.open(new Intent(RuntimeEnvironment.getApplication(), YouShenDetailActivity.class)
				.putExtra("uid", uid));
		Screens.until(() -> god.findViewById(R.id.youshen_detail_activity_dongtai) != null);
		god.findViewById(R.id.youshen_detail_activity_dongtai).performClick();
		// Both the list view and a first page of 15 rows are awaited, since the list may not exist
		// before the tab is clicked.
		Screens.until(() -> god.findViewById(R.id.lv_dongtai) != null
				&& Screens.rows((AdapterView<?>) god.findViewById(R.id.lv_dongtai)).size() == 15);
		return Screens.rows((AdapterView<?>) god.findViewById(R.id.lv_dongtai));
	}

	/**
	 * Returns the root view so that callers can find any of the friend tab's entries, not only the
	 * dynamic one.
	 */
	private static View friendsTab(MainActivity main) throws Exception {
		main.findViewById(R.id.main_activity_friend_ll).performClick();
		Screens.until(() -> main.findViewById(R.id.yuewanquan_layout_dynamic) != null);
		return main.findViewById(R.id.yuewanquan_layout_dynamic).getRootView();
	}

	/** The friends tab's 朋友动态, opened as the tab opens it. */
	private static FriendDynamic friendPosts(MainActivity main) throws Exception {
		// Opening it through the tab's own click runs the same intent the app builds; the intent
		// is then started with Screens.open.
		friendsTab(main).findViewById(R.id.yuewanquan_layout_dynamic).performClick();
		return Screens.open(shadowOf(main).getNextStartedActivity());
	}

	/** The list of the tab FriendDynamic shows (of the given fragment class, when one is given). */
	private static AdapterView<?> shown(FriendDynamic circle, Class<?> tab) throws InterruptedException {
		// Polls until the fragment in fl_container has a view and, when tab is given, is an
		// instance of it, so a fragment still being swapped in is not returned.
		Screens.until(() -> {
			android.support.v4.app.Fragment f = circle.getSupportFragmentManager().findFragmentById(R.id.fl_container);
			return f != null && f.getView() != null && (tab == null || tab.isInstance(f));
		});
		return current(circle);
	}

	private static AdapterView<?> current(FriendDynamic circle) {
		// Throws NullPointerException if fl_container has no fragment or view yet, so callers wait
		// through shown first.
		return (AdapterView<?>) circle.getSupportFragmentManager().findFragmentById(R.id.fl_container).getView()
				.findViewById(R.id.list);
	}

	/** A fresh view of a list's first post, as its adapter binds it. */
	private static View row(AdapterView<?> list) {
		// Unwrapping the HeaderViewListAdapter makes position 0 the first post rather than a
		// header; each call binds a new view.
		Adapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		return adapter.getView(0, null, list);
	}

	private static int likes(AdapterView<?> list) {
		// Parses tv_zan as an int, so non-digit text throws NumberFormatException.
		return Integer.parseInt(((TextView) row(list).findViewById(R.id.tv_zan)).getText().toString());
	}

	/** Taps a choice of the nearby people's filter and waits for the list it brings. */
	private static void filter(NearByPeople people, int choice) throws Exception {
		// Opens the filter dialog and clicks the choice in the dialog ShadowDialog saw last.
		people.findViewById(R.id.iv_filtrate).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(choice).performClick();
		// Waits for the loading view to be GONE again, which marks that a response was handled,
		// though not which request it answered.
		Screens.until(() -> people.findViewById(R.id.near_loading_v).getVisibility() == View.GONE);
	}

	private static double km(String row) {
		// For a row "a b c 3.2km d e", the parts are six, parts[3] is "3.2km" and the result is
		// 3.2.
		String[] parts = row.split(" ");
		return Double.parseDouble(parts[parts.length - 3].replace("km", ""));
	}

	private static String lastLogin(String row) {
		// The last two space-separated fields form the login time; for "a b c 3.2km d e" it
		// returns "d e".
		String[] parts = row.split(" ");
		return parts[parts.length - 2] + " " + parts[parts.length - 1];
	}

	private static WebView findWebView(android.app.Activity page) {
		// A breadth-first walk over a list that grows as children are appended, starting at the
		// decor view; it returns the first WebView found.
		List<View> views = new ArrayList<View>();
		views.add(page.getWindow().getDecorView());
		for (int i = 0; i < views.size(); i++) {
			if (views.get(i) instanceof WebView)
				return (WebView) views.get(i);
			if (views.get(i) instanceof android.view.ViewGroup)
				for (int c = 0; c < ((android.view.ViewGroup) views.get(i)).getChildCount(); c++)
					views.add(((android.view.ViewGroup) views.get(i)).getChildAt(c));
		}
		// Reaching here means the walk covered every view without a WebView.
		throw new AssertionError("no web view");
	}

	private static JSONArray posts() throws Exception {
		// Decodes the whole file as UTF-8 so the Chinese text compares equal to the row text.
		return new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/server/data/posts.json")), "UTF-8"));
	}

	/** The times of the posts in posts.json far (over 100 km) from Chengdu, where the users are. */
	private static List<String> farPostTimes() throws Exception {
		// Collects time strings only, because those are what the row checks look for with
		// contains.
		List<String> times = new ArrayList<String>();
		JSONArray posts = posts();
		for (int i = 0; i < posts.length(); i++)
			if (posts.getJSONObject(i).getDouble("lng") > 105)
				times.add(posts.getJSONObject(i).getString("time"));
		return times;
	}

	/** An author's posts in posts.json, newest first. */
	private static List<JSONObject> postsOf(int uid) throws Exception {
		// Filters posts.json by uid, then sorts by the time string, largest first.
		List<JSONObject> own = new ArrayList<JSONObject>();
		JSONArray posts = posts();
		for (int i = 0; i < posts.length(); i++)
			if (posts.getJSONObject(i).getInt("uid") == uid)
				own.add(posts.getJSONObject(i));
		// optString gives "" for a missing time, which sorts last; string order matches time order
		// only for a fixed-width format.
		own.sort((a, b) -> b.optString("time").compareTo(a.optString("time")));
		return own;
	}
}
