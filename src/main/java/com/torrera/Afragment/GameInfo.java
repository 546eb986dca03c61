/*
 * Shows the details of one game, keeps its download button current and lets the user open
 * screenshots or start a download. lazyLoad requests the details only while appBeans is null, and
 * it always starts a RefreshThread. Once a second that thread hands appBeans to the shared
 * download tracker and posts a message, and handler then redraws the progress button. onInvisible
 * stops the thread. loaded fills every view from the single parsed AppBean and stores appSize,
 * which handler shows beside the button while the state is 0.
 */
package com.torrera.Afragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velsaria.R;
import com.torrera.QPPApplication;
import com.torrera.ShowBigImage;
import com.torrera.adapter.ImagViewAdapter;
import com.velsaria.downlode.AppBean;
import com.velsaria.downlode.ButtonManage;
import com.torrera.http.HttpGetAsyn;
import com.torrera.http.LoadListen;
import com.torrera.http.XHLog;
import com.torrera.util.StringFormat;
import com.torrera.util.Util;
import com.torrera.view.HorizontalListView;
import com.torrera.view.ProgressButton;
import com.torrera.view.QPImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 游戏资讯
 *
 */
public class GameInfo extends FragmentParent implements View.OnClickListener,
		AdapterView.OnItemClickListener, LoadListen {

	private static final String TAG = "com.velsaria.Afragment.GameInfo";
	
	private String game_id;
	private List<AppBean> appBeans;

	private View game_info_zhankai;
	/**
	 * This is true while the description shows all of its lines. Clicks on game_info_zhankai
	 * switch it.
	 */
	private boolean is_zhankai = false;
	private ProgressButton game_info_down;

	// 网络请求的数据
	private ImageView info_app_star;// 星星View
	private TextView info_app_download_count;// 下载次数
	private TextView info_app_version;// 版本信息
	private TextView info_app_type;// 版本类型信息
	private TextView info_app_date;// 时间信息
	private TextView info_app_download_title;// 下载标题
	private TextView info_app_info_content;// 详细描述
	private TextView info_app_money;
	private TextView info_app_size;// 尺寸
	private HorizontalListView game_info_hlv;// 内容--图片
	private QPImageView info_app_icon;// 图标

	public String getGame_id() {
		return game_id;
	}

	public void setGame_id(String game_id) {
		this.game_id = game_id;
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void lazyLoad() {
		// When appBeans is still null, the details have not loaded yet. Once they have, becoming
		// visible again only restarts polling.
		if (appBeans == null) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("gameid", game_id);
			HttpGetAsyn httpGetAsyn = new HttpGetAsyn(
					"http://games.example/mgame/gameinfo", params);
			httpGetAsyn.setLoadListen(this);
			httpGetAsyn.request();
		}
		refreshThread = new RefreshThread();
		refreshThread.start();
	}
	
	@Override
	protected void onInvisible() {
		super.onInvisible();
		// stopRefresh only clears a flag, so the thread ends after its current sleep, up to one
		// second later.
		if(refreshThread != null){
			refreshThread.stopRefresh();
			refreshThread = null;
		}
	}

	@Override
	public View getView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.gameinfomation, null);

		// 图标
		info_app_icon = (QPImageView) view.findViewById(R.id.info_app_icon);
		// 星星
		info_app_star = (ImageView) view.findViewById(R.id.info_app_star);
		// 下载次数
		info_app_download_count = (TextView) view
				.findViewById(R.id.info_app_download_count);
		// 版本
		info_app_version = (TextView) view.findViewById(R.id.info_app_version);
		// 类型
		info_app_type = (TextView) view.findViewById(R.id.info_app_type);
		// 更新时间
		info_app_date = (TextView) view.findViewById(R.id.info_app_date);
		// 下载标题
		info_app_download_title = (TextView) view
				.findViewById(R.id.info_app_download_title);
		// 游戏展开
		game_info_zhankai = view.findViewById(R.id.game_info_zhankai);
		game_info_zhankai.setOnClickListener(this);
		info_app_info_content = (TextView) view
				.findViewById(R.id.info_app_info_content);

		// 下载
		game_info_down = (ProgressButton) view.findViewById(R.id.game_info_down);
		// 监听事件
		game_info_down.setOnClickListener(this);
		
		game_info_hlv = (HorizontalListView) view
				.findViewById(R.id.game_info_hlv);
		game_info_hlv.setOnItemClickListener(this);

		return view;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.game_info_zhankai:
			// The collapsed state caps the description at 2 lines and shows the expand control.
			// The expanded state lifts the cap and makes the control INVISIBLE, which keeps its
			// layout space.
			if (is_zhankai) {
				is_zhankai = false;
				game_info_zhankai.setVisibility(View.VISIBLE);
				info_app_info_content.setMaxLines(2);
			} else {
				is_zhankai = true;
				game_info_zhankai.setVisibility(View.INVISIBLE);
				info_app_info_content.setMaxLines(Integer.MAX_VALUE);
			}
			break;
		case R.id.game_info_down:
			// 数据未加载完成时忽略点击
			if (appBeans != null)
				ButtonManage.ButtonDown(appBeans.get(0), getActivity());
			break;
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// appBeans is not checked here because the image strip gets its adapter only in loaded,
		// after appBeans is filled. The cast needs getImgs to return an ArrayList at runtime.
		Intent intent = new Intent(getActivity(), ShowBigImage.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		intent.putExtra("position", position);
		intent.putStringArrayListExtra("imgs",
				(ArrayList<String>) appBeans.get(0).getImgs());
		startActivity(intent);
	}

	@Override
	public void startLoad() {

	}

	@SuppressLint("NewApi")
	@Override
	public void loaded(String response) {
		XHLog.e(TAG, response);
		try {
			JSONObject jo = new JSONObject(response);
			if (jo.getInt("code") == 200) {
				// The list always holds exactly one bean, and every reader uses get(0).
				appBeans = new ArrayList<AppBean>();
				appBeans.add(AppBean.getAppBean(jo.getJSONObject("data")));
				info_app_star.setImageResource(R.drawable.star0);
				AppBean appBean = appBeans.get(0);
				info_app_icon.setImageUrl(appBean.getHeadPath());
				info_app_star.setImageResource(appBean.getStar());
				info_app_download_count.setText("下载:"
						+ Util.times_format(appBean.getDownNum()));
				info_app_version.setText("版本:" + appBean.getVersionName());
				info_app_type.setText("类型:" + appBean.getType());
				
				// The size is kept for handler rather than shown here. For example, a formatted
				// size of 12.5 becomes "(12.5MB)".
				appSize = "(" + StringFormat.formatToString(appBean.getSize()) + "MB)";
				info_app_date.setText("时间:" + appBean.getTime());
				if (appBean.getName() != null
						&& appBean.getName().length() > 7)// 名称过长时缩小字号
					info_app_download_title.setTextSize(13);
				info_app_download_title.setText(appBean.getName());
				info_app_download_title.setText(appBean.getName());
				info_app_info_content.setText(appBean.getMemo());
				game_info_hlv
						.setAdapter(new ImagViewAdapter(getActivity(), appBean
								.getImgs()).setIs_appinfo(true));
				// This view is hidden only after every field has been filled. An exception earlier
				// in the block leaves it showing.
				view.findViewById(R.id.gameinfomation_ll).setVisibility(
						View.GONE);
			} else {
				Toast.makeText(getActivity(), jo.getString("msg"),
						Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			// If parsing fails after appBeans was assigned, appBeans stays non-null, so lazyLoad
			// will not request the details again.
			e.printStackTrace();
		}
	}

	@Override
	public void loadDeafalt(String response) {
		XHLog.e(TAG, "loadDeafalt");
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the fragment, so the
	 * button is updated there and not on RefreshThread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (appBeans != null) {
				int state = appBeans.get(0).getState();
				if (state == 0) {
					// appSize can still be null if loaded threw between filling appBeans and
					// setting the size.
					if (appSize == null)
						appSize = "";
					game_info_down.setAppbean(appBeans.get(0), appSize);
				} else
					game_info_down.setAppbean(appBeans.get(0));
				game_info_down.setTag(0);
			}
		}
	};

	private String appSize;
	
	private RefreshThread refreshThread;

	private class RefreshThread extends Thread{
		/**
		 * The flag is volatile so that the write from stopRefresh on another thread is seen by the
		 * loop.
		 */
		private volatile boolean refresh = false;
		public RefreshThread() {
			refresh = true;
		}
		
		@Override
		public void run() {
			super.run();
			while (refresh) {
				if (appBeans != null) {
					// The shared list goes to the application-wide downloadGlobal before each UI
					// message, so handler reads the state that was just set.
					QPPApplication.downloadGlobal.setState(appBeans);
				}
				// A message is sent every second even before the data arrives. handler ignores it
				// until appBeans exists.
				handler.sendEmptyMessage(0);
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					// An interrupt is only logged. The loop ends only when the flag is cleared.
					e.printStackTrace();
				}
			}
		}
		
		public void stopRefresh(){
			refresh = false;
		}
	}
}
