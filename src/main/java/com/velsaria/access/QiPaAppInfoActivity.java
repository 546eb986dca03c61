/*
 * Shows one game's detail screen as an ActivityGroup that hosts four child activities in a TabHost
 * (game info, gift bags, server-open table, strategy), switched by a RadioGroup. onCreate works
 * out the game id and start tab from intent extras. If the passed AppBean already has a head path
 * it builds the view at once; otherwise it fetches the record over HTTP and builds the view in the
 * success callback. initView wires the gallery views and calls setIntent to build the child
 * intents before adding the tabs. setCTBT must only run after initView, since it uses mTabHost and
 * the tab views. The back key closes the large-image overlay if it is open.
 */
package com.velsaria.access;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.velsaria.R;
import com.velsaria.adapter.AppInfoImgAdapter;
import com.velsaria.common.VelsariaContext;
import com.velsaria.common.RemoteImageView;
import com.velsaria.downlode.AppBean;
import com.torrera.entity.ServerInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.velsaria.util.DownManager;
import com.velsaria.util.GalleryFlow;
import com.velsaria.util.HorizontaImagerLayout;
import com.velsaria.util.JsonUtil;
import com.velsaria.util.ServiceGiftBagModule;
import com.velsaria.util.SmartImageView;

import java.util.List;

import org.apache.http.Header;

public class QiPaAppInfoActivity extends ActivityGroup implements
		RadioGroup.OnCheckedChangeListener {
	/**
	 * 查看游戏详情之后，上方图片滚动效果和最上面的图片滚动效果
	 */
	private static Gallery gallery;
	/**
	 * Static view fields are assigned in initView and stay null until it runs; onKeyDown checks
	 * gallery_Biglayout for that null.
	 */
	public static HorizontaImagerLayout horizontaImgBig;
	private List<ServerInfo> kafList;
	private DownManager downManager;
	public static TextView Gallery_big_text;
	public static LinearLayout gallery_Biglayout;
	public static LinearLayout visiblyLayout;
	public static  GalleryFlow bigGallery;
	public static RemoteImageView bigImage;//点击大图片的效果里面的图片显示
	private String[] gameNameAndGameNameID;
	private AppInfoImgAdapter adapter;
	private static Gallery galleryBig;
	private AppInfoImgAdapter adapterBig;
	// 游戏信息，礼包，开服表界面切换的TabHost
	private TabHost mTabHost;
	private String id;
	public VelsariaContext mVelsariaContext;
	private TextView info_down_message;
	private ProgressBar progress;
	private TextView app_infotv1;
	private TextView app_infotv2;
	private TextView app_infotv3;
	private TextView app_infotv4;
	
	private TextView info_app_name;
	private ImageView info_app_star;
	private SmartImageView info_app_icon;
	private TextView info_app_download_count;
	private TextView info_app_money;
	private TextView info_app_type;
	private TextView info_app_date;
	private TextView info_app_size;
	private TextView info_app_version;
	private TextView info_app_info_content;
	private Button info_app_info_ce;
	private ImageView info_back_icon_btn;
	private ImageView info_down_stutas;
	private Context context;
	private boolean CeInfoAppContentFlag = false;// 控制详情textview展开按钮
	private int CeInfoAppContentMaxLine = 100;// 详情最大显示行数
	private int CeInfoAppContentMinLine = 3;// 详情最小显示行数

	private RadioGroup mGroup;
	// 四个按钮
	private RadioButton app_game_infor;// 游戏信息
	private RadioButton app_strategy;// 游戏攻略
	private RadioButton app_bag;// 游戏号称礼包
	private RadioButton app_open;// 游戏开服表

	/**
	 * Tab tags: setCTBT selects tabs by these same strings, so changing one means changing both
	 * places.
	 */
	private String app_info_yxxx = "app_info_yxxx";
	private String app_info_lbxx = "app_info_lbxx";
	private String app_info_kfb = "app_info_kfb";
	private String app_info_gl = "app_info_gl";

	private int status;
	private static final int update_img = 1;
	private static final int update_progress = 2;

	// 定时刷新标志
	private boolean timer_flag = false;
	// 定时刷新时间
	private int timer_tick = 1000;
	
	/**
	 * Holds the bean passed as the "appbean" extra, or, when that is missing or has no head path,
	 * the first item of the HTTP result.
	 */
	private AppBean appInfo;

	/**
	 * Start tab index passed to setCTBT: 0 for info, 1 for gift bag, 3 for strategy; 2 is only
	 * reached through the radio group.
	 */
	private int page = 0;
	/**
	 * Child activity intents; setIntent fills them before initView adds the tabs whose content
	 * they are.
	 */
	private Intent yxxx = null;
	private Intent kfb = null;
	private Intent lbxx = null;
	private Intent strategy = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_info);
		context = this;


		appInfo = (AppBean) getIntent().getExtras().getSerializable("appbean");
		gameNameAndGameNameID = this.getIntent().getStringArrayExtra("gameNameAndGameNameIdName");

		id = getIntent().getStringExtra("id");
		
		// Id precedence: the bean's game id beats the "id" extra, and with neither the second
		// element of the name/id array is used and the gift-bag tab opens. Example: a bean whose
		// isStrategy is true gives page 3, the strategy tab.
		if(appInfo != null){
			id = appInfo.getGameId();
			if(appInfo.isStrategy()){
				page = 3;
			}else{
				page = 0;
			}
		}else if(id != null){
			page = 0;
		}else{
			id = gameNameAndGameNameID[1];
			page = 1;
		}
		
		// A bean with a head path counts as complete and is shown at once; otherwise the full
		// record is fetched by game id.
		if(appInfo != null && appInfo.getHeadPath() != null){
			initView();
			setCTBT(page);
		}else{
		
			/**
			 * 点击礼包过来的，游戏名称
			 * 点击搜索界面过来第一个参数是游戏头部，第二个参数是游戏的id
			 */
			AsyncHttpClient client = new AsyncHttpClient();
			// The handler runs later, so initView and setCTBT only happen after a response
			// arrives; until then the layout has no tabs.
			client.get("http://app.gamebox.example/box-searchgamelist?tag=51&gameid="+id, new AsyncHttpResponseHandler() {
	
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
	
					System.out.println("http://app.gamebox.example/box-searchgamelist?tag=51&gameid="+id);
					// Only status 200 is parsed; a null or empty list leaves the screen unbuilt
					// and shows no message.
					if(200 ==  statusCode){
						List<AppBean> appInfos = JsonUtil.parseJsonToTuiJian(new String(responseBody));
						if(appInfos != null && appInfos.size() != 0){
							// Only the first result is used.
							appInfo = appInfos.get(0);
							initView();
							setCTBT(page);
						}
					}else{
						
						ServiceGiftBagModule.getToast("连接服务器失败",context);
					}
	
				}
	
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					// Any transport failure shows a no-network toast and leaves the view unbuilt.
					ServiceGiftBagModule.getToast("无网络",context);
				}
			});
		}

	}

	@Override
	protected void onPause() {
		timer_flag = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	private void initView() {
			// The title comes from the name/id array when it is present, and otherwise from the
			// bean's name.
			ServiceGiftBagModule.getView(gameNameAndGameNameID == null ?appInfo.getName() : gameNameAndGameNameID[0] ,this);
			bigGallery= (GalleryFlow) findViewById(R.id.gallery_Big);
			// These listeners use Gallery_big_text and the layouts assigned further down; they
			// only fire on user events, after initView has finished.
			bigGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// The counter assumes five images: selecting position 2 shows "3/5".
					Gallery_big_text.setText((arg2+1) + "/5");
					
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					
				}});
			
			bigGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// Tapping an image hides the overlay and brings back the normal content.
					gallery_Biglayout.setVisibility(View.GONE);
					visiblyLayout.setVisibility(View.VISIBLE);
					
					
				}
			});
			
			gallery_Biglayout = (LinearLayout) findViewById(R.id.gallery_Biglayout);
			gallery_Biglayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Toast.makeText(context, "我点击了大图片", 2).show();
					gallery_Biglayout.setVisibility(View.GONE);
					visiblyLayout.setVisibility(View.VISIBLE);
				}
			});
			Gallery_big_text = (TextView) findViewById(R.id.Gallery_big_text);
			visiblyLayout = (LinearLayout) findViewById(R.id.visiblyLayout);
			horizontaImgBig = (HorizontaImagerLayout) findViewById(R.id.horizontaImgBig);

			
			app_strategy = (RadioButton) findViewById(R.id.app_infostrategy);
			app_game_infor = (RadioButton) findViewById(R.id.app_infoyxxx);
			app_bag = (RadioButton) findViewById(R.id.app_infolbxx);
			app_open = (RadioButton) findViewById(R.id.app_infokfb);

			

			app_infotv1 = (TextView) findViewById(R.id.app_infotv1);
			app_infotv2 = (TextView) findViewById(R.id.app_infotv2);
			app_infotv3 = (TextView) findViewById(R.id.app_infotv3);
			app_infotv4 = (TextView) findViewById(R.id.app_infotv4);
			
			mTabHost = (TabHost) findViewById(R.id.app_infotabhost);

			mGroup = (RadioGroup) findViewById(R.id.app_inforadiogroup);
			mGroup.setOnCheckedChangeListener(this);

			// Must run before addTab, because each tab's content is one of the intents it builds.
			setIntent();

			// 初始化TABHOST，并给TABHOST添加布局
			mTabHost.setup(this.getLocalActivityManager());
			// Tabs are added in the order info, gift bag, server table, strategy, but setCTBT
			// selects them by tag, not position.
			mTabHost.addTab(mTabHost
					.newTabSpec(app_info_yxxx)
					.setIndicator(
							app_game_infor.getText(),
							getResources().getDrawable(R.drawable.hot_n))
					.setContent(yxxx));
			mTabHost.addTab(mTabHost
					.newTabSpec(app_info_lbxx)
					.setIndicator(
							app_bag.getText(),
							getResources().getDrawable(R.drawable.app_n))
					.setContent(lbxx));
			mTabHost.addTab(mTabHost
					.newTabSpec(app_info_kfb)
					.setIndicator(
							app_open.getText(),
							getResources().getDrawable(R.drawable.game_n))
					.setContent(kfb));
			mTabHost.addTab(mTabHost
					.newTabSpec(app_info_gl)
					.setIndicator(
							app_strategy.getText(),
							getResources().getDrawable(R.drawable.game_circle))
					.setContent(strategy));

	}

	/**
	 * 设置切换的对应的界面
	 */
	private void setIntent() {
		// Without the array, the gift-bag intent gets a name/id pair built from the bean, and
		// every intent gets FLAG_ACTIVITY_BROUGHT_TO_FRONT. With the array, the array is passed on
		// as it is and no flags are set.
		if(gameNameAndGameNameID == null){
			yxxx = new Intent(this,QiPaGameInformationActivity.class);
			Bundle bd = new Bundle();
			bd .putSerializable("appbean", appInfo); 
			yxxx.putExtras(bd); 
			yxxx.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			
			lbxx = new Intent(this,GiftBagActivity.class);
			lbxx.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			String[] gameNameAndGameNameIdName = {appInfo.getName(),appInfo.getGameId()};
			
			lbxx.putExtra("gameNameAndGameNameIdName",gameNameAndGameNameIdName);
			
			kfb = new Intent(this,QiPaOpenTabeActivity.class);
			Bundle bd1 = new Bundle();
			bd1 .putSerializable("appbean", appInfo); 
			kfb.putExtras(bd1); 
			kfb.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			
			strategy = new Intent(this,GameStrategyContent1Activity.class);
			strategy.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			Bundle bd2 = new Bundle();
			// The strategy intent stores the bean under a different key from the other intents.
			bd2.putSerializable("com.tutor.objecttran.ser", appInfo);
			strategy.putExtras(bd2);
		}else{
			yxxx = new Intent(this,QiPaGameInformationActivity.class);
			Bundle bd = new Bundle();
			bd .putSerializable("appbean", appInfo); 
			yxxx.putExtras(bd); 
			
			lbxx = new Intent(this,GiftBagActivity.class);
			lbxx.putExtra("gameNameAndGameNameIdName",gameNameAndGameNameID);
			
			kfb = new Intent(this,QiPaOpenTabeActivity.class);
			Bundle bd1 = new Bundle();
			bd1 .putSerializable("appbean", appInfo); 
			kfb.putExtras(bd1); 

			strategy = new Intent(this,GameStrategyContent1Activity.class);
						Bundle bd2 = new Bundle();
			bd2.putSerializable("com.tutor.objecttran.ser", appInfo);
			strategy.putExtras(bd2);
		}
	}

	/**
	 * 设置切换的状态
	 * 
	 * @param yemian
	 */
	private void setCTBT(int yemian) {
		// Recolors the tab labels, then shows the tab with the matching tag; values outside 0–3
		// change nothing.
		switch (yemian) {
		case 0:
			setApp_infotv(yemian);
			mTabHost.setCurrentTabByTag(app_info_yxxx);
			break;
		case 1:
			setApp_infotv(yemian);
			mTabHost.setCurrentTabByTag(app_info_lbxx);
			break;
		case 2:
			setApp_infotv(yemian);
			mTabHost.setCurrentTabByTag(app_info_kfb);
			break;
		case 3:
			setApp_infotv(yemian);
			mTabHost.setCurrentTabByTag(app_info_gl);
			break;

		default:
			break;
		}
	}

	/**
	 * 设置文字的颜色
	 * 
	 * @param yemian
	 */
	private void setApp_infotv(int yemian) {
		// The active label gets orange text (253,118,36) and an orange bar; the rest get dark grey
		// text (59,59,59) and a white bar. Example: 2 highlights app_open and app_infotv3.
		switch (yemian) {
		case 0:
			app_game_infor.setTextColor(Color.rgb(253, 118, 36));

			app_bag.setTextColor(Color.rgb(59, 59, 59));
			app_open.setTextColor(Color.rgb(59, 59, 59));
			app_strategy.setTextColor(Color.rgb(59, 59, 59));
			app_infotv1.setBackgroundColor(Color.rgb(253, 118, 36));
			app_infotv2.setBackgroundColor(Color.WHITE);
			app_infotv3.setBackgroundColor(Color.WHITE);
			app_infotv4.setBackgroundColor(Color.WHITE);

			break;
		case 1:
			app_game_infor.setTextColor(Color.rgb(59, 59, 59));

			app_bag.setTextColor(Color.rgb(253, 118, 36));
			app_open.setTextColor(Color.rgb(59, 59, 59));
			app_strategy.setTextColor(Color.rgb(59, 59, 59));
			app_infotv1.setBackgroundColor(Color.WHITE);
			app_infotv2.setBackgroundColor(Color.rgb(253, 118, 36));
			app_infotv3.setBackgroundColor(Color.WHITE);
			app_infotv4.setBackgroundColor(Color.WHITE);

			break;
		case 2:
			app_game_infor.setTextColor(Color.rgb(59, 59, 59));

			app_bag.setTextColor(Color.rgb(59, 59, 59));
			app_strategy.setTextColor(Color.rgb(59, 59, 59));
			app_open.setTextColor(Color.rgb(253, 118, 36));
			app_infotv1.setBackgroundColor(Color.WHITE);
			app_infotv2.setBackgroundColor(Color.WHITE);
			app_infotv4.setBackgroundColor(Color.WHITE);
			app_infotv3.setBackgroundColor(Color.rgb(253, 118, 36));
			break;
		case 3:
			app_game_infor.setTextColor(Color.rgb(59, 59, 59));

			app_bag.setTextColor(Color.rgb(59, 59, 59));
			app_strategy.setTextColor(Color.rgb(253, 118, 36));
			app_open.setTextColor(Color.rgb(59, 59, 59));
			app_infotv1.setBackgroundColor(Color.WHITE);
			app_infotv2.setBackgroundColor(Color.WHITE);
			app_infotv3.setBackgroundColor(Color.WHITE);
			app_infotv4.setBackgroundColor(Color.rgb(253, 118, 36));
			break;

		default:
			break;
		}
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps each radio button id to a page index: app_infoyxxx 0, app_infolbxx 1, app_infokfb
		// 2, app_infostrategy 3.
		switch (checkedId) {
		case R.id.app_infoyxxx:
			setCTBT(0);
			break;
		case R.id.app_infolbxx:
			setCTBT(1);
			break;
		case R.id.app_infokfb:
			setCTBT(2);
			break;
		case R.id.app_infostrategy:
			setCTBT(3);
			break;

		default:
			break;
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监听系统退回按钮键
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// The null check covers a back press that comes before initView has assigned the
			// overlay.
			if(gallery_Biglayout != null && gallery_Biglayout.getVisibility() == View.VISIBLE ){
				gallery_Biglayout.setVisibility(View.GONE);
				visiblyLayout.setVisibility(View.VISIBLE);
				
			}
		
			// A first back press is consumed whether or not the overlay was open, so the default
			// back handling in super does not run. Repeats and other keys still reach super.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
