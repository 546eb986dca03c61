/*
 * Shows the detail screen for one game and keeps its download button and progress bar up to date.
 * The game comes either as a serialized AppBean extra, which goes straight into listApp, or, when
 * that extra is absent, from a server request. In the server path the first parsed result is given
 * its download state and then added to listApp. In both paths initView fills the views only after
 * listApp holds the game. While the screen is resumed, a MyThread posts a message to handler about
 * once per timer_tick milliseconds, and handler refreshes the game's state and redraws the
 * download text and bar on the main thread; onPause ends that loop.
 */
package com.velsaria.access;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velsaria.R;
import com.velsaria.adapter.AppInfoImgAdapter;
import com.velsaria.adapter.HorizontaImgAdapter;
import com.velsaria.common.VelsariaContext;
import com.velsaria.downlode.AppBean;
import com.velsaria.downlode.ButtonManage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.velsaria.util.CollectionUtils;
import com.velsaria.util.DownManager;
import com.velsaria.util.HorizontaImagerLayout;
import com.velsaria.util.JsonUtil;
import com.velsaria.util.MathUtil;
import com.velsaria.util.SmartImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class QiPaGameInformationActivity extends BaseActivity { // 游戏详情界面
	/**
	 * horizonImg and imgCollection are public static, so they point to the views of whichever
	 * screen last ran initView.
	 */
	public static HorizontaImagerLayout horizonImg;
	public static ImageView imgCollection;
	private static Gallery gallery;
	private static Gallery galleryBig;
	private SmartImageView info_app_icon;
	private ImageView info_app_star;
	private TextView info_app_download_count;
	private TextView info_app_version;
	private TextView info_app_type;
	private TextView info_app_size;
	private TextView info_app_money;
	private TextView info_app_date;
	private TextView info_app_info_content;
	private Button info_app_info_ce;
	private ImageView info_down_stutas;
	private TextView info_down_message;
	private ProgressBar progress;
	private HorizontaImgAdapter imgAdater;
	private AppInfoImgAdapter adapter;
	private AppInfoImgAdapter adapterBig;
	public VelsariaContext mVelsariaContext;
	/**
	 * True while the description is expanded to CeInfoAppContentMaxLine lines; false matches the
	 * collapsed CeInfoAppContentMinLine that initView applies.
	 */
	private boolean CeInfoAppContentFlag = false;
	private int CeInfoAppContentMaxLine = 100;
	private int CeInfoAppContentMinLine = 2;
	private ImageView info_back_icon_btn;
	/**
	 * appInfo belongs to this screen instance; it is set in onCreate or from the server
	 * response.
	 */
	private AppBean appInfo;// 传递过来的实体类
	/**
	 * Game name and id from the launching intent; only index 1, the id, is read, to build the
	 * request query.
	 */
	private String[] gameNameAndGameNameID;
	private DownManager downManager;
	/**
	 * Written on the main thread in onResume and onPause and read by the timer thread, hence
	 * volatile; the same holds for timer_thread.
	 */
	private volatile boolean timer_flag = false;
	private volatile MyThread timer_thread;
	/**
	 * Delay in milliseconds between two refresh messages from the timer thread.
	 */
	private int timer_tick = 1000;
	/**
	 * update_img has the same value, 1, as the message MyThread sends, and handler ignores
	 * msg.what, so both lead to the same refresh; update_progress is never sent in this class.
	 */
	private static final int update_img = 1;
	private static final int update_progress = 2;
	/**
	 * Download state returned by downManager in the server path, which onSuccess also copies into
	 * appInfo.
	 */
	private int status;
	/**
	 * Element 0 is the game shown: displayProgressBar and the download click both read it, and it
	 * is only added once appInfo is known, so an empty list means the game has not arrived yet.
	 */
	private List<AppBean> listApp = new ArrayList<AppBean>(); // 游戏详情界面 只有一个对象(应用)
																// 所以只需要创建集合对象
																// 存一个对象即可
																// 然后在那这个对象来判断他的下载状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gameinfomation);
		appInfo = (AppBean)this.getIntent().getExtras().getSerializable("appbean"); //获取序列化 对象转型
		gameNameAndGameNameID = this.getIntent().getStringArrayExtra("gameNameAndGameNameIdName"); //获取name 和ID
		mVelsariaContext = BaseActivity.mVelsariaContext;
		downManager = mVelsariaContext.getDownmanager();

		// Without a passed game the views stay unfilled until the request in setAppIfo returns, so
		// initView then runs from its callback instead of here.
		if(appInfo != null) {
			listApp.add(appInfo); //游戏对象
			initView();
		}else {
			setAppIfo();
		}
	}
	
	/**
	 * Sends the request asynchronously and returns at once, so the value returned is appInfo as it
	 * was before the response; on arrival the callback sets appInfo, fills listApp and calls
	 * initView, which it can do because the handler was made on the main thread and its callbacks
	 * run there.
	 */
	public AppBean setAppIfo() { //数据
		
		AsyncHttpClient client = new AsyncHttpClient();
		// The game asked for by the id of the name and id extras, when they are given.
		client.get("http://app.gamebox.example/box-searchgamelist" + (gameNameAndGameNameID == null ? ""
				: "?tag=51&gameid=" + gameNameAndGameNameID[1]), new AsyncHttpResponseHandler() {
			
			@Override  //返回 标识 | 头信息 byte数据 String转型 好处理
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Other success codes fall through without showing anything.
				if(200 == statusCode) { //判断标识
				// The body is decoded with the platform default charset; no game found fails as a
				// failed request does.
				List<AppBean> apps = JsonUtil.parseJsonToTuiJian(new String(responseBody));
				if (apps == null || apps.isEmpty()) {
					// Reuses the failure path so an empty result shows the same toast; the return
					// keeps initView from running with no game.
					onFailure(statusCode, headers, responseBody, null);
					return;
				}
				AppBean appBean = apps.get(0); //数据接 获取数据 拿到键值
				
				appInfo = appBean; //对象赋值设置
				status = downManager.getstaute(appInfo.getGameId(), appInfo.getPage(), appInfo);
				appInfo.setState(status); //状态机调用
				// States 2, 4, 5 and 8 keep the stored progress; any other state, for example 0 or
				// 3, resets progress to 0 so the bar starts empty.
				switch (status) { //其余状态进度清零
				case 2:
				case 4:
				case 5:
				case 8:
					break;
				default:
					appInfo.setProgress(0);
					break;
				}
				// Must be added before initView, because its closing displayProgressBar call reads
				// element 0.
				listApp.add(appInfo); //游戏对象
				initView(); //调用
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(QiPaGameInformationActivity.this, "获取游戏详情失败", Toast.LENGTH_SHORT).show();
			}
		});
		return appInfo;
	}
	
	

	/**
	 * 定时刷新下载状态
	 */
	private class MyThread extends Thread {
		@Override
		public void run() {
			// The identity check ends a thread left from an earlier resume: if onPause and
			// onResume both run within one sleep, timer_flag is true again but timer_thread now
			// names the new thread, so the old one exits instead of doubling the refresh rate.
			while (timer_flag && timer_thread == this) {
				// Views may only be touched on the main thread, so the loop just posts a message
				// and handler does the work.
				handler.sendEmptyMessage(1);
				try {
					sleep(timer_tick);
				} catch (InterruptedException e) {
					// An interrupt only cuts the current wait short; the loop then checks both
					// conditions again.
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 刷新下载状态和进度条
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message, whatever its what value, has downloadGlobal update the state of the
			// listed game before the redraw.
			QiPaApplication.downloadGlobal.setState(listApp);
			displayProgressBar();
		}
	};

	@Override
	protected void onResume() {
		// Starts a thread only if none is meant to be running, so a resume without a pause in
		// between adds no second loop.
		if (!timer_flag) {
			timer_flag = true;
			MyThread thread = new MyThread();
			timer_thread = thread;
			thread.start();
		}

		super.onResume();
	}

	@Override
	protected void onPause() {
		// The timer thread sees this only after its current sleep, so at most one more message is
		// posted after the pause.
		timer_flag = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 初始化
	 */
	private void initView() {

		// Requires appInfo to be set, since every value shown comes from it, and listApp to hold
		// the game for displayProgressBar at the end.
		imgCollection = (ImageView) findViewById(R.id.imgCollection);
        imgCollection.setImageResource(R.drawable.qp_collection );
		info_app_icon = (SmartImageView) findViewById(R.id.info_app_icon);
		//第二第三个参数为默认图片
		info_app_icon.setImageUrl(appInfo.getHeadPath(), R.drawable.adv_default,R.drawable.adv_default);
		info_app_star = (ImageView) findViewById(R.id.info_app_star);
		setStarImage(appInfo.getStar());
		info_app_download_count = (TextView) findViewById(R.id.info_app_download_count);
		info_app_download_count
				.setText(getString(R.string.app_info_download) + appInfo.getDownNum());
		info_app_version = (TextView) findViewById(R.id.info_app_version);
		info_app_version.setText(getString(R.string.app_info_version) + appInfo.getVersionName());
		info_app_type = (TextView) findViewById(R.id.info_app_type);
		info_app_type
				.setText(getString(R.string.app_info_type) + appInfo.getType());
		info_app_money = (TextView) findViewById(R.id.info_app_money);
		info_app_size = (TextView) findViewById(R.id.info_app_size);
		info_app_size.setText(getString(R.string.app_info_size)
				+ MathUtil.formatToString(appInfo.getSize()) + " MB");
		info_app_date = (TextView) findViewById(R.id.info_app_date);
		info_app_date.setText(getString(R.string.app_info_date) + appInfo.getTime());
		info_app_info_content = (TextView) findViewById(R.id.info_app_info_content);
		// Starts collapsed to match CeInfoAppContentFlag being false, so the first tap on the
		// toggle button expands it.
		info_app_info_content.setMaxLines(CeInfoAppContentMinLine);
		info_app_info_content.setText(appInfo.getMemo());  //游戏详情
		System.out.println(appInfo.getMemo());
		info_app_info_ce = (Button) findViewById(R.id.info_app_info_ce); // 点击看是详情就是详情 再点一次变少   按钮
		info_app_info_ce.setOnClickListener(new AppInfoOnClickListener());
		horizonImg = (HorizontaImagerLayout) findViewById(R.id.horizontaImgLayout);  //轮播图
		gallery = (Gallery)findViewById(R.id.gallery);
		// The same image list feeds three adapters: the horizontal strip, the small gallery and
		// the big gallery, whose adapter is only attached on a thumbnail click.
		imgAdater = new HorizontaImgAdapter(this,appInfo.getImgs()); //设置适配器 
		horizonImg.setAdapter(imgAdater);
        System.out.println(appInfo.getImgs()==null?"是空的":"不是空的");
		adapter = new AppInfoImgAdapter(this,appInfo.getImgs());  //小图 点击后切换到大图Gallery
		gallery.setAdapter(adapter);
		galleryBig = (Gallery)findViewById(R.id.galleryBig);
		adapterBig = new AppInfoImgAdapter(this,appInfo.getImgs(),"big");
		
		gallery.setOnItemClickListener(new AppInfoImgOnClickListener());
		/**
		 * 刷新下载
		 */

		info_down_stutas = (ImageView) findViewById(R.id.info_down_stutas);//下载按钮
		info_down_message = (TextView) findViewById(R.id.info_down_message);//按钮状态机解析    下载 下载中 暂停  安装
		progress = (ProgressBar) findViewById(R.id.info_down_pb);//进度条
		progress.setProgress(0);
		// The icon, label and bar share one action: a click on any of them goes through
		// ButtonManage.ButtonDown for the game in listApp.
		info_down_stutas.setOnClickListener(new AppInfoOnClickListener());//注册 类实例
		info_down_message.setOnClickListener(new AppInfoOnClickListener());
		progress.setOnClickListener(new AppInfoOnClickListener());
		// Draws the current state at once instead of waiting up to one timer tick.
		displayProgressBar();//显示下载状态
		
		imgCollection.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Uses the game id of appInfo at click time.
				CollectionUtils.getInstance().getCollection(QiPaGameInformationActivity.this, appInfo.getGameId());
			}
		});
	}
	
	/**
	 * Swaps the small gallery for the big one when a thumbnail is picked, and a click in the big
	 * gallery swaps them back; the clicked position is only used in the toast.
	 */
	private class AppInfoImgOnClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			Toast.makeText(QiPaGameInformationActivity.this, "点击了第"+arg2+"张图片", Toast.LENGTH_SHORT).show();
			galleryBig.setVisibility(View.VISIBLE);
			galleryBig.setAdapter(adapterBig);
			gallery.setVisibility(View.GONE);
			galleryBig.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					gallery.setVisibility(View.VISIBLE);
					galleryBig.setVisibility(View.GONE);
				}
			});
		}
		
	}
	
	/**
	 * Posts message 1, which handler treats like a timer tick: it refreshes the download state and
	 * progress bar.
	 */
	public void refreshImg() {
		handler.sendEmptyMessage(update_img);
	}
	

	/**
	 * 点击事件
	 */
	private class AppInfoOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// One listener serves several views and picks the action by view id; ids without a
			// case do nothing.
			switch (v.getId()) {
			case R.id.info_app_info_ce:
				CeInfoAppContent();
				break;
			case R.id.top_view_img: //返回按钮
				finish();
				break;

			case R.id.info_down_pb:
			case R.id.info_down_stutas:
			case R.id.info_down_message:
				// Acts on element 0; these views only get this listener in initView, after listApp
				// received its game.
				ButtonManage.ButtonDown(listApp.get(0), QiPaGameInformationActivity.this);
				break;
			}
		}
	}

	/**
	 * 设置星星
	 * 
	 * @param star
	 */
	private void setStarImage(int star) { //数字转型资源ID
		int id = 0;
		switch (star) {
		case 0:
			id = R.drawable.star0;
			break;
		case 1:
			id = R.drawable.star1;
			break;
		case 2:
			id = R.drawable.star2;
			break;
		case 3:
			id = R.drawable.star3;
			break;
		case 4:
			id = R.drawable.star4;
			break;
		case 5:
			id = R.drawable.star5;
			break;
		}
		if (id != 0) {
			info_app_star.setBackgroundResource(id);
		}
	}

	/**
	 * 查看更多详细信息
	 */
	@SuppressWarnings("deprecation")
	private void CeInfoAppContent() {
		// Each tap flips between collapsed, 2 lines with background app_info_c, and expanded, 100
		// lines with app_info_e.
		if (CeInfoAppContentFlag) { //判断数据变化
			CeInfoAppContentFlag = false;
			info_app_info_ce.setBackgroundDrawable(getResources().getDrawable(R.drawable.app_info_c));
			info_app_info_content.setMaxLines(CeInfoAppContentMinLine);//点击高度
		} else {
			CeInfoAppContentFlag = true;
			info_app_info_ce.setBackgroundDrawable(getResources().getDrawable(R.drawable.app_info_e));
			info_app_info_content.setMaxLines(CeInfoAppContentMaxLine);
		}
	}

	/**
	 * 设置下载
	 * 
	 *            游戏详情界面 只有一个对象 所以只创建集合对象 存一个对象即可
	 */
	private void displayProgressBar() {
		// The check keeps the timer away from unfilled views, since onResume starts it and can run
		// before the server response has added the game.
		if (listApp.size() > 0) {
			info_down_message.setText(ButtonManage.ButtonWordSet(listApp.get(0)));
			// The bar gets the game's stored progress divided by its size.
			progress.setProgress(listApp.get(0).getProgress() / listApp.get(0).getSize());
		}
	}
}
