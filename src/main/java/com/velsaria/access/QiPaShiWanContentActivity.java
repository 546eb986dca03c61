/*
 * Shows one trial-play task and keeps its action button in step with the game's download state.
 * onCreate reads a serialized ShiWan from the launching intent and fetches the matching game
 * record. Only after that record arrives does setView bind the widgets and start MyThread.
 * MyThread posts to mHandler about once a second while bj is true, and mHandler recomputes the
 * button label. onPause clears bj and onResume sets it again, restarting the thread if one
 * existed. Clicking the button either claims the task through lingqu or hands the app to
 * ButtonManage.
 */
package com.velsaria.access;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velsaria.R;
import com.velsaria.adapter.ShiWanContentAdapter;
import com.velsaria.common.VelsariaContext;
import com.velsaria.downlode.AppBean;
import com.velsaria.downlode.ButtonManage;
import com.velsaria.entity.ShiWan;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.velsaria.http.MyAsyncHttpClient;
import com.velsaria.util.JsonUtil;
import com.velsaria.util.ServiceGiftBagModule;
import com.velsaria.util.SmartImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class QiPaShiWanContentActivity extends Activity implements View.OnClickListener{
	private Context context;
	private Intent intent;
	private Integer integer;
	private TextView content,name,get_task,start_time,end_time,ps,shi_wan_content_time;
	private ListView lv;
	private ShiWanContentAdapter adapter;
	private SmartImageView head;
	private List<AppBean> listData;
	private ImageView iv;
	private ShiWan shiwan;
	private String token;
	private String receivemission = "http://app.gamebox.example/mission-receivemission";
	private VelsariaContext mVelsariaContext;
	// 存储那个东西的标记
	private int biaoji = 0;
	// 控制刷新线程是否继续运行的标记
	private volatile boolean bj = true;
	private Thread mThread;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shi_wan_content);
		context = this;
		mVelsariaContext = QiPaApplication.getInstance().getVelsariaContext();
		intent = getIntent();
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		 
		// The extra must hold a Serializable ShiWan under this key; without it getExtras or the
		// cast fails before any request is made.
		shiwan = (ShiWan) intent.getExtras().getSerializable("com.tutor.objecttran.ser");//游戏对象
		
		// The result comes back through the success or failure override below; both are applied to
		// this activity's fields and context.
		new MyAsyncHttpClient("http://app.gamebox.example/box-searchgamelist?tag=51&gameid=" + shiwan.getGame_id() ) {
			
			@Override
			public void success(String results) {
				
				List<AppBean> beans = JsonUtil.parseJsonToTuiJian(results);
				// With no records, no view is bound and no thread starts, so the screen stays
				// empty apart from the toast.
				if (beans.isEmpty()) {
					ServiceGiftBagModule.getToast("链接服务器失败", context);
					return;
				}
				// Only the first record is used, and it becomes the AppBean that every later
				// label, click and state refresh reads.
				shiwan.setAppBean(beans.get(0));
				setView();
				// The thread starts only here, after setView, because mHandler writes to get_task
				// and listData, which are null until then.
				mThread = new MyThread();
				mThread.start();
			}
			
			@Override
			public void failure(String results) {
				ServiceGiftBagModule.getToast(results, context);
			}
		};
		
		
	}
	// 初始化控件
	private void setViewContent(){
		name.setText("<<" + shiwan.getAppBean().getName()
				+ ">>试玩任务");
		// The label rule is the same one mHandler applies each tick: not claimed gives the claim
		// text, and claimed with state 6 gives the start text. Any other state takes its label
		// from ButtonManage.
		if (shiwan.isReceive() == true) {
			if(shiwan.getAppBean().getState() == 6){
				get_task.setText("开始任务");
			}else{
				get_task.setText(ButtonManage
						.ButtonWordSet(shiwan.getAppBean()));
			}
			
		} else {
			get_task.setText("领取任务");
		}
		get_task.setOnClickListener(this);
		start_time.setText("开始时间：" + shiwan.getStartTime());
		end_time.setText("结束时间：" + shiwan.getEndTime());
		content.setText("任务描叙：" + shiwan.getContent());
		ps.setText("Ps：" + shiwan.getPs());
		adapter = new ShiWanContentAdapter(lv, this,
				shiwan.getChilds(),shiwan);
		lv.setAdapter(adapter);
		// listData holds just the bean set in setView, so index 0 is the task's own app.
		head.setImageUrl(listData.get(0).getHeadPath());
		// A true mission type means minutes and false means days; for example, gametime 30 with
		// true shows "已试玩：30分钟".
		shi_wan_content_time.setText("已试玩：" + shiwan.getGametime() + (shiwan.getMission_type()?"分钟":"天"));
	}
	// 定时器意图终止
	@Override
	protected void onPause() {
		super.onPause();
		// The running thread sees this only at its next loop check, so it may post once more, up
		// to about a second later.
		bj = false;
	}
	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("heheheheh");
		bj = true;
		// mThread is null until the game record has loaded, so nothing starts on the first resume.
		// A thread still sleeping from before the pause is alive and keeps looping, because bj is
		// true again.
		if (mThread != null && !mThread.isAlive()) {
			mThread = new MyThread();
			mThread.start();
		}
	}
	private void setView() {
		ServiceGiftBagModule.getView("任务详情",context);
		listData = new ArrayList<AppBean>();
		listData.add(shiwan.getAppBean());
		content = (TextView)findViewById(R.id.shi_wan_content_content);
		name = (TextView)findViewById(R.id.shi_wan_content_name);
		get_task = (TextView)findViewById(R.id.shi_wan_content_get_task);
		start_time = (TextView)findViewById(R.id.shi_wan_content_start_time);
		end_time = (TextView)findViewById(R.id.shi_wan_content_end_time);
		ps = (TextView)findViewById(R.id.shi_wan_content_ps);
		lv = (ListView)findViewById(R.id.shi_wan_content_lv);
		head = (SmartImageView) findViewById(R.id.shi_wan_content_head);
		shi_wan_content_time = (TextView)findViewById(R.id.shi_wan_content_time);
		setViewContent();
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// listData is given to the global download object before the label is recomputed from
			// the same bean.
			QiPaApplication.downloadGlobal.setState(listData);
			if (shiwan.isReceive() == true) {
				if(shiwan.getAppBean().getState() == 6){
					get_task.setText("开始任务");
				}else{
					get_task.setText(ButtonManage
							.ButtonWordSet(shiwan.getAppBean()));
				}
			} else {
				get_task.setText("领取任务");
			}
			System.out.println("走没走");
		};
	};
	// 类的子线程,用来定时改变下载之类的内容
	private class MyThread extends Thread {
		@Override
		public void run() {
			while (bj) {
				// The message number is never read; every message triggers the same refresh.
				mHandler.sendEmptyMessage(1);
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 获取任务
		case R.id.shi_wan_content_get_task:
			if (shiwan.isReceive() == false) {// 还没领取任务
				lingqu();
			} else {// 领取了任务之后进行这个
				// Once claimed, every click goes to ButtonManage with the task's app, whatever the
				// current label says.
				ButtonManage.ButtonDown(shiwan.getAppBean(),context);
				 
				
			}
			break;
		default:
			break;
		}

	}

	// 点击领取任务的函数
	private void lingqu() {
		// The token is read again on each claim, so a fresh login is picked up.
		token = ServiceGiftBagModule.getToken(context);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(receivemission + "?mid=" + shiwan.getId() 
				+ "&token=" + token, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Only status 200 is parsed; any other status that reaches here gets the
						// server-failure toast.
						if(200 == statusCode){
							try {
								JSONObject jb = new JSONObject(new String(responseBody));
								int code = new Integer(jb.getString("code"));
								switch (code) {
								case 1:
									ServiceGiftBagModule.getToast("领取任务成功", context);
									// Marking the task claimed makes the next handler tick switch
									// the label away from the claim text. The download action then
									// starts right away.
									shiwan.setReceive(true);
									ButtonManage.ButtonDown(shiwan.getAppBean(),context);
									break;
								case 2:
									ServiceGiftBagModule.getToast("任务已领取", context);
									break;
								case 3:
									ServiceGiftBagModule.getToast("请重新登陆", context);
									break;
								case 4:
									ServiceGiftBagModule.getToast("任务领取失败", context);
									break;
								// Codes other than 1 to 4 are ignored with no message.
								default:
									break;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{
							ServiceGiftBagModule.getToast("链接服务器失败", context);
						}
						
					}
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						// Any request failure, whatever its status or cause, shows the same
						// no-network toast.
						ServiceGiftBagModule.getToast("无网络", context);
				}
		});
	}
	
	
}
