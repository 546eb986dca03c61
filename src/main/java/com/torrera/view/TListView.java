package com.torrera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of a user's posts on the user's page; its callers use only what ListView has.
 */
public class TListView extends ListView {

	public TListView(Context context) {
		super(context);
	}

	public TListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
