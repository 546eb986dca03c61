/*
 * Binds a list of AppBean records to game_item rows. Each row shows the icon, name, type,
 * formatted size, star image and download count, plus a ProgressButton whose click hands the bean
 * to ButtonManage.ButtonDown. startRefresh launches a background thread that, once a second,
 * passes the whole list to QPPApplication.downloadGlobal.setState and posts an empty message to
 * the handler. The handler then calls notifyDataSetChanged so visible rows redraw with current
 * state. stopRefresh clears the thread's loop flag, and the loop ends at its next check.
 */
package com.torrera.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsaria.R;
import com.torrera.QPPApplication;
import com.velsaria.downlode.AppBean;
import com.velsaria.downlode.ButtonManage;
import com.torrera.util.Util;
import com.torrera.view.ProgressButton;
import com.torrera.view.QPImageView;

import java.util.List;

/**
 * 游戏cell adapter
 *
 */
public class GameAdapter extends BaseAdapter {
	Context context;
	List<AppBean> appBeans;
	/**
	 * The running refresh thread; null until startRefresh is called and again after stopRefresh.
	 */
	Refresh refresh; 
	
	public GameAdapter(List<AppBean> appBeans, Context context) {
		super();
		this.appBeans = appBeans;
		this.context = context;
	}

	public int getCount() {
		
		return appBeans == null ? 0 : appBeans.size();
	}

	public Object getItem(int position) {
		
		// Returns the position itself rather than the bean; callers needing the record must index
		// appBeans.
		return position;
	}

	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A row is inflated only when no recycled view is offered; the ViewTag2 holder stored in
		// the tag keeps the child lookups so rebinding skips findViewById.
		if(convertView == null){
			convertView = View.inflate(context, R.layout.game_item, null);
			convertView.setTag(new ViewTag2(convertView));
		}
		ViewTag2 viewTag2 = (ViewTag2) convertView.getTag();
		viewTag2.setContent(appBeans.get(position));
		return convertView;
	}
	
	private class ViewTag2{
		//图标
		private QPImageView icon_iv;
		//标题
		private TextView title_tv;
		//游戏类型
		private TextView ver_tv;
		//大小
		private TextView size_tv;
		//星级
		private ImageView star_iv;
		//下载次数
		private TextView down_tv;
		//下载按钮
		private ProgressButton ctl_btn;
		public ViewTag2(View view) {
			icon_iv = (QPImageView) view.findViewById(R.id.icon_iv);
			title_tv = (TextView) view.findViewById(R.id.title_tv);
			ver_tv = (TextView) view.findViewById(R.id.ver_tv);
			size_tv = (TextView) view.findViewById(R.id.size_tv);
			star_iv = (ImageView) view.findViewById(R.id.star_iv);
			down_tv = (TextView) view.findViewById(R.id.down_tv);
			ctl_btn = (ProgressButton) view.findViewById(R.id.ctl_btn);
		}
		public void setContent(final AppBean appBean){
			icon_iv.setImageUrl(appBean.getHeadPath());
			title_tv.setText(appBean.getName());
			ver_tv.setText(appBean.getType());
			size_tv.setText(Util.formatToString(appBean.getSize()));
			// getStar must yield a drawable resource id, because it is passed straight to
			// setImageResource.
			star_iv.setImageResource(appBean.getStar());
			down_tv.setText(Util.times_format(appBean.getDownNum())+"下载");
			ctl_btn.setAppbean(appBean);
			ctl_btn.setTag(0);
			// The listener is replaced on every bind because recycled rows would otherwise keep
			// the click target of an earlier bean.
			ctl_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ButtonManage.ButtonDown(appBean, context);
				}
			});
		}
	}
	
	/**
	 * Created without an explicit Looper, so it runs on the thread that built the adapter; the
	 * worker thread only sends messages and never touches the views itself.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			notifyDataSetChanged();
		};
	};
	
	private class Refresh extends Thread{
		/**
		 * Volatile so that the write made by stopRefresh on another thread is seen by the loop in
		 * run.
		 */
		private volatile boolean is_refresh = false;
		public Refresh() {
			is_refresh = true;
		}
		@Override
		public void run() {
			super.run();
			while(this.is_refresh){
				// With a null or empty list nothing is updated and no redraw is posted for that
				// tick.
				if(appBeans != null && appBeans.size() > 0){
					QPPApplication.downloadGlobal.setState(appBeans);
					handler.sendEmptyMessage(0);
				}
				try {
					// Any exception, including an interrupt, is swallowed, so the loop stops only
					// when is_refresh is cleared.
					Refresh.sleep(1000);
				} catch (Exception e) {
				}
			}
		}
	}

	public void startRefresh(){
		refresh = new Refresh();
		refresh.start();
	}
	
	public void stopRefresh(){
		if(refresh != null){
			// The thread is not interrupted; it exits after finishing its current sleep, up to
			// about one second later.
			refresh.is_refresh = false;
			refresh = null;
		}
	}

}
