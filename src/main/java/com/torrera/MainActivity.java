/*
 * Hosts five tab pages in one container. Each fragment is created on its first visit; after that
 * the same instances are hidden and shown, so each page keeps its state. page holds the index
 * shown, and is -1 before the first setPage.
 */
package com.torrera;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.torrera.V4Fragment.FriendsCircleFragment;
import com.torrera.V4Fragment.GameFragment;
import com.torrera.V4Fragment.PersonalCenterFragment;
import com.torrera.V4Fragment.PlaceOrderFragment;
import com.torrera.V4Fragment.SwimGodFragment;
import com.velsaria.R;

/** The program's main screen: five tabs over one page container. */
public class MainActivity extends Activity implements View.OnClickListener {

	private static final int[] TABS = { R.id.main_activity_game_ll, R.id.main_activity_youshen_ll,
			R.id.main_activity_yue_ll, R.id.main_activity_friend_ll, R.id.main_activity_my_ll };
	private final Fragment[] pages = new Fragment[TABS.length];
	private int page = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		for (int tab : TABS)
			findViewById(tab).setOnClickListener(this);
		setPage(0);
	}

	public int getPage() {
		return page;
	}

	/** Shows page 0 (games) to 4 (personal centre) and marks its tab. */
	public void setPage(int page) {
		// Tapping the current tab again does nothing; the -1 start lets the first call from
		// onCreate get past this check.
		if (page == this.page)
			return;
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (this.page >= 0) {
			transaction.hide(pages[this.page]);
			pages[this.page].setUserVisibleHint(false);
		}
		this.page = page;
		for (int i = 0; i < TABS.length; i++)
			findViewById(TABS[i]).setSelected(i == page);
		// A newly added page gets no visibility hint here; only a page that is shown again gets
		// setUserVisibleHint(true).
		boolean added = pages[page] != null;
		if (!added) {
			pages[page] = newPage(page);
			transaction.add(R.id.qpp_main_fragment, pages[page]);
		} else
			transaction.show(pages[page]);
		transaction.commit();
		// after the commit: the page may send a signed-out person on to another page
		if (added)
			pages[page].setUserVisibleHint(true);
	}

	/** The fragment of a page. */
	private Fragment newPage(int page) {
		switch (page) {
		case 0:
			return new GameFragment();
		case 1:
			return new SwimGodFragment();
		case 2:
			return new PlaceOrderFragment();
		case 3:
			return new FriendsCircleFragment();
		default:
			return new PersonalCenterFragment();
		}
	}

	@Override
	public void onClick(View v) {
		// The position in TABS is the page index, e.g. the third tab view opens page 2, the
		// PlaceOrderFragment.
		for (int i = 0; i < TABS.length; i++)
			if (v.getId() == TABS[i])
				setPage(i);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and handed to exit(), so it never closes this screen by default; other
		// keys go to the normal handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
