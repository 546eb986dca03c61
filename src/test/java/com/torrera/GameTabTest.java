/*
 * Drives the main screen's game tab through Robolectric, checking its pager pages, game pages,
 * gifts, guides, search and customer service against the data in stubs/server/data. page finds a
 * pager fragment inside the qpp_main_fragment by the tag FragmentPagerAdapter gives each page, and
 * list reads a list out of that page's view. Tests wait with Screens.until, read row text with
 * Screens.rows, and start each queued intent with Screens.open. Paging is driven by calling
 * onLoadMore on SelectGame or OpenTable directly. underTheirDays checks the server list's day
 * grouping, and firstCodeOf reads the code a first taker should get from gifts.json.
 */
package com.torrera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.torrera.entity.GameStrategyEntity;
import com.velsaria.access.QiPaLoginActivity;

import com.torrera.V4Fragment.OpenTable;
import com.torrera.V4Fragment.SelectGame;
import com.velsaria.AppTestRunner;
import com.velsaria.R;
import com.velsaria.Screens;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen's game tab against the stand-in server: browse, open a game, gifts, guides, search, service. */
@RunWith(AppTestRunner.class)
public class GameTabTest {

	@Test
	public void theFeaturedGamesPageOnAndACategoryOpensItsOwnGames() throws Exception {
		MainActivity main = Screens.main();
		AdapterView<?> featured = list(page(main, 0), R.id.list);
		// 20 games: the first four share a row
		Screens.until(() -> Screens.rows(featured).size() == 17);
		List<String> first = Screens.rows(featured);
		((SelectGame) page(main, 0)).onLoadMore();
		Screens.until(() -> Screens.rows(featured).size() > 17);
		List<String> all = Screens.rows(featured);
		assertTrue(Collections.disjoint(first, all.subList(17, all.size())));

		main.findViewById(R.id.game_fragment_new).performClick();
		AdapterView<?> newest = list(page(main, 1), R.id.list);
		Screens.until(() -> Screens.rows(newest).size() == 20);
		// Rows 4 to 7 of the new list are compared with featured rows 1 to 4, so the two pages
		// must not show the same games in that stretch.
		assertNotEquals(all.subList(1, 5), Screens.rows(newest).subList(4, 8));
		main.findViewById(R.id.game_fragment_open).performClick();
		AdapterView<?> servers = list(page(main, 4), R.id.list);
		Screens.until(() -> !Screens.rows(servers).isEmpty());

		main.findViewById(R.id.game_fragment_clsss).performClick();
		AdapterView<?> categories = list(page(main, 3), R.id.list);
		Screens.until(() -> !Screens.rows(categories).isEmpty());
		// Binds category position 1 straight from the adapter and clicks its game_class_ll to open
		// TypeGame.
		View row = categories.getAdapter().getView(1, null, categories);
		String category = ((TextView) row.findViewById(R.id.tv_classify_name)).getText().toString();
		row.findViewById(R.id.game_class_ll).performClick();
		TypeGame typeGame = Screens.open(shadowOf(main).getNextStartedActivity());
		assertEquals(category, ((TextView) typeGame.findViewById(R.id.top_view_tv1)).getText().toString());
		AdapterView<?> games = (AdapterView<?>) typeGame.findViewById(R.id.list);
		Screens.until(() -> !Screens.rows(games).isEmpty());
		// A category holds fewer than 20 games, and its rows must not be the same set as the
		// featured first page.
		assertTrue(Screens.rows(games).size() < 20);
		assertFalse(first.containsAll(Screens.rows(games)) && Screens.rows(games).containsAll(first));
	}

	@Test
	public void eachOpenServerShowsUnderItsOwnDayAlsoAfterLoadingMore() throws Exception {
		MainActivity main = Screens.main();
		main.findViewById(R.id.game_fragment_open).performClick();
		AdapterView<?> servers = list(page(main, 4), R.id.list);
		// servers.json: 22 servers, 20 a page, under three day headings
		Screens.until(() -> Screens.rows(servers).size() == 23);
		underTheirDays(Screens.rows(servers));
		((OpenTable) page(main, 4)).onLoadMore();
		// All 22 servers plus the same 3 headings give 25, so loading more must add rows under the
		// existing headings rather than a new heading.
		Screens.until(() -> Screens.rows(servers).size() == 25);
		underTheirDays(Screens.rows(servers));
	}

	@Test
	public void twoGamesOpenTheirOwnPagesAndScreenshots() throws Exception {
		MainActivity main = Screens.main();
		AdapterView<?> featured = list(page(main, 0), R.id.list);
		Screens.until(() -> Screens.rows(featured).size() == 17);
		String[] descriptions = new String[2];
		for (int i = 0; i < 2; i++) {
			// two headers and the four-game row come first
			Screens.tap(featured, i + 3);
			Intent open = shadowOf(main).getNextStartedActivity();
			Game game = Screens.open(open);
			// The title must equal the game_name extra the list put in the intent.
			assertEquals(open.getStringExtra("game_name"),
					((TextView) game.findViewById(R.id.top_view_tv1)).getText().toString());
			TextView content = (TextView) game.findViewById(R.id.info_app_info_content);
			Screens.until(() -> content.getText().length() > 0);
			descriptions[i] = content.getText().toString();
			if (i == 0) {
				AdapterView<?> shots = (AdapterView<?>) game.findViewById(R.id.game_info_hlv);
				// The first game has three screenshots; tapping index 2 must start ShowBigImage
				// with position 2.
				Screens.until(() -> shots.getAdapter() != null && shots.getAdapter().getCount() == 3);
				Screens.tap(shots, 2);
				Intent big = shadowOf(game).getNextStartedActivity();
				assertEquals(ShowBigImage.class.getName(), big.getComponent().getClassName());
				assertEquals(2, big.getIntExtra("position", -1));
			}
		}
		// Two different games must load different descriptions, so one game's text is not reused
		// for the other.
		assertNotEquals(descriptions[0], descriptions[1]);
	}

	@Test
	public void aGiftCodeTakenAfterTheLoginIsTheServersAndListedAsTaken() throws Exception {
		MainActivity main = Screens.main();
		Screens.until(() -> page(main, 0).getView() != null);
		page(main, 0).getView().findViewById(R.id.select_game_libao).performClick();
		GiftModuleActivity gifts = Screens.open(shadowOf(main).getNextStartedActivity());
		AdapterView<?> games = (AdapterView<?>) gifts.findViewById(R.id.list);
		Screens.until(() -> !Screens.rows(games).isEmpty());
		Screens.tap(games, 1);
		Game game = Screens.open(shadowOf(gifts).getNextStartedActivity());
		AdapterView<?> bags = (AdapterView<?>) game.findViewById(R.id.list);
		Screens.until(() -> bags.getAdapter() != null && bags.getAdapter().getCount() > 0);
		Screens.tap(bags, 0);
		GiftBagContextActivity bag = Screens.open(shadowOf(game).getNextStartedActivity());
		String bagName = ((TextView) bag.findViewById(R.id.giftbagcontentlibaoming)).getText().toString();

		bag.findViewById(R.id.giftbagcontentlingqu).performClick();
		// The login screen is started from the intent the first tap queued, and signIn completes
		// it before the second tap.
		Screens.signIn((QiPaLoginActivity) Screens.open(shadowOf(bag).getNextStartedActivity()), "player01", "123456");

		bag.findViewById(R.id.giftbagcontentlingqu).performClick();
		// Polls until the latest dialog is showing and holds dialog_gbca_dhm, since the code
		// dialog appears only after the server answers.
		Screens.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_gbca_dhm) != null);
		String code = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_gbca_dhm)).getText().toString();
		// A first taker gets codes[0] of the bag in gifts.json.
		assertEquals(firstCodeOf(bagName), code);

		// PAGE set to 1 opens the screen on its taken-gifts list, my_list.
		Intent mine = new Intent(main, GiftModuleActivity.class).putExtra(GiftModuleActivity.PAGE, 1);
		GiftModuleActivity taken = Screens.open(mine);
		AdapterView<?> myGifts = (AdapterView<?>) taken.findViewById(R.id.my_list);
		Screens.until(() -> !Screens.rows(myGifts).isEmpty());
		assertTrue(String.join("|", Screens.rows(myGifts)).contains(bagName));
	}

	@Test
	public void aGuideOpensItsPage() throws Exception {
		MainActivity main = Screens.main();
		Screens.until(() -> page(main, 0).getView() != null);
		page(main, 0).getView().findViewById(R.id.select_game_gonglve).performClick();
		Strategy strategy = Screens.open(shadowOf(main).getNextStartedActivity());
		// the screen reads an answer by the tab shown when it comes: the games tab's first
		Screens.until(() -> !Screens.rows((AdapterView<?>) strategy.findViewById(R.id.gamestrategylistview1)).isEmpty());
		strategy.findViewById(R.id.gamestrategytv2).performClick();
		AdapterView<?> guides = (AdapterView<?>) strategy.findViewById(R.id.gamestrategylistview2);
		Screens.until(() -> !Screens.rows(guides).isEmpty());
		Screens.tap(guides, 1);
		Intent open = shadowOf(strategy).getNextStartedActivity();
		// The guide is read from the intent before it is started, so the URL check compares
		// against exactly what was sent.
		GameStrategyEntity guide = (GameStrategyEntity) open.getSerializableExtra("com.velsaria.entity.GameStrategy");
		GameStrategyContent content = Screens.open(open);
		WebView page = (WebView) content.findViewById(R.id.gamestrategycontentwv);
		assertEquals(guide.getGameStrategydizhi(), shadowOf(page).getLastLoadedUrl());
		assertTrue(guide.getGameStrategydizhi().startsWith("http://m.gamebox.example/guide?id="));
	}

	@Test
	public void searchFindsTheTypedGameAndAnEmptyWordIsRefused() throws Exception {
		MainActivity main = Screens.main();
		Screens.until(() -> page(main, 0).getView() != null);
		page(main, 0).getView().findViewById(R.id.select_game_libao).performClick();
		GiftModuleActivity gifts = Screens.open(shadowOf(main).getNextStartedActivity());
		gifts.findViewById(R.id.top_view_search_img1).performClick();
		SearchActivity search = Screens.open(shadowOf(gifts).getNextStartedActivity());
		search.findViewById(R.id.iv_search).performClick();
		assertEquals("请输入您所要搜索的内容", ShadowToast.getTextOfLatestToast());

		((EditText) search.findViewById(R.id.auto_textview)).setText("麻将");
		search.findViewById(R.id.iv_search).performClick();
		AdapterView<?> results = (AdapterView<?>) search.findViewById(R.id.list);
		Screens.until(() -> !Screens.rows(results).isEmpty());
		List<String> rows = Screens.rows(results);
		// At least one result contains the word, and none contains the other game type's name.
		assertTrue(rows.stream().anyMatch(row -> row.contains("麻将")));
		assertFalse(rows.stream().anyMatch(row -> row.contains("斗地主")));
	}

	@Test
	public void theFeaturedPageOpensCustomerService() throws Exception {
		MainActivity main = Screens.main();
		Screens.until(() -> page(main, 0).getView() != null);
		page(main, 0).getView().findViewById(R.id.select_game_kefu).performClick();
		CustomerService service = Screens.open(shadowOf(main).getNextStartedActivity());
		assertEquals("http://support.gamebox.example/kefu/main/",
				shadowOf((WebView) service.findViewById(R.id.serverWeb)).getLastLoadedUrl());
	}

	/** Each server row shows the date of the day heading above it. */
	private static void underTheirDays(List<String> rows) {
		// day stays null until the first heading, so a row before any heading cannot contain "
		// null " and fails.
		String day = null;
		for (String row : rows)
			if (row.startsWith("┃"))
				day = LocalDate.now().plusDays(row.contains("今日") ? 0 : row.contains("即将") ? 1 : -1).toString();
			else
				assertTrue(day + ": " + row, row.contains(" " + day + " "));
	}

	/** The first code of a bag in the stand-in server's data: what a first taker gets. */
	private static String firstCodeOf(String bagName) throws Exception {
		// Scans gifts.json for the bag whose bagname equals the shown name and throws
		// AssertionError with that name if none matches.
		JSONArray bags = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/server/data/gifts.json")), "UTF-8"));
		for (int i = 0; i < bags.length(); i++)
			if (bags.getJSONObject(i).getString("bagname").equals(bagName))
				return bags.getJSONObject(i).getJSONArray("codes").getString(0);
		throw new AssertionError(bagName);
	}

	/** A page of the game tab's pager: 0 featured, 1 new, 2 ranking, 3 categories, 4 open servers. */
	static Fragment page(MainActivity main, int page) {
		// FragmentPagerAdapter tags each page "android:switcher:" plus the pager id plus ":" plus
		// the position; a page not yet created gives null, so callers wait before using it.
		Fragment games = main.getSupportFragmentManager().findFragmentById(R.id.qpp_main_fragment);
		return games.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.game_fragment_vp + ":" + page);
	}

	static AdapterView<?> list(Fragment page, int id) {
		// The page must already have a view, otherwise getView returns null and this throws.
		return (AdapterView<?>) page.getView().findViewById(id);
	}
}
