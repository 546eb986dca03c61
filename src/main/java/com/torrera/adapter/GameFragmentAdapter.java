package com.torrera.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.velsaria.adapter.FragAdapter;

import java.util.List;

/**
 * Pages a fixed list of fragments (the game tab's and the swim-god tab's sub-pages), one per page
 * in list order; the current version's name for {@link FragAdapter}.
 */
public class GameFragmentAdapter extends FragAdapter {

	public GameFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments);
	}
}
