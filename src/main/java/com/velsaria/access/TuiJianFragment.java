/*
 * Shows a paged app list from a server, 15 per page, in an XListView with pull-to-refresh and
 * load-more. The root view is built once and reused. onActivityCreated creates the adapter once
 * and runs networkStatus, which creates the HTTP client if the network is up. The tag field
 * records the pending request (0 first load, 1 refresh, 2 load more), so the shared callbacks know
 * whether to clear, stop a spinner or undo a page step.
 */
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
import android.widget.LinearLayout;

import com.velsaria.R;
import com.velsaria.adapter.AppListAdapter;
import com.velsaria.downlode.AppBean;
import com.velsaria.http.MyAsyncHttpClient;
import com.torrera.view.XListView;
import com.velsaria.util.JsonUtil;
import com.torrera.util.NetworkManagement;
import com.velsaria.util.ServiceGiftBagModule;

import java.util.ArrayList;
import java.util.List;

public class TuiJianFragment extends Fragment
{
	private XListView list;
	private AppListAdapter tuijianAdapter;
	private MyAsyncHttpClient client;
	private List<AppBean> tuijianData;
	private int tag = 0;
	private int page = 1;
	private LinearLayout tuijian_flash_ly_refresh;
	private View not_network, page_list_loading;
	private int size;
	private Context context;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		System.out.println("tuijian=====onCreateView");
		// The view is kept across onCreateView calls. A reused view is first detached from its old
		// parent, since a view can have only one parent.
		if (view == null)
		{
			view = inflater.inflate(R.layout.page_list, null);
			init(view);
		} else
		{
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null)
				parent.removeView(view);
		}
		return view;
	}

	private void init(View view)
	{
		not_network = view.findViewById(R.id.flash_ly_include);
		page_list_loading = view.findViewById(R.id.page_list_loading);
		list = (XListView) view.findViewById(R.id.list);
		tuijian_flash_ly_refresh = (LinearLayout) view
				.findViewById(R.id.flash_ly_refresh);
		tuijianData = new ArrayList<AppBean>();
		list.setPullRefreshEnable(true);
		tuijianData.clear();
		list.setXListViewListener(new XListView.IXListViewListener()
		{
			@Override
			public void onRefresh()
			{
				// A refresh restarts at page 1, and success clears the old items before adding the
				// new ones.
				tag = 1;
				page = 1;
				client.request("http://passport.gamebox.example/mgame/list"
						+ "?tag=31&pageSize=15&pageNum=" + page);
			}

			@Override
			public void onLoadMore()
			{
				// The page is advanced before the request, and a failure steps it back.
				page++;
				tag = 2;
				client.request("http://passport.gamebox.example/mgame/list"
						+ "?tag=31&pageSize=15&pageNum=" + page);
			}
		});

		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Row 0 is skipped, and row n opens adapter item n-1.
				if (position != 0)
					goAppInfo(tuijianAdapter.getItem(position - 1));
			}
		});
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		System.out.println("tuijian=====onActivityCreated");
		// context doubles as a run-once flag, so the adapter is made and attached only on the
		// first call.
		if (context == null)
		{
			context = getActivity();
			tuijianAdapter = new AppListAdapter(tuijianData, context,
					QiPaApplication.getInstance().getVelsariaContext(), list);
			list.setAdapter(tuijianAdapter);
			networkStatus();
		}
	}

	private void networkStatus()
	{
		start();
		if (context != null)
		{
			if (NetworkManagement.isNetworkAvailable(context))
			{
				not_network.setVisibility(View.GONE);
				tag = 0;
				setViewContent();
			} else
				not_network.setVisibility(View.VISIBLE);
			tuijian_flash_ly_refresh.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					networkStatus();
				}
			});
		}
	}

	private void setViewContent()
	{
		// The client is built once and later calls do nothing; refresh and load-more go through
		// client.request.
		if (client == null)
		{
			client = new MyAsyncHttpClient(
					"http://passport.gamebox.example/mgame/list"
							+ "?tag=31&pageSize=15&pageNum=" + page)
			{
				@Override
				public void success(String results)
				{
					switch (tag)
					{
						case 0:
							setFistLoad(results);
							break;
						case 1:
							tuijianData.clear();
							list.stopRefresh();
							break;
						case 2:
							list.stopLoadMore();
							break;
					}
					// setPullLoadEnable gets how many items this response added: 15 before and 15
					// parsed gives 15. After a refresh clear it is the full parsed count, and a
					// null parse gives 0.
					size = tuijianData.size();
					List<AppBean> abs = JsonUtil.getGameClass(results);
					if (abs != null)
						tuijianData.addAll(abs);
					list.setPullLoadEnable(tuijianData.size() - size);
					tuijianAdapter.updateAdapter(tuijianData);
				}

				@Override
				public void failure(String results)
				{
					// A failed load-more undoes its page++. If page 3 fails, page goes back to 2
					// and the next load-more asks for 3 again.
					if (tag == 2)
						page--;
					list.stopRefresh();
					list.stopLoadMore();
					ServiceGiftBagModule.getToast(results, context);
				}
			};
		}

	}

	private void setFistLoad(String results)
	{
		page_list_loading.setVisibility(View.GONE);
		list.setVisibility(View.VISIBLE);
	}

	private void goAppInfo(AppBean ab)
	{
		Intent it = new Intent(context, QiPaAppInfoActivity.class);
		Bundle bd = new Bundle();
		bd.putSerializable("appbean", ab);
		it.putExtras(bd);
		context.startActivity(it);
	}

	public void stop()
	{
		if (tuijianAdapter != null)
			tuijianAdapter.stopUpdate();
	}

	public void start()
	{
		if (tuijianAdapter != null)
			tuijianAdapter.startUpdate();
	}

	/**
	 * The parameter shadows the field page. Index 1 reloads through networkStatus; any other index
	 * pauses adapter updates.
	 */
	public void pageChange(int page)
	{
		if (page == 1)
			networkStatus();
		else
			stop();
	}
}
