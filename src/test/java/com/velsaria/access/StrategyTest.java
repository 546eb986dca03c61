/*
 * Exercises the strategy screens with Robolectric. It covers the paged guides list, a guide's page
 * with its game looked up from the server or reported as unknown, the games tab and one game's
 * guides, paging after a tab switch, and the search. Lists page on when the footer view is
 * clicked, and each page's rows are awaited before the next step. Guides pass between screens as a
 * serialized GameStrategyClass and games as an AppBean, both under GameStrategyActivity.SER_KEY.
 */
package com.velsaria.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.velsaria.AppTestRunner;
import com.velsaria.R;
import com.velsaria.Screens;
import com.velsaria.downlode.AppBean;
import com.velsaria.entity.GameStrategyClass;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The earlier version's strategies against the stand-in server: all guides by page, a game's guides, a guide's page, search. */
@RunWith(AppTestRunner.class)
public class StrategyTest {

	@Test
	public void theGuidesComeByPageAndAGamesGuidesOpenTheirPages() throws Exception {
		Screens.main();
		GameStrategyActivity strategies = Screens.open(new Intent(RuntimeEnvironment.getApplication(), GameStrategyActivity.class));
		AdapterView<?> guides = (AdapterView<?>) strategies.findViewById(R.id.gamestrategylistview2);
		Screens.until(() -> !Screens.rows(guides).isEmpty());
		// The first page is copied because the rows grow in place when the next page arrives.
		List<String> first = new ArrayList<String>(Screens.rows(guides));
		guides.findViewById(R.id.xlistview_footer_content).performClick();
		Screens.until(() -> Screens.rows(guides).size() > first.size());
		// The second page is appended after the first, which must stay unchanged at the top.
		assertEquals(first, Screens.rows(guides).subList(0, first.size()));
		guides.findViewById(R.id.xlistview_footer_content).performClick();
		// A further footer click past the last page shows the 已加载完 toast instead of more rows.
		Screens.until(() -> "已加载完".equals(ShadowToast.getTextOfLatestToast()));
		// Position 1 gives the guide of the first row, so the rows Screens.rows returns start one
		// position after position 0.
		Screens.tap(guides, 1);
		Intent guidePage = Screens.started(GameStrategyContentActivity.class);
		GameStrategyClass guide = (GameStrategyClass) guidePage.getSerializableExtra(GameStrategyActivity.SER_KEY);
		// The row text holds the guide name, and the same row also holds the game name checked on
		// the page below.
		assertTrue(first.get(0).contains(guide.getGameStrategyName()));
		// a guide of the list comes without its game: the page asks the server for it
		GameStrategyContentActivity guideShown = Screens.open(guidePage);
		TextView gameName = (TextView) guideShown.findViewById(R.id.game_strategy_content_name);
		// The game name arrives from the server, so the test waits for the name view to fill.
		Screens.until(() -> gameName.length() > 0);
		assertTrue(first.get(0).contains(gameName.getText()));
		// a guide whose game the server does not know: the page says so
		guide.setGameStrategyGameId("99");
		guide.setAppInfo(null);
		Screens.open(new Intent(strategies, GameStrategyContentActivity.class).putExtra(GameStrategyActivity.SER_KEY, guide));
		Screens.until(() -> "连接服务器失败".equals(ShadowToast.getTextOfLatestToast()));

		strategies.findViewById(R.id.gamestrategytv1).performClick();
		AdapterView<?> games = (AdapterView<?>) strategies.findViewById(R.id.gamestrategylistview1);
		Screens.until(() -> !Screens.rows(games).isEmpty());
		// the header row at the list's top is no game: a tap on it opens nothing
		Screens.tap(games, 0);
		// Row 1 opens the game's info screen, and its AppBean is reused to open that game's own
		// guides.
		Screens.tap(games, 1);
		AppBean game = (AppBean) Screens.started(QiPaAppInfoActivity.class).getSerializableExtra("appbean");
		GameStrategyContent1Activity ofGame = Screens.open(new Intent(strategies, GameStrategyContent1Activity.class)
				.putExtra(GameStrategyActivity.SER_KEY, game));
		AdapterView<?> itsGuides = (AdapterView<?>) ofGame.findViewById(R.id.gamestrategycontent1lv);
		// The rows are read only once an adapter is set and holds at least one row.
		Screens.until(() -> itsGuides.getAdapter() != null && !Screens.rows(itsGuides).isEmpty());
		// One game has fewer guides than the first page of all guides.
		assertTrue(Screens.rows(itsGuides).size() < first.size());
		Screens.tap(itsGuides, 1);
		Intent open = Screens.started(GameStrategyContentActivity.class);
		GameStrategyClass itsGuide = (GameStrategyClass) open.getSerializableExtra(GameStrategyActivity.SER_KEY);
		// The tapped guide belongs to the game by id. Its page shows the game's name with no wait
		// and loads the guide's address into the WebView.
		assertEquals(game.getGameId(), itsGuide.getGameStrategyGameId());
		GameStrategyContentActivity page = Screens.open(open);
		assertEquals(game.getName(), ((TextView) page.findViewById(R.id.game_strategy_content_name)).getText().toString());
		assertEquals(itsGuide.getGameStrategydizhi(), shadowOf((WebView) page.findViewById(R.id.gamestrategycontentwv)).getLastLoadedUrl());
	}

	@Test
	public void theGuidesTabPagesOnFromItsOwnPageAfterTheGamesTabPaged() throws Exception {
		GameStrategyActivity strategies = Screens.open(new Intent(RuntimeEnvironment.getApplication(), GameStrategyActivity.class));
		AdapterView<?> guides = (AdapterView<?>) strategies.findViewById(R.id.gamestrategylistview2);
		Screens.until(() -> !Screens.rows(guides).isEmpty());
		strategies.findViewById(R.id.gamestrategytv1).performClick();
		AdapterView<?> games = (AdapterView<?>) strategies.findViewById(R.id.gamestrategylistview1);
		Screens.until(() -> !Screens.rows(games).isEmpty());
		// The size of the games tab's first page is kept, so the next wait can see a second page
		// arrive.
		int firstPage = Screens.rows(games).size();
		games.findViewById(R.id.xlistview_footer_content).performClick();
		Screens.until(() -> Screens.rows(games).size() > firstPage);
		// The guides adapter is kept so that the new one, set when the guides tab is shown again,
		// is detected by identity.
		Object shown = guides.getAdapter();
		strategies.findViewById(R.id.gamestrategytv2).performClick();
		Screens.until(() -> guides.getAdapter() != shown);
		// its page 2 comes, whatever page the games tab reached: all 17 guides of guides.json
		guides.findViewById(R.id.xlistview_footer_content).performClick();
		// The wait is on an exact count, so a wrong page or repeated rows would keep it waiting
		// rather than pass.
		Screens.until(() -> Screens.rows(guides).size() == 17);
	}

	@Test
	public void searchShowsAGamesGuidesOrOneGuide() throws Exception {
		GameStrategySearchActivity search = Screens.open(new Intent(RuntimeEnvironment.getApplication(), GameStrategySearchActivity.class));
		AdapterView<?> found = (AdapterView<?>) search.findViewById(R.id.searchlistview);
		AutoCompleteTextView word = (AutoCompleteTextView) search.findViewById(R.id.searchatwautocompletetextview);
		// Both an enabled box and the list of all guides are awaited before anything is typed.
		Screens.until(() -> word.isEnabled() && !Screens.rows(found).isEmpty());
		word.setText("四川麻将");
		// The pick is made by calling the box's item listener directly, with null views and
		// position 0.
		word.getOnItemClickListener().onItemClick(null, null, 0, 0);
		// A game name shows that game's guides, two here, and each row must name the game.
		Screens.until(() -> Screens.rows(found).size() == 2);
		assertTrue(Screens.rows(found).stream().allMatch(row -> row.contains("四川麻将")));
		word.setText("欢乐斗地主新手入门");
		word.getOnItemClickListener().onItemClick(null, null, 0, 0);
		// A guide's full name narrows the list to that one guide.
		Screens.until(() -> Screens.rows(found).size() == 1);
		assertTrue(Screens.rows(found).get(0).contains("欢乐斗地主新手入门"));
	}

}
