/*
 * Shows ServerInfo rows in list_content_kfb with the game icon, partition, open date, open time
 * and name. setServerInfos builds appBeans in step with serverInfos, one AppBean per server at the
 * same index, so getView can pair them by position. With is_game_open true, the download button is
 * hidden and both refresh calls do nothing. Otherwise each row binds a ProgressButton labelled by
 * ButtonManage.ButtonWordSet, and startRefresh runs a thread that every second updates download
 * state through QPPApplication.downloadGlobal.setState and posts to the handler, which calls
 * notifyDataSetChanged.
 */
package com.torrera.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velsaria.R;
import com.torrera.QPPApplication;
import com.velsaria.downlode.AppBean;
import com.velsaria.downlode.ButtonManage;
import com.torrera.entity.ServerInfo;
import com.torrera.view.ProgressButton;
import com.torrera.view.QPImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 开服表cell Adapter
 *
 */
public class GameOpenTableAdapter extends BaseAdapter {
	private List<ServerInfo> serverInfos;
	private List<AppBean> appBeans;
	private Context context;
	/**
	 * Fixed at construction and checked by setContent, startRefresh and stopRefresh.
	 */
	private boolean is_game_open = true;//是开服表，否则是游戏列表
	private RefreshThread refreshThread;
	/**
	 * Bound to the looper of the thread that builds the adapter, so notifyDataSetChanged runs
	 * there rather than on the refresh thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			notifyDataSetChanged();
		}
	};
	
	
	public GameOpenTableAdapter(Context context, List<ServerInfo> serverInfos,
			boolean is_game_open) {
		super();
		this.context = context;
		this.is_game_open = is_game_open;
		setServerInfos(serverInfos);
	}

	public List<ServerInfo> getServerInfos() {
		return serverInfos;
	}

	/**
	 * The list is not redrawn here; rows change only after a later notifyDataSetChanged, such as
	 * the one the refresh handler sends. A null list leaves the previous appBeans in place, but
	 * getCount then reports zero rows.
	 */
	public void setServerInfos(List<ServerInfo> serverInfos) {
		this.serverInfos = serverInfos;
		if(this.serverInfos != null){
			appBeans = new ArrayList<AppBean>();
			for (ServerInfo serverInfo : serverInfos) {
				appBeans.add(serverInfo.getAppBean());
			}
		}
	}

	public int getCount() {
		return serverInfos == null ? 0 : serverInfos.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public void startRefresh(){
		if(!is_game_open){
			refreshThread = new RefreshThread();
			refreshThread.start();
		}
	}
	
	public void stopRefresh(){
		if(!is_game_open && refreshThread != null){
			refreshThread.setIs_refresh(false);
			refreshThread = null;
		}
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null){
			convertView = View.inflate(context, R.layout.list_content_kfb, null);
			convertView.setTag(new AdapterView(convertView));
		}
		
		AdapterView adapterView = (AdapterView) convertView.getTag();
		// Both lists share the same position because setServerInfos filled appBeans in the order
		// of serverInfos.
		adapterView.setContent(serverInfos.get(position),appBeans.get(position));
		return convertView;
	}
	
	private class AdapterView{
		//头像
		private QPImageView list_content_kfb_siv;
		//开服区号
		private TextView gamepartion;
		//开服日期
		private TextView opendate;
		//开服时间
		private TextView opentime;
		//开服游戏名字
		private TextView gamename;
		
		//下载按钮
		private ProgressButton ctl_btn;
		
		public AdapterView(View view) {
			list_content_kfb_siv = (QPImageView) view.findViewById(R.id.list_content_kfb_siv);
			gamepartion = (TextView) view.findViewById(R.id.gamepartion);
			opendate = (TextView) view.findViewById(R.id.opendate);
			opentime = (TextView) view.findViewById(R.id.opentime);
			gamename = (TextView) view.findViewById(R.id.gamename);
			ctl_btn = (ProgressButton) view.findViewById(R.id.ctl_btn);
		}
		
		public void setContent(ServerInfo serverInfo, final AppBean appBean){
			list_content_kfb_siv.setImageUrl(appBean.getHeadPath());
			gamepartion.setText(serverInfo.getGamepartion());
			opendate.setText(serverInfo.getOpendate());
			opentime.setText(serverInfo.getOpentime());
			gamename.setText(serverInfo.getGamename());
			//判断是游戏列表还是开服表
			if(is_game_open){//开服表不显示下载
				ctl_btn.setVisibility(View.GONE);
			}else{
				ctl_btn.setVisibility(View.VISIBLE);
				ctl_btn.setAppbean(appBean);
				ctl_btn.setTag(0);
				// The label is recomputed from the bean on every bind so a recycled button does
				// not show another game's state.
				ctl_btn.setText(ButtonManage.ButtonWordSet(appBean));
				ctl_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ButtonManage.ButtonDown(appBean, context);
					}
				});
			}
		}
	}

	private class RefreshThread extends Thread{
		
		/**
		 * Volatile so that setIs_refresh, called from stopRefresh on another thread, is seen by
		 * the loop.
		 */
		private volatile boolean is_refresh = false;
		public RefreshThread() {
			is_refresh = true;
		}
		
		@Override
		public void run() {
			super.run();
			while(this.is_refresh){
				if(appBeans != null){
					QPPApplication.downloadGlobal.setState(appBeans);
				}
				// Unlike the appBeans check above, a redraw message is posted on every tick, even
				// when no state was updated.
				handler.sendEmptyMessage(0);
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		public boolean isIs_refresh() {
			return is_refresh;
		}

		public void setIs_refresh(boolean is_refresh) {
			this.is_refresh = is_refresh;
		}
		
	}

}
