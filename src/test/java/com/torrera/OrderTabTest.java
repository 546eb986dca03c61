/*
 * These tests open the order tab of the main screen and read its map's markers through the tab's
 * own marker-click handler. opened() taps every marker and sorts what each click starts: one god's
 * uid, or a joined sorted list of uids for a shared marker. Moving the map's camera makes the tab
 * ask the server for the gods near the new centre. The tests wait until the markers match.
 */
package com.torrera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.torrera.V4Fragment.PlaceOrderFragment;
import com.torrera.http.StarLoadDirlog;
import com.velsaria.AppTestRunner;
import com.velsaria.R;
import com.velsaria.Screens;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The order tab's map against the stand-in server: the gods near the map's place, grouped into markers that open them. */
@RunWith(AppTestRunner.class)
public class OrderTabTest {

	@Before
	public void freshLoadingDialog() {
		// The loading dialog is static, so one left by an earlier test would carry over; it is
		// cleared first.
		StarLoadDirlog.dialog = null;
	}

	@Test
	public void theGodsNearTheMapsPlaceAreMarkersThatOpenThem() throws Exception {
		MainActivity main = Screens.main();
		// The tab's fragment is added only once its bottom tab is clicked, and tab() waits for
		// that.
		main.findViewById(R.id.main_activity_yue_ll).performClick();
		PlaceOrderFragment tab = tab(main);
		// the code's own place: two gods a few metres apart share a marker, two others have one each
		Screens.until(() -> opened(main, tab).size() == 3);
		// Sorting in opened() makes the expected list independent of the order in which the map
		// returns its markers.
		assertEquals(Arrays.asList("10002 10003", "10005", "10006"), opened(main, tab));
	}

	@Test
	public void anotherPlaceGivesOtherGodsAndAPlaceWithoutGodsNone() throws Exception {
		MainActivity main = Screens.main();
		main.findViewById(R.id.main_activity_yue_ll).performClick();
		PlaceOrderFragment tab = tab(main);
		Screens.until(() -> opened(main, tab).size() == 3);
		// Moving the camera changes the map's centre, and the tab asks again with it, so the
		// markers are replaced and not added to.
		map(tab).moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(39.905, 116.408)));
		Screens.until(() -> opened(main, tab).equals(Arrays.asList("10007", "10008")));
		map(tab).moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(30.0, 100.0)));
		// There is no change to wait for when no gods come back, so a fixed 20 idle rounds give
		// the request time to finish before the empty check.
		Screens.idle(20);
		assertTrue(opened(main, tab).isEmpty());
	}

	/** Taps each marker on the map; what each opens: the uid of one god, or the uids of several, sorted. */
	private static List<String> opened(MainActivity main, PlaceOrderFragment tab) {
		List<String> opened = new ArrayList<String>();
		// Only markers on screen are tapped, so a marker outside the view would not be counted.
		for (Marker marker : map(tab).getMapScreenMarkers()) {
			// A false return means the tab did not handle the click and started nothing, so there
			// is no intent to read.
			if (!tab.onMarkerClick(marker))
				continue;
			Intent next = shadowOf(main).getNextStartedActivity();
			// A shared marker starts SelectGodActivity with an "ids" array; those ids are sorted
			// and joined with spaces, e.g. "10002 10003".
			if (next.getComponent().getClassName().equals(SelectGodActivity.class.getName())) {
				List<String> ids = new ArrayList<String>(Arrays.asList(next.getStringArrayExtra("ids")));
				Collections.sort(ids);
				opened.add(String.join(" ", ids));
			} else {
				// Any other marker must open a single god's detail screen, read by its uid extra.
				assertEquals(YouShenDetailActivity.class.getName(), next.getComponent().getClassName());
				opened.add(next.getStringExtra("uid"));
			}
		}
		Collections.sort(opened);
		return opened;
	}

	private static AMap map(PlaceOrderFragment tab) {
		// The map comes from the MapView in the fragment's layout, so the fragment's view has to
		// exist first.
		return ((MapView) tab.getView().findViewById(R.id.near_god_baidumap_mv)).getMap();
	}

	private static PlaceOrderFragment tab(MainActivity main) throws InterruptedException {
		// The fragment is attached asynchronously after the tab click, so the manager's list is
		// polled until it holds a PlaceOrderFragment.
		Screens.until(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof PlaceOrderFragment));
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof PlaceOrderFragment)
				return (PlaceOrderFragment) f;
		// Reached only if the fragment went away between the wait and the loop.
		throw new AssertionError();
	}
}
