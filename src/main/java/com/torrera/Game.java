package com.torrera;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.velsaria.R;
import com.torrera.Afragment.FragmentParent;
import com.torrera.Afragment.GameGiftBag;
import com.torrera.Afragment.GameInfo;
import com.torrera.Afragment.GameOpenTable;
import com.torrera.Afragment.GameStrategy;
import com.torrera.util.Contant;
import com.torrera.util.TopViewUtile;

/**
 * The page of one game: four tabs over one container, the game's details (page 0), gift bags (1),
 * open-server table (2) and strategies (3). Opened with the extras "game_id", "game_name" and
 * "page" (the tab shown first).
 */
public class Game extends Activity implements View.OnClickListener {

	private static final int[] TABS = { R.id.app_infoyxxx, R.id.app_infolbxx,
			R.id.app_infokfb, R.id.app_infogl };
	/** The bar under each tab, in tab order. */
	private static final int[] LINES = { R.id.app_infotv1, R.id.app_infotv2,
			R.id.app_infotv3, R.id.app_infotv4 };
	private final FragmentParent[] pages = new FragmentParent[TABS.length];
	private int page = -1;
	private String game_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qp_game);
		game_id = getIntent().getStringExtra("game_id");
		TopViewUtile.setTopView(getIntent().getStringExtra("game_name"), this);
		for (int tab : TABS)
			findViewById(tab).setOnClickListener(this);
		setPage(getIntent().getIntExtra("page", 0));
	}

	/** Shows page 0 (details) to 3 (strategies) and marks its tab. */
	public void setPage(int page) {
		if (page == this.page)
			return;
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (this.page >= 0) {
			transaction.hide(pages[this.page]);
			pages[this.page].setUserVisibleHint(false);
		}
		this.page = page;
		for (int i = 0; i < TABS.length; i++) {
			((TextView) findViewById(TABS[i])).setTextColor(i == page ? Contant.TEXT_COLOR4
					: Contant.TEXT_COLOR2);
			findViewById(LINES[i]).setBackgroundColor(i == page ? Contant.TEXT_COLOR4
					: Contant.TEXT_COLOR1);
		}
		if (pages[page] == null) {
			pages[page] = newPage(page);
			transaction.add(R.id.qp_game_frame, pages[page]);
		} else {
			transaction.show(pages[page]);
			pages[page].setUserVisibleHint(true);
		}
		transaction.commit();
	}

	/** The part of a page, for this page's game. */
	private FragmentParent newPage(int page) {
		switch (page) {
		case 0:
			GameInfo info = new GameInfo();
			info.setGame_id(game_id);
			return info;
		case 1:
			GameGiftBag giftBag = new GameGiftBag();
			giftBag.setGame_id(game_id);
			return giftBag;
		case 2:
			GameOpenTable openTable = new GameOpenTable();
			openTable.setGame_id(game_id);
			return openTable;
		default:
			GameStrategy strategy = new GameStrategy();
			strategy.setGame_id(game_id);
			return strategy;
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TABS.length; i++)
			if (v.getId() == TABS[i])
				setPage(i);
	}
}
