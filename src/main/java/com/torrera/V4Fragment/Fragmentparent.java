package com.torrera.V4Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the main screen's pages: a page builds its view in {@link #getView(LayoutInflater)},
 * and loads its data in {@link #lazyLoad()} each time it is shown, once that view exists.
 */
public abstract class Fragmentparent extends Fragment {

	protected View view;

	/** Builds this page's view. */
	public abstract View getView(LayoutInflater inflater);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = getView(inflater);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getUserVisibleHint())
			lazyLoad();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (view == null)
			return;
		if (isVisibleToUser)
			lazyLoad();
		else
			onInvisible();
	}

	/** The page is shown. */
	protected void lazyLoad() {
	}

	/** The page is hidden. */
	protected void onInvisible() {
	}

	public View findViewById(int id) {
		return view.findViewById(id);
	}
}
