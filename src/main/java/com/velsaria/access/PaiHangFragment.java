package com.velsaria.access;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velsaria.R;
import com.velsaria.adapter.PaiHangListAdapter;
import com.velsaria.downlode.AppBean;
import com.velsaria.http.MyAsyncHttpClient;
import com.velsaria.util.JsonUtil;
import com.velsaria.util.ServiceGiftBagModule;

import java.util.ArrayList;
import java.util.List;

/**
 * The game centre's ranking tab (page 0): the first 20 games of the server's game list, the same
 * request as the later version's RangGame, with their download states kept up to date while the
 * tab is shown.
 */
public class PaiHangFragment extends Fragment {
	private ListView list;
	private PaiHangListAdapter paiHangAdapter;
	private List<AppBean> paiHangData = new ArrayList<AppBean>();
	private Context context;
	private View view;
	/** Whether the list was asked for (or came); a failed request lets the next showing ask again. */
	private boolean loaded = false;
	/** Whether the adapter's update thread runs. */
	private boolean updating = false;
	/** Whether this tab is the page shown, told by pageChange. */
	private boolean shown = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is kept between onCreateView calls, and taken off its old parent on reuse.
		if (view == null) {
			view = inflater.inflate(R.layout.list_view, null);
			list = (ListView) view.findViewById(R.id.list);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// A header row of the list has no game.
					Object item = parent.getItemAtPosition(position);
					if (item instanceof AppBean) {
						goAppInfo((AppBean) item);
					}
				}
			});
		} else {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null)
				parent.removeView(view);
		}
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is made once per fragment; a pageChange(0) that came before is done now.
		if (context == null) {
			context = getActivity();
			paiHangAdapter = new PaiHangListAdapter(paiHangData, null, context,
					QiPaApplication.getInstance().getVelsariaContext(), list);
			list.setAdapter(paiHangAdapter);
			if (shown)
				show();
		}
	}

	private void show() {
		if (!loaded)
			load();
		if (!updating) {
			updating = true;
			paiHangAdapter.startUpdate();
		}
	}

	private void load() {
		loaded = true;
		new MyAsyncHttpClient(
				"http://passport.gamebox.example/mgame/list?pageSize=20&pageNum=1") {
			@Override
			public void success(String results) {
				paiHangData.clear();
				paiHangData.addAll(JsonUtil.getGameClass(results));
				paiHangAdapter.updateAdapter(paiHangData);
			}

			@Override
			public void failure(String results) {
				loaded = false;
				ServiceGiftBagModule.getToast(results, context);
			}
		};
	}

	private void goAppInfo(AppBean ab) {
		Intent it = new Intent(context, QiPaAppInfoActivity.class);
		Bundle bd = new Bundle();
		bd.putSerializable("appbean", ab);
		it.putExtras(bd);
		context.startActivity(it);
	}

	/** Stops the download-state updates. */
	public void stop() {
		if (paiHangAdapter != null)
			paiHangAdapter.stopUpdate();
		updating = false;
	}

	/**
	 * Page 0 means this tab is shown: the list is loaded the first time and kept up to date. Any
	 * other page stops the updates.
	 */
	public void pageChange(int page) {
		shown = page == 0;
		if (!shown)
			stop();
		else if (context != null)
			show();
	}
}
