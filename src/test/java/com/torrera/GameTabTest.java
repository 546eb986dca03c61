package com.torrera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torrera.V4Fragment.SelectGame;
import com.velsaria.AppTestRunner;
import com.velsaria.R;
import com.velsaria.Screens;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The main screen's game tab against the stand-in server: browse, open a game, its screenshots. */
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

		main.findViewById(R.id.game_fragment_clsss).performClick();
		AdapterView<?> categories = list(page(main, 3), R.id.list);
		Screens.until(() -> !Screens.rows(categories).isEmpty());
		View row = categories.getAdapter().getView(1, null, categories);
		String category = ((TextView) row.findViewById(R.id.tv_classify_name)).getText().toString();
		row.findViewById(R.id.game_class_ll).performClick();
		TypeGame typeGame = Screens.open(shadowOf(main).getNextStartedActivity());
		assertEquals(category, ((TextView) typeGame.findViewById(R.id.top_view_tv1)).getText().toString());
		AdapterView<?> games = (AdapterView<?>) typeGame.findViewById(R.id.list);
		Screens.until(() -> !Screens.rows(games).isEmpty());
		assertTrue(Screens.rows(games).size() < 20);
		assertFalse(first.containsAll(Screens.rows(games)) && Screens.rows(games).containsAll(first));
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
			assertEquals(open.getStringExtra("game_name"),
					((TextView) game.findViewById(R.id.top_view_tv1)).getText().toString());
			TextView content = (TextView) game.findViewById(R.id.info_app_info_content);
			Screens.until(() -> content.getText().length() > 0);
			descriptions[i] = content.getText().toString();
			if (i == 0) {
				AdapterView<?> shots = (AdapterView<?>) game.findViewById(R.id.game_info_hlv);
				Screens.until(() -> shots.getAdapter() != null && shots.getAdapter().getCount() == 3);
				Screens.tap(shots, 2);
				Intent big = shadowOf(game).getNextStartedActivity();
				assertEquals(ShowBigImage.class.getName(), big.getComponent().getClassName());
				assertEquals(2, big.getIntExtra("position", -1));
			}
		}
		assertNotEquals(descriptions[0], descriptions[1]);
	}

	/** A page of the game tab's pager: 0 featured, 1 new, 2 ranking, 3 categories, 4 open servers. */
	static Fragment page(MainActivity main, int page) {
		Fragment games = main.getSupportFragmentManager().findFragmentById(R.id.qpp_main_fragment);
		return games.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.game_fragment_vp + ":" + page);
	}

	static AdapterView<?> list(Fragment page, int id) {
		return (AdapterView<?>) page.getView().findViewById(id);
	}
}
