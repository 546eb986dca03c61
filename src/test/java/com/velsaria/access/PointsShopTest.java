/*
 * Drives the points shop with Robolectric under signed-in users. It covers listing goods,
 * exchanging a game card and a phone card, the user's exchanged goods, the help pages, an exchange
 * refused for lack of points, the delivery address form and the quantity floor. tapGoods finds
 * goods in a grid by their "name price" row text and returns the Intent the tap started, so each
 * test opens the goods screen itself. An exchange runs from the goods screen to a confirm dialog
 * or a card or post screen, and ends in a success screen or a refusal shown as a toast or a
 * dialog.
 */
package com.velsaria.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.velsaria.AppTestRunner;
import com.velsaria.R;
import com.velsaria.Screens;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The earlier version's points shop against the stand-in server: goods, an exchange, my goods, addresses, refusals. */
@RunWith(AppTestRunner.class)
public class PointsShopTest {

	@Test
	public void aGameCardExchangedShowsItsNumberAndIsListedAsMine() throws Exception {
		Screens.main();
		Screens.signIn("player01", "123456");
		PointsSystemMainActivity shop = Screens.open(new Intent(RuntimeEnvironment.getApplication(), PointsSystemMainActivity.class));
		// The goods grid has no id of its own; it is the first child of a container, so it is
		// fetched again after each tab change.
		AdapterView<?> grid = (AdapterView<?>) ((ViewGroup) shop.findViewById(R.id.pointssystemmainll)).getChildAt(0);
		Screens.until(() -> !Screens.rows(grid).isEmpty());
		List<String> hot = Screens.rows(grid);
		shop.findViewById(R.id.pointssystemmaintv2).performClick();
		// After the tab click, the container's first child is looked up anew, and its rows must
		// outnumber the hot goods.
		AdapterView<?> all = (AdapterView<?>) ((ViewGroup) shop.findViewById(R.id.pointssystemmainll)).getChildAt(0);
		Screens.until(() -> Screens.rows(all).size() > hot.size());
		// The row text is the goods name and its price in points, so indexOf needs the exact
		// string.
		int card = Screens.rows(all).indexOf("四川麻将钻石卡 200");
		Screens.tap(all, card);
		Intent open = Screens.started(PointsSystemContentActivity.class);
		PointsSystemContentActivity goods = Screens.open(open);
		goods.findViewById(R.id.pointssystemcontentduihuan).performClick();
		// The exchange asks for confirmation in a dialog, confirmed here through its button.
		ShadowDialog.getLatestDialog().findViewById(R.id.shiyishizidingyiqueren).performClick();
		Intent done = Screens.started(PointsSystemSuccessActivity.class);
		PointsSystemSuccessActivity success = Screens.open(done);
		List<String> shown = Screens.texts(success.findViewById(android.R.id.content));
		// The card number on the success screen must start with SCMJ-. It is kept to match against
		// the user's goods list.
		String number = ((TextView) success.findViewById(R.id.pointssystemsuccesstv1)).getText().toString();
		assertTrue(number.startsWith("SCMJ-"));

		MyPointsList mine = Screens.open(new Intent(shop, MyPointsList.class));
		AdapterView<?> list = (AdapterView<?>) mine.findViewById(R.id.mypointslistlv);
		Screens.until(() -> !Screens.rows(list).isEmpty());
		Screens.tap(list, 0);
		MyPoints details = Screens.open(Screens.started(MyPoints.class));
		// The first row of the user's goods must carry the same number, so the card just exchanged
		// is row 0 of that list.
		assertEquals(number, ((TextView) details.findViewById(R.id.my_pointscode)).getText().toString());

		// a phone card shows the card's picture the server made for the order
		PointsSystemContentActivity phone = Screens.open(tapGoods(Screens.open(new Intent(shop,
				PointsSystemReMenDuiHuanActivity.class)), "十元话费充值卡 100"));
		phone.findViewById(R.id.pointssystemcontentduihuan).performClick();
		// A phone card goes to its own exchange screen instead of the confirm dialog.
		PointsSystemPhoneCardActivity exchange = Screens.open(Screens.started(PointsSystemPhoneCardActivity.class));
		exchange.findViewById(R.id.pointssystemphonecardduihuan).performClick();
		Intent picture = Screens.started(PhoneCard.class);
				// The picture address must match a fixed pattern ending in a digits-only order
				// number.
				assertTrue(picture.getStringExtra("url").matches("http://app.pointsmall.example/images/card_P\\d+.png"));
		Screens.open(picture);

		// the help pages are the shop's
		shop.findViewById(R.id.pointssystemmainll1).performClick();
		// Each help area opens a page, and its WebView must have loaded the shop's own page; the
		// last loaded URL comes from Robolectric's WebView shadow.
		PointsSystemDuiHuanBangZhuActivity help = Screens.open(Screens.started(PointsSystemDuiHuanBangZhuActivity.class));
		assertEquals("http://ads.pointsmall.example/shop/help.html", shadowOf((WebView) help.findViewById(R.id.web_view)).getLastLoadedUrl());
		shop.findViewById(R.id.pointssystemmainll2).performClick();
		PointsSystemZhuanQuJiFenActivity earn = Screens.open(Screens.started(PointsSystemZhuanQuJiFenActivity.class));
		assertEquals("http://ads.pointsmall.example/shop/charge.html", shadowOf((WebView) earn.findViewById(R.id.web_view)).getLastLoadedUrl());
	}

	@Test
	public void anExchangeBeyondThePointsIsRefusedAndTheAddressSavedIsShownBackOnTheScreen() throws Exception {
		Screens.main();
		Screens.signIn("chessgirl", "qwerty");
		// 90 points: a phone card of 100 from the hot goods is refused
		PointsSystemReMenDuiHuanActivity hot = Screens.open(new Intent(RuntimeEnvironment.getApplication(), PointsSystemReMenDuiHuanActivity.class));
		// The refusal arrives as a toast once the server has answered, so the test waits for it.
		PointsSystemContentActivity card = Screens.open(tapGoods(hot, "十元话费充值卡 100"));
		card.findViewById(R.id.pointssystemcontentduihuan).performClick();
		PointsSystemPhoneCardActivity phone = Screens.open(Screens.started(PointsSystemPhoneCardActivity.class));
		phone.findViewById(R.id.pointssystemphonecardduihuan).performClick();
		Screens.until(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));

		// goods sent by post: first an address, refused while a field is empty
		PointsSystemQuanBuJiangPinActivity all = Screens.open(new Intent(RuntimeEnvironment.getApplication(), PointsSystemQuanBuJiangPinActivity.class));
		PointsSystemContentActivity earphones = Screens.open(tapGoods(all, "蓝牙耳机 600"));
		earphones.findViewById(R.id.pointssystemcontentduihuan).performClick();
		// This screen is built with its own controller rather than Screens.open, so the test can
		// pause it while the address form is in front and resume it afterwards, as a return to it
		// would.
		ActivityController<PointsSystemShiWuActivity> post = Robolectric.buildActivity(PointsSystemShiWuActivity.class,
				Screens.started(PointsSystemShiWuActivity.class)).setup();
		PointsSystemShiWuActivity shiwu = post.get();
		Screens.idle(10);
		// With no address saved yet, confirm leads to the address form instead of an exchange.
		shiwu.findViewById(R.id.pointssystemshiwuactivityqr).performClick();
		post.pause();
		PointsSystemAdress address = Screens.open(Screens.started(PointsSystemAdress.class));
		address.findViewById(R.id.pointssystemadresstvt).performClick();
		// Saving with every field empty is refused, naming the first missing field: the receiver.
		assertEquals("请输入收货人", ShadowToast.getTextOfLatestToast());
		((EditText) address.findViewById(R.id.pointssystemadressshr)).setText("王小红");
		((EditText) address.findViewById(R.id.pointssystemadressnum)).setText("13800000003");
		((EditText) address.findViewById(R.id.pointssystemadressregion1)).setText("重庆九龙坡区");
		((EditText) address.findViewById(R.id.pointssystemadressregion2)).setText("黄桷坪正街108号");
		((EditText) address.findViewById(R.id.pointssystemadressregion_code)).setText("400053");
		address.findViewById(R.id.pointssystemadresstvt).performClick();
		// With all five fields filled, the form saves and closes itself; the closing is what the
		// test waits for.
		Screens.until(address::isFinishing);

		// back on the screen, the address saved is shown and 确认 exchanges
		post.resume();
		TextView receiver = (TextView) shiwu.findViewById(R.id.pointssystemshiwushr);
		Screens.until(() -> receiver.isShown() && receiver.getText().length() > 0);
		assertEquals("王小红", receiver.getText().toString());
		assertEquals("黄桷坪正街108号", ((TextView) shiwu.findViewById(R.id.pointssystemshiwuregion2)).getText().toString());
		// Confirm is now enabled and makes the exchange itself; the 600-point goods exceed the
		// balance, so this refusal appears as the text of a dialog.
		assertTrue(shiwu.findViewById(R.id.pointssystemshiwuactivityqr).isEnabled());
		shiwu.findViewById(R.id.pointssystemshiwuactivityqr).performClick();
		Screens.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pssw_dhm) != null);
		assertEquals("余额不足", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pssw_dhm)).getText().toString());
	}

	@Test
	public void theNumberOfGoodsSentByPostGoesNoLowerThanOne() throws Exception {
		Screens.main();
		Screens.signIn("player01", "123456");
		PointsSystemQuanBuJiangPinActivity all = Screens.open(new Intent(RuntimeEnvironment.getApplication(), PointsSystemQuanBuJiangPinActivity.class));
		Screens.open(tapGoods(all, "蓝牙耳机 600")).findViewById(R.id.pointssystemcontentduihuan).performClick();
		PointsSystemShiWuActivity post = Screens.open(Screens.started(PointsSystemShiWuActivity.class));
		// One press of minus from the screen's starting quantity must still show 1.
		post.findViewById(R.id.pointssystemshiwuactivityjiantv).performClick();
		assertEquals("1", ((TextView) post.findViewById(R.id.pointssystemshiwuactivityet)).getText().toString());
	}

	/** Taps the goods a grid shows as "name price" and returns the screen it opens. */
	private static Intent tapGoods(android.app.Activity screen, String goods) throws Exception {
		// Both screens passed here hold their goods in a grid with the same id, so one helper
		// serves the hot list and the full list. It waits until the exact row text appears before
		// tapping its index.
		AdapterView<?> grid = (AdapterView<?>) screen.findViewById(R.id.pointssystemduihuangv);
		Screens.until(() -> Screens.rows(grid).contains(goods));
		Screens.tap(grid, Screens.rows(grid).indexOf(goods));
		// The Intent is returned rather than an open screen, so callers decide when and how to
		// open it.
		return Screens.started(PointsSystemContentActivity.class);
	}

}
