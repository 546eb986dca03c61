/*
 * These Robolectric tests start order and address-book screens directly from intents and drive
 * them against the server. Each waits with Screens.until for what the server returns, then checks
 * the rows, toasts and started intents. The @Before step clears the static loading dialog and
 * location client before every test. The order tests sign in first because the order list and
 * details belong to the signed-in person. The place-picking test feeds a GPS position through the
 * shadow LocationManager before checking the list. The address-book test taps the sidebar at a
 * computed height.
 */
package com.torrera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrera.entity.OrderDetails;
import com.torrera.http.StarLoadDirlog;
import com.torrera.util.MyLocation;
import com.velsaria.AppTestRunner;
import com.velsaria.R;
import com.velsaria.Screens;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The order screens nothing opens, started from their intents against the stand-in server. */
@RunWith(AppTestRunner.class)
public class OrderScreensTest {

	/** Each test has an application of its own: the last one's loading dialog and location client are not reused. */
	@Before
	public void freshLoadingDialogAndLocationClient() {
		StarLoadDirlog.dialog = null;
		// The client is a static field of MyLocation that the test can only reach by reflection,
		// so it is cleared through ReflectionHelpers.
		ReflectionHelpers.setStaticField(MyLocation.class, "client", null);
	}

	@Test
	public void theOrdersOfTheSignedInPersonPageOnAndOpenTheirGod() throws Exception {
		Screens.signIn("player01", "123456");
		OrderActivity orders = Screens.open(new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class));
		AdapterView<?> list = (AdapterView<?>) orders.findViewById(R.id.list);
		// The first page holds 15 orders, so the wait ends once the adapter reports 15 row texts.
		Screens.until(() -> Screens.rows(list).size() == 15);
		// newest first: 2 rounds of 掼蛋 at 10 each, not taken yet
		assertEquals("等待接单 2025-06-03 21:00 2局", Screens.rows(list).get(0));
		assertEquals("进行中 2025-05-28 21:00 1小时", Screens.rows(list).get(2));
		// Loading more appends the second page: two orders, giving 17 rows.
		orders.onLoadMore();
		Screens.until(() -> Screens.rows(list).size() == 17);
		// the oldest: paid, rated, 2 rounds of 斗地主 at 15 each
		assertEquals("已完成 2025-05-02 20:00 2局 已到账  :  30元 再次下单", Screens.rows(list).get(16));
		assertEquals("已退款 2025-05-12 20:00 1小时 已退款  :  28元 再次下单", Screens.rows(list).get(9));
		// the list's header comes first
		View again = list.getAdapter().getView(10, null, list).findViewById(R.id.order_record_adapter_again);
		again.performClick();
		// getNextStartedActivity removes the intent from the shadow's queue, so later calls see
		// only newer starts.
		Intent god = shadowOf(orders).getNextStartedActivity();
		assertEquals(YouShenDetailActivity.class.getName(), god.getComponent().getClassName());
		// The uid is the god who served that refunded order.
		assertEquals("10008", god.getStringExtra("uid"));
	}

	@Test
	public void backOnTheOrdersAfterALoadMoreEachOrderIsListedOnce() throws Exception {
		Screens.signIn("player01", "123456");
		ActivityController<OrderActivity> screen = Robolectric.buildActivity(OrderActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class)).setup();
		AdapterView<?> list = (AdapterView<?>) screen.get().findViewById(R.id.list);
		Screens.until(() -> Screens.rows(list).size() == 15);
		screen.get().onLoadMore();
		Screens.until(() -> Screens.rows(list).size() == 17);
		// an order's details opened and closed again
		screen.pause().stop().restart().start().resume();
		// Waiting for a count other than 17 tells the reload has replaced the rows. If it appended
		// them instead, the list would hold duplicates.
		Screens.until(() -> Screens.rows(list).size() != 17);
		List<String> rows = Screens.rows(list);
		// Two equal row texts would make the HashSet smaller than the list. The message prints the
		// rows so a failure shows which repeat.
		assertEquals(rows.toString(), rows.size(), new java.util.HashSet<String>(rows).size());
	}

	@Test
	public void eachOrderOpensItsOwnDetailsAndAnotherPersonsIsRefused() throws Exception {
		Screens.signIn("chessgirl", "qwerty");
		OrderActivity orders = Screens.open(new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class));
		AdapterView<?> list = (AdapterView<?>) orders.findViewById(R.id.list);
		Screens.until(() -> Screens.rows(list).size() == 2);
		// 1 round of 方块消消乐 at 6, not taken yet; 2 rounds of 斗地主 at 15 each, paid
		assertEquals("2025-06-02 18:00 1局 6元 等待接单", details(orders, list, 1));
		assertEquals("2025-05-30 20:00 2局 30元 已完成", details(orders, list, 2));
		OrderDetails other = new OrderDetails();
		other.setId("5001");
		// The order is passed under the same extra key the list uses. Only its id is set, and that
		// id belongs to an order of another person.
		Screens.open(new Intent(orders, OrderDetailsActivity.class).putExtra("com.velsaria.entity.OrderDetails", other));
		// Refusal arrives as a toast and not as an empty screen, so the test waits on the toast
		// text.
		Screens.until(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Taps an order's row and returns what its details screen shows once the server answers. */
	private static String details(OrderActivity orders, AdapterView<?> list, int position) throws Exception {
		Screens.tap(list, position);
		// The tap only queues an intent. The details screen is built from that intent so it sees
		// the same extra the list put in.
		OrderDetailsActivity details = Screens.open(shadowOf(orders).getNextStartedActivity());
		TextView state = (TextView) details.findViewById(R.id.order_detaile_state);
		// The state field stays empty until the server's answer is bound, so a non-empty state
		// marks the answer as shown.
		Screens.until(() -> state.length() > 0);
		List<String> shown = new ArrayList<String>();
		// The fields are read in a fixed order: time, count, money, state. The expected strings at
		// the call sites follow this order.
		for (int id : new int[] { R.id.order_detaile_time, R.id.order_detaile_num, R.id.order_detaile_money, R.id.order_detaile_state })
			shown.add(((TextView) details.findViewById(id)).getText().toString());
		// Joined with single spaces, e.g. time, "2局", "30元" and the state give one line to
		// compare.
		return String.join(" ", shown);
	}

	@Test
	public void theOrderCentreOpens() throws Exception {
		OrderCenterActivity centre = Screens.open(new Intent(RuntimeEnvironment.getApplication(), OrderCenterActivity.class));
		// Only opening is checked: the screen must not finish itself during creation.
		assertFalse(centre.isFinishing());
	}

	@Test
	public void thePlacesToPlayAtComeRecommendedFirstThenNearestFirst() throws Exception {
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Enabling the provider comes first; with GPS off the shadow would not deliver the
		// simulated position.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(28.2400);
		here.setLongitude(112.9750);
		// A small accuracy and a current time keep the position from looking stale or coarse to
		// any client that filters on them.
		here.setAccuracy(5);
		here.setTime(System.currentTimeMillis());
		// setup() runs create, start and resume, so the screen has asked for a location before one
		// is simulated.
		ActivityController<PayChooseAddress> controller = Robolectric.buildActivity(PayChooseAddress.class,
				new Intent(RuntimeEnvironment.getApplication(), PayChooseAddress.class)).setup();
		// The simulated position is delivered to the registered listeners, and MyLocation's static
		// latitude is read back below.
		shadowOf(locations).simulateLocation(here);
		// A tolerance of 0.01 degrees accepts the position after any float conversion on its way
		// into MyLocation.
		Screens.until(() -> Math.abs(MyLocation.latitude - 28.24) < 0.01);
		// back on the screen, it asks again with the place the location SDK found
		controller.pause().resume();
		AdapterView<?> list = (AdapterView<?>) controller.get().findViewById(R.id.pay_choose_daaress_list);
		// Both conditions are needed: 5 rows, and a first row ending in a metre distance such as
		// "350m". Five rows without distances would be the list from before the location came in.
		Screens.until(() -> Screens.rows(list).size() == 5 && Screens.rows(list).get(0).matches(".*\\d+m"));
		List<String> rows = Screens.rows(list);
		// Recommended places head the list whatever their distance; nearest-first order applies
		// only to the rest, rows 2 to 4.
		assertTrue(rows.toString(), rows.get(0).startsWith("星空网咖(五一店) 推荐") && rows.get(1).startsWith("网鱼网咖(解放西店) 推荐"));
		assertTrue(rows.toString(), rows.get(2).startsWith("极速电竞馆") && rows.get(4).startsWith("浪潮网咖"));
		Screens.tap(list, 2);
		// Picking a place finishes the screen, which hands the choice back to its caller.
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void thePeopleOneFollowsAreGroupedByInitialAndTheSidebarFindsALetter() throws Exception {
		Screens.signIn("player01", "123456");
		AddressBookActivity book = Screens.open(new Intent(RuntimeEnvironment.getApplication(), AddressBookActivity.class));
		ListView list = (ListView) book.findViewById(R.id.list);
		// Seven people are followed, and each gets one row.
		Screens.until(() -> Screens.rows(list).size() == 7);
		StringBuilder initials = new StringBuilder();
		for (int i = 0; i < 7; i++) {
			View row = list.getAdapter().getView(i, null, list);
			// A row shows its letter header only when it is the first row of its initial. Seven
			// people under six initials therefore give six visible headers.
			if (row.findViewById(R.id.address_book_item_size_ll).getVisibility() == View.VISIBLE)
				initials.append(((TextView) row.findViewById(R.id.address_book_item_head_name)).getText());
		}
		// 江湖百晓生 麻将一姐 牌神阿杰 枪王老K 王者小乔, then 象棋小王子 and 消消乐达人 under one X
		assertEquals("JMPQWX", initials.toString());
		// Row 6, the last, also carries the footer count of followed people.
		assertTrue(Screens.rows(list).get(6), Screens.rows(list).get(6).endsWith("7位关注的人"));
		// The new-friend badge shows the server's count of pending requests.
		assertEquals("1", ((TextView) book.findViewById(R.id.address_book_new_friend_size)).getText().toString());

		// a finger on the sidebar's X, the 24th of its 26 letters
		View sidebar = book.findViewById(R.id.address_book_sidebar);
		// The y coordinate is the middle of the 24th band of 26 equal bands: 23.5/26 of the
		// height, between 23/26 and 24/26, so the touch lands on X and not on a border.
		sidebar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, sidebar.getHeight() * 23.5f / 26, 0));
		// The sidebar's listener scrolls the list; the idle lets that scroll and layout settle
		// before the first position is read.
		Screens.idle(3);
		// Position 5 is the first X row, since J, M, P, Q and W take rows 0 to 4.
		assertEquals(5, list.getFirstVisiblePosition());
		// Row 2 is the person under P, whose uid is 10002.
		Screens.tap(list, 2);
		Intent god = shadowOf(book).getNextStartedActivity();
		assertEquals("10002", god.getStringExtra("uid"));
	}

}
