/*
 * Walks the gift-bag screens with Robolectric. The first test signs in and covers the games that
 * have bags, one game's bags, a bag's contents, taking a code and the list of bags the user has
 * taken. The second covers a bag with no codes left, the full bag list with a bag's details, and
 * the bag search. A game is passed on as a two-element name-and-id array under
 * gameNameAndGameNameIdName, and a bag as a serialized GiftBag. The code is taken through
 * com.torrera's GiftBagContextActivity, using a GiftBagEntity built from that GiftBag.
 */
package com.velsaria.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import com.torrera.GiftBagContextActivity;
import com.torrera.entity.GiftBagEntity;
import com.velsaria.AppTestRunner;
import com.velsaria.R;
import com.velsaria.Screens;
import com.velsaria.entity.GiftBag;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The earlier version's gift bags against the stand-in server: games with bags, a game's bags, codes taken, the bag list. */
@RunWith(AppTestRunner.class)
public class GiftBagTest {

	@Test
	public void aGamesBagsOpenAndACodeTakenIsListedAsMine() throws Exception {
		Screens.main();
		// Taking a code and listing taken bags need a signed-in user, so sign-in comes before any
		// screen opens.
		Screens.signIn("player02", "abc123");
		GiftModuleActivity module = Screens.open(new Intent(RuntimeEnvironment.getApplication(), GiftModuleActivity.class));
		AdapterView<?> games = (AdapterView<?>) module.findViewById(R.id.giftmodulell);
		Screens.until(() -> !Screens.rows(games).isEmpty());
		// Position 2 is tapped, but its game is checked against row 1, so the rows Screens.rows
		// returns start one position after the list's own positions.
		Screens.tap(games, 2);
		// The game comes as a string array whose element 0 is the name; the same array then opens
		// the game's bags.
		String[] game = Screens.started(QiPaAppInfoActivity.class).getStringArrayExtra("gameNameAndGameNameIdName");
		assertTrue(Screens.rows(games).get(1).contains(game[0]));

		GiftBagActivity bags = Screens.open(new Intent(module, GiftBagActivity.class).putExtra("gameNameAndGameNameIdName", game));
		AdapterView<?> bagList = (AdapterView<?>) bags.findViewById(R.id.giftbagLL);
		Screens.until(() -> !Screens.rows(bagList).isEmpty());
		Screens.tap(bagList, 0);
		Intent open = Screens.started(GiftBagContentActivity.class);
		// The bag is passed as a serialized GiftBag, and its name must be among the texts the
		// content screen shows.
		GiftBag bag = (GiftBag) open.getSerializableExtra("com.tutor.objecttran.ser");
		GiftBagContentActivity content = Screens.open(open);
		List<String> shown = Screens.texts(content.findViewById(android.R.id.content));
		assertTrue(shown.contains(bag.getBagName()));

		// the code is taken as the current version takes it
		GiftBagEntity entity = new GiftBagEntity();
		entity.setBagid(bag.getBagId());
		entity.setBagname(bag.getBagName());
		entity.setBagurl(bag.getBagUrl());
		GiftBagContextActivity take = Screens.open(new Intent(module, GiftBagContextActivity.class).putExtra(GiftBagEntity.TAG, entity));
		take.findViewById(R.id.giftbagcontentlingqu).performClick();
		// getLatestDialog is null until a dialog has been shown, so the wait checks for a dialog
		// before looking inside it for the code view.
		Screens.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_gbca_dhm) != null);

		// typeStr set to "1" opens the module on its taken-bags list, which must now include the
		// bag just taken.
		GiftModuleActivity mine = Screens.open(new Intent(module, GiftModuleActivity.class).putExtra(GiftModuleActivity.typeStr, "1"));
		AdapterView<?> taken = (AdapterView<?>) mine.findViewById(R.id.giftmoduleylq);
		Screens.until(() -> !Screens.rows(taken).isEmpty());
		assertTrue(String.join("|", Screens.rows(taken)).contains(bag.getBagName()));
	}

	@Test
	public void aBagWithNoCodesLeftShowsNoneAndTheBagListShowsWhatIsLeft() throws Exception {
		Screens.main();
		GiftBagActivity bags = Screens.open(new Intent(RuntimeEnvironment.getApplication(), GiftBagActivity.class)
				.putExtra("gameNameAndGameNameIdName", new String[] { "枪神小队", "21" }));
		AdapterView<?> bagList = (AdapterView<?>) bags.findViewById(R.id.giftbagLL);
		Screens.until(() -> !Screens.rows(bagList).isEmpty());
		// The row is the bag name followed by its count of codes left, here 0, and it is the
		// game's only bag.
		assertEquals(java.util.Arrays.asList("枪神小队首发礼包 0"), Screens.rows(bagList));

		QiPaGiftActivity all = Screens.open(new Intent(RuntimeEnvironment.getApplication(), QiPaGiftActivity.class));
		AdapterView<?> gifts = (AdapterView<?>) all.findViewById(R.id.gift_list);
		Screens.until(() -> !Screens.rows(gifts).isEmpty());
		// empty stays -1 if no row names the bag, and get(-1) then throws and fails the test; with
		// several matching rows, the last one wins.
		int empty = -1;
		for (int i = 0; i < Screens.rows(gifts).size(); i++)
			if (Screens.rows(gifts).get(i).contains("枪神小队首发礼包"))
				empty = i;
		// The count stands between spaces in this list's rows, so " 0 " matches a count of zero
		// but not, for example, 10 or 200.
		assertTrue(Screens.rows(gifts).get(empty).contains(" 0 "));
		// The receive button sits inside the row, so the row's view is built from the adapter and
		// the button is clicked directly, rather than tapping the row.
		gifts.getAdapter().getView(empty, null, gifts).findViewById(R.id.receive_package).performClick();
		QipaGiftDetailsActivity details = Screens.open(Screens.started(QipaGiftDetailsActivity.class));
		List<String> shown = Screens.texts(details.findViewById(android.R.id.content));
		// The details must show the bag's contents text exactly.
		assertTrue(shown.contains("金币x8000，限定枪皮x1"));

		// the bag information screen of the earlier version has nothing of its own to show
		Screens.open(new Intent(RuntimeEnvironment.getApplication(), QiPaBagInformationActivity.class));

		GameBagSearchActivity search = Screens.open(new Intent(RuntimeEnvironment.getApplication(), GameBagSearchActivity.class));
		AdapterView<?> found = (AdapterView<?>) search.findViewById(R.id.searchlistview);
		AutoCompleteTextView word = (AutoCompleteTextView) search.findViewById(R.id.searchatwautocompletetextview);
		// Both the list of all bags and an enabled text box are awaited before anything is typed.
		Screens.until(() -> !Screens.rows(found).isEmpty() && word.isEnabled());
		assertTrue(Screens.rows(found).size() > 1);
		word.setText("枪神小队");
		// The suggestion pick is made by calling the box's item listener with null views and
		// position 0. The list below must then narrow to the typed game's single bag.
		word.getOnItemClickListener().onItemClick(null, null, 0, 0);
		Screens.until(() -> Screens.rows(found).size() == 1);
		assertTrue(Screens.rows(found).get(0).contains("枪神小队"));
	}

}
