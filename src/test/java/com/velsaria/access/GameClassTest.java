/*
 * Drives the game-class screens through Robolectric. One test covers the category grid with its
 * two tabs, one category's game list and a game's details; the other covers the search screen's
 * empty, no-match and match cases. Each step opens a screen from an Intent with Screens.open and
 * waits on its adapter rows with Screens.until. The next screen's Intent comes from
 * Screens.started, so each screen is checked with the extras the screen before it put in. Rows are
 * compared as the strings that Screens.rows returns.
 */
package com.velsaria.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.velsaria.AppTestRunner;
import com.velsaria.R;
import com.velsaria.Screens;
import com.velsaria.downlode.AppBean;
import com.velsaria.util.AppInfo;
import com.velsaria.util.GameType;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The earlier version's game classes against the stand-in server: the two groups, one category's games, search. */
@RunWith(AppTestRunner.class)
public class GameClassTest {

	@Test
	public void theTwoGroupsShowTheirCategoriesAndOneOpensItsGames() throws Exception {
		// the launcher hands the download lists their context, as every run of the program does
		Screens.main();
		GameClassMainActivity classes = Screens.open(new Intent(RuntimeEnvironment.getApplication(), GameClassMainActivity.class));
		AdapterView<?> grid = (AdapterView<?>) classes.findViewById(R.id.gameclassmainactivitygv);
		// The grid fills only after the server answers, so rows are read only once at least one
		// has arrived. online is the first tab's list that the later steps compare against.
		Screens.until(() -> !Screens.rows(grid).isEmpty());
		List<String> online = Screens.rows(grid);
		assertTrue(online.contains("棋牌"));
		classes.findViewById(R.id.gameclassmainactivitytvt2).performClick();
		// The second tab swaps the grid's contents. Waiting for any list different from online,
		// rather than a fixed size, lets the check pass whatever the second group holds; 棋牌 must
		// then be absent.
		Screens.until(() -> !Screens.rows(grid).equals(online));
		assertFalse(Screens.rows(grid).contains("棋牌"));

		classes.findViewById(R.id.gameclassmainactivitytvt1).performClick();
		// Going back to the first tab must bring back exactly the same rows, which also keeps the
		// index of 棋牌 in online valid for the tap below.
		Screens.until(() -> Screens.rows(grid).equals(online));
		Screens.tap(grid, online.indexOf("棋牌"));
		Intent open = Screens.started(GameClassNTypeActivity.class);
		// The category travels as a serialized GameType under SER_KEY, and its name must match the
		// tapped cell.
		assertEquals("棋牌", ((GameType) open.getSerializableExtra(GameClassNTypeActivity.SER_KEY)).getName());
		GameClassNTypeActivity games = Screens.open(open);
		// The title bar of the category's list shows the group name, not the category name.
		assertEquals("网络游戏", ((TextView) games.findViewById(R.id.top_view_tv)).getText().toString());
		AdapterView<?> list = (AdapterView<?>) games.findViewById(R.id.gameclassntypelv);
		Screens.until(() -> !Screens.rows(list).isEmpty());
		// Rows are joined with | so that one contains check covers every row: a game of this
		// category must appear and a game of another must not.
		String rows = String.join("|", Screens.rows(list));
		assertTrue(rows.contains("欢乐斗地主"));
		assertFalse(rows.contains("中国象棋"));

		// a game's details, as the earlier version shows them from the game a row holds
		Screens.tap(list, 1);
		// The game at list position 1 must begin the joined rows, so the rows Screens.rows returns
		// start one position after the list's position 0.
		AppBean game = (AppBean) Screens.started(QiPaAppInfoActivity.class).getSerializableExtra("appbean");
		assertTrue(rows.startsWith(game.getName()));
		// The details screen takes an AppInfo, not an AppBean, so the fields are copied across by
		// hand. Numbers become strings, so a download count of 1200 is passed as "1200".
		AppInfo info = new AppInfo();
		info.setAppLabel(game.getName());
		info.setXiazaicishu(String.valueOf(game.getDownNum()));
		info.setApkDaXiao(String.valueOf(game.getSize()));
		info.setGameContent(game.getMemo());
		info.setUrl(game.getHeadPath());
		info.setiVUrl(game.getImgs());
		info.setAnzhuangqingkuang(-1);
		GameClassDetailsActivity details = Screens.open(new Intent(games, GameClassDetailsActivity.class)
				.putExtra("com.tutor.objecttran.ser", info));
		// Every text on the screen is collected, so the memo is found wherever the layout places
		// it.
		List<String> shown = Screens.texts(details.findViewById(android.R.id.content));
		assertTrue(shown.contains(game.getMemo()));
	}

	@Test
	public void searchFindsTheTypedGameAndSaysWhenNoneIs() throws Exception {
		GameClassSearchActivity search = Screens.open(new Intent(RuntimeEnvironment.getApplication(), GameClassSearchActivity.class));
		AdapterView<?> results = (AdapterView<?>) search.findViewById(R.id.searchlistview);
		TextView none = (TextView) search.findViewById(R.id.search_search_result);
		// The prompt is checked straight after the click with no wait, so an empty box is answered
		// without a server round trip.
		search.findViewById(R.id.search_search).performClick();
		assertEquals("请输入你要查找的内容", none.getText().toString());
		((EditText) search.findViewById(R.id.searchatwautocompletetextview)).setText("围棋大师");
		search.findViewById(R.id.search_search).performClick();
		// For a name with no match, the test waits for the no-result text. The list must then be
		// hidden (GONE), not merely empty.
		Screens.until(() -> none.getText().toString().equals("没有您要查找的游戏"));
		assertEquals(View.GONE, results.getVisibility());

		((EditText) search.findViewById(R.id.searchatwautocompletetextview)).setText("麻将");
		search.findViewById(R.id.search_search).performClick();
		// A match fills the list: a mahjong game must show and a card game must not, so the
		// results are filtered by the word typed.
		Screens.until(() -> !Screens.rows(results).isEmpty());
		String rows = String.join("|", Screens.rows(results));
		assertTrue(rows.contains("四川麻将"));
		assertFalse(rows.contains("斗地主"));
	}

}
