/*
 * Feeds a list of game servers split under three heading rows: one at position 0, one after the
 * servers that open today, and one after those that open tomorrow. getItemViewType rebuilds the
 * today, tomorrow and yesterday groups from each server's open date. getView uses the first two
 * group sizes both to place the headings and to turn a list position back into a server index.
 * setServerInfos keeps appBeans parallel to serverInfos, so one index reads both. When
 * is_game_open is false, startRefresh runs a thread that each second updates download state for
 * appBeans and redraws the list through the Handler, and stopRefresh ends it.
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
import com.torrera.util.DataUtils;
import com.torrera.view.ProgressButton;
import com.torrera.view.QPImageView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class OpenTableAdapter extends BaseAdapter {

	/**
	 * Every getItemViewType call rebuilds these lists, and getView reads only the sizes of the
	 * first two.
	 */
	private List<ServerInfo> serverInfos, sList1, sList2, sList3;
	private List<AppBean> appBeans;
	/**
	 * When true, rows hide the download button, and startRefresh and stopRefresh do nothing.
	 */
	private boolean is_game_open = true;
	private Context context;

	public OpenTableAdapter(Context context, List<ServerInfo> infos, boolean is_computing) {
		this.context = context;
		is_game_open = is_computing;
		setServerInfos(infos);
	}

	public List<ServerInfo> getServerInfos() {
		return serverInfos;
	}

	/**
	 * A null list leaves appBeans as it was; otherwise each server's AppBean goes in at the same
	 * index as the server.
	 */
	public void setServerInfos(List<ServerInfo> serverInfos) {
		this.serverInfos = serverInfos;
		if (serverInfos != null) {
			appBeans = new ArrayList<AppBean>();
			for (ServerInfo s : serverInfos) {
				appBeans.add(s.getAppBean());
			}
		}
	}

	/**
	 * A null or empty list gives no rows at all, not three bare headings; 5 servers give 8 rows.
	 */
	@Override
	public int getCount() {
		// the servers and the three day headings
		return serverInfos == null || serverInfos.isEmpty() ? 0 : serverInfos.size() + 3;
	}

	/**
	 * Returns the position itself, not the ServerInfo.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	private RefreshThread refreshThread;

	/**
	 * Each call starts a new thread, and only stopRefresh clears its flag.
	 */
	public void startRefresh() {
		if (!is_game_open) {
			refreshThread = new RefreshThread();
			refreshThread.start();
		}

	}

	/**
	 * Clearing the flag ends the loop after its current sleep, so a message that is already queued
	 * can still redraw the list once.
	 */
	public void stopRefresh() {
		if (!is_game_open)
			if (refreshThread != null) {
				refreshThread.setIs_refresh(false);
				refreshThread = null;
			}
	}

	static class viewHolder {
		TextView textView;
	}

	/**
	 * These values pick between the two layouts and must stay below getViewTypeCount.
	 */
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		viewHolder viewholder = null;
		// 获取当前的布局的类型
		int type = getItemViewType(position);

		switch (type) {

		case TYPE_1:// 第一种布局
			if (convertView == null) {
				viewholder = new viewHolder();
				view = View.inflate(context, R.layout.list_view_tag, null);

				viewholder.textView = (TextView) view.findViewById(R.id.addexam_list_item_text);
				view.setTag(R.id.converview_type1, viewholder);
			} else {
				view = convertView;
				viewholder = (viewHolder) view.getTag(R.id.converview_type1);
			}
			// Heading positions follow the group sizes: with 2 servers today and 3 tomorrow, the
			// headings sit at 0, 3 and 7.
			if (position == 0) {
				viewholder.textView.setText("┃ 今日开服");
			}

			if (position == sList1.size() + 1) {
				viewholder.textView.setText("┃  即将开服");
			}
			if (position == sList1.size() + sList2.size() + 2) {
				viewholder.textView.setText("┃  历史开服");
			}
			break;
		case TYPE_2:// 第二种布局
			if (convertView == null) {
				view = View.inflate(context, R.layout.list_content_kfb, null);
				AdapterView siv = new AdapterView(view);
				view.setTag(R.id.converview_type2, siv);

			} else {
				view = convertView;
			}

			AdapterView adapterView = (AdapterView) view.getTag(R.id.converview_type2);

			// 去掉各分组标签所占的位置
			if (position <= sList1.size() + 1) {
				position--;

			} else if (position <= (sList1.size() + sList2.size() + 1)) {
				position -= 2;
			} else {

				position -= 3;
			}
			adapterView.setContent(serverInfos.get(position), appBeans.get(position));

			break;

		}
		return view;
	}

	/**
	 * getView calls this for every row, so each call rescans the whole list and reruns the date
	 * checks.
	 */
	@Override
	public int getItemViewType(int position) {
		sList1 = new ArrayList<ServerInfo>();
		sList2 = new ArrayList<ServerInfo>();
		sList3 = new ArrayList<ServerInfo>();
		if (serverInfos != null) {
			for (ServerInfo s : serverInfos) {
				String date = s.getOpendate();
				// A date that fails to parse leaves the server in no group, but it still counts
				// toward the rows.
				try {
					// 今天的标签

					if (DataUtils.IsToday(date)) {
						sList1.add(s);
					}

					// 明天的标签

					if (DataUtils.IsTomorrow(date)) {
						sList2.add(s);
					}

					// 昨天的标签
					if (DataUtils.IsYesterday(date)) {
						sList3.add(s);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}

		}
		// The third heading follows today's and tomorrow's servers, so the size of the yesterday
		// group never changes the layout.
		if (position == 0 || position == sList1.size() + 1 || position == sList2.size() + sList1.size() + 2) {
			return TYPE_1;
		} else {
			return TYPE_2;
		}

	}

	@Override
	public	int getViewTypeCount() {
		return  2;
	}

	/**
	 * Polls download state in the background; is_refresh is volatile because stopRefresh writes it
	 * from another thread while run reads it.
	 */
	private class RefreshThread extends Thread {
		private volatile boolean is_refresh = false;

		public RefreshThread() {
			is_refresh = true;
		}

		@Override
		public void run() {
			super.run();
			while (is_refresh) {

				if (appBeans != null) {
					// Runs on this worker thread; the views are touched only when the message
					// below is handled.
					QPPApplication.downloadGlobal.setState(appBeans);
				}
				// Views must be refreshed on the Handler's thread, so the worker only posts a
				// message.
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

	/**
	 * Holds one server row's views; it is stored as the row's tag and refilled by setContent on
	 * each bind.
	 */
	private class AdapterView {

		private TextView gamepartion;
		private TextView opendate;
		private TextView opentime;
		private TextView gamename;
		private ProgressButton ctl_btn;
		private QPImageView list_content_kfb_siv;

		public AdapterView(View contentView) {
			list_content_kfb_siv = (QPImageView) contentView.findViewById(R.id.list_content_kfb_siv);
			gamepartion = (TextView) contentView.findViewById(R.id.gamepartion);
			opendate = (TextView) contentView.findViewById(R.id.opendate);
			opentime = (TextView) contentView.findViewById(R.id.opentime);
			gamename = (TextView) contentView.findViewById(R.id.gamename);
			ctl_btn = (ProgressButton) contentView.findViewById(R.id.ctl_btn);
		}

		public void setContent(ServerInfo info, final AppBean appBean) {

			list_content_kfb_siv.setImageUrl(appBean.getHeadPath());
			gamepartion.setText(info.getGamepartion());
			opendate.setText(info.getOpendate());
			opentime.setText(info.getOpentime());
			gamename.setText(info.getGamename());
			// When the button shows, its text comes from the app's download state, and a click
			// hands the app to ButtonManage.ButtonDown.
			if (is_game_open) {
				ctl_btn.setVisibility(View.GONE);
			} else {
				ctl_btn.setVisibility(View.VISIBLE);
				ctl_btn.setAppbean(appBean);
				ctl_btn.setTag(0);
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

	/**
	 * Built with no Looper argument, so it binds to the Looper of the thread that creates the
	 * adapter, and notifyDataSetChanged runs there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			OpenTableAdapter.this.notifyDataSetChanged();
		};
	};
}
