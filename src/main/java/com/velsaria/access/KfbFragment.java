/*
 * Shows a paged list of server-opening entries fetched over HTTP, with pull-to-refresh, load-more
 * and a retry view when there is no network. The host calls pageChange: page 2 runs networkStatus,
 * which resumes adapter updates and, when online, builds the shared HTTP client. tag and page are
 * shared with that client's callbacks, so each callback knows whether to replace, append or roll
 * back. Tapping a row opens the detail screen for that entry's app.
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
import com.velsaria.adapter.KfbListAdapter;
import com.torrera.entity.ServerInfo;
import com.velsaria.http.MyAsyncHttpClient;
import com.torrera.view.XListView;
import com.velsaria.util.JsonUtil;
import com.torrera.util.NetworkManagement;
import com.velsaria.util.ServiceGiftBagModule;

import java.util.ArrayList;
import java.util.List;

public class KfbFragment extends Fragment {
	private XListView list;
	private View view;
	private Context context;
	private List<ServerInfo> kfbData;
	private KfbListAdapter kfbAdapter;
	private int size;
	private MyAsyncHttpClient client;
	private View not_network;
	private LinearLayout tuijian_flash_ly_refresh;
	@Override
	public View onCreateView(LayoutInflater inflater,
	        ViewGroup container, Bundle savedInstanceState) {
		System.out.println("kfb=====onCreateView");
		// The view is inflated only once and kept across view recreation; a reused view must be
		// detached from its old parent first, because a View can have only one parent and adding
		// it again would throw.
		if(view==null){
			view=inflater.inflate(R.layout.page_list, null);
			init(view);
		}else{
			ViewGroup parent=(ViewGroup)view.getParent();
			if(parent!=null)
			parent.removeView(view);
		}
		
		return view;

	}

	private int tag = 0; // 0第一次刷新，1、下拉刷新 2、上拉加载更多
	private int page = 1;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		System.out.println("kfb=====onActivityCreated");
		// context doubles as a run-once flag, so the adapter is built and attached only the first
		// time; list must already exist from init in onCreateView.
		if (context == null) {
			context = KfbFragment.this.getActivity();
			kfbAdapter = new KfbListAdapter(kfbData, context, QiPaApplication
					.getInstance().getVelsariaContext(), list);
			
			list.setAdapter(kfbAdapter);
		
		}
	}
	   private void setFistLoad(){
	    	  page_list_loading.setVisibility(View.GONE);
	    	  list.setVisibility(View.VISIBLE);
	    }
	   
	   private View page_list_loading;
	private void networkStatus(){

		  // Adapter updates are resumed even when offline, balancing the stop() that pageChange
		  // issues for other pages.
		  start();
		if(context!=null){

            if (NetworkManagement.isNetworkAvailable(context)) {
               not_network.setVisibility(View.GONE);
               tag=0;
               setViewContent();//如果有网络调用联网数据
            }else{
            	not_network.setVisibility(View.VISIBLE);
            	
            }
            // The retry area runs this whole check again, so a reconnect is picked up on the next
            // tap.
            tuijian_flash_ly_refresh.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					networkStatus();
				}
			});
}
    
	}
	
	/**
	 * 设置view的显示内容
	 */
	private void setViewContent() {

		// The client is built only once; later loads reuse it through request() with a new page
		// number.
		if (client == null) {
			client = new MyAsyncHttpClient("http://passport.games.example/mgame/openinfo?tag=11&pageNum="
					+ page + "&pageSize=15") {

				@Override
				public void success(String results) {
				    // tag 0 swaps the loading view for the list, tag 1 empties the old rows before
				    // the new page-1 rows are added, and tag 2 only ends the load-more spinner.
				    switch (tag) {
					case 0:setFistLoad();break;
					case 1:kfbData.clear();
							list.stopRefresh();break;
					case 2:list.stopLoadMore();break;
				}

					// The row count before appending lets the next call pass how many rows
					// arrived: 15 before and 15 parsed gives 15, and an empty or unparsable reply
					// gives 0.
					size = kfbData.size();
					List<ServerInfo> sis = JsonUtil
							.parseJsonToKfbData(results);
					if (sis != null) {
						kfbData.addAll(sis);
					}

					list.setPullLoadEnable(kfbData.size() - size);
					kfbAdapter.updateAdapter(kfbData);
				}

				@Override
				public void failure(String results) {
					// A failed load-more undoes its page++, so the next attempt asks for the same
					// page again.
					if (tag == 2)
						page--;
					list.stopRefresh();
					list.stopLoadMore();
					ServiceGiftBagModule.getToast(results, context);
				}
			};
		}

	}

	/**
	 * 跳转到游戏详情
	 * 
	 * @param serverInfo
	 */
	private void goAppInfo(ServerInfo serverInfo) {

		Intent it = new Intent(context, QiPaAppInfoActivity.class);
		Bundle bd = new Bundle();
		bd.putSerializable("appbean", serverInfo.getAppBean());
		it.putExtras(bd);
		context.startActivity(it);
	}


	private void init(View view) {

		not_network=view.findViewById(R.id.flash_ly_include);
		page_list_loading = view.findViewById(R.id.page_list_loading);
		list = (XListView) view.findViewById(R.id.list);
		tuijian_flash_ly_refresh=(LinearLayout) view.findViewById(R.id.flash_ly_refresh);
		kfbData = new ArrayList<ServerInfo>();

		list.setPullRefreshEnable(true);
		// Both handlers set tag before request() so the success callback knows which case it is
		// in; they use the client that setViewContent creates.
		list.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				tag = 1;
				// Refresh restarts from page 1, so a later load-more continues with page 2.
				page = 1;

				client.request("http://passport.games.example/mgame/openinfo?tag=11&pageNum="
						+ page + "&pageSize=15");

			}

			@Override
			public void onLoadMore() {
				page++;
				tag = 2;
				client.request("http://passport.games.example/mgame/openinfo?tag=11&pageNum="
						+ page + "&pageSize=15");

			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position != 0) {
					// the list's header takes position 0
					goAppInfo(kfbData.get(position - 1));
				}

			}
		});
		kfbData.clear();

	}
	public void stop(){
		if(kfbAdapter!=null)
		kfbAdapter.stopUpdate();
	}
	public void start(){
		if(kfbAdapter!=null)
		kfbAdapter.startUpdate();
	}

	/**
	 * Only page 2 loads data; any other page pauses adapter updates through stop().
	 */
	public void pageChange(int page) {
		
		if(page==2){
			networkStatus();
			}else{
		stop();
			}
	}

}
