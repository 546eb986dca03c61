/*
 * A game-center screen that pairs an auto-scrolling ad banner, filled from an HTTP response, with
 * a three-page ViewPager of ranking, recommendation and server-list fragments. onCreate configures
 * the global ImageLoader, wires views and listeners in init, then sends the banner request; its
 * success callback builds the URL list and signals the handler, which builds the banner. Tab
 * buttons, page swipes and setGameCenter keep the highlighted tab and the pager page in step, and
 * page changes, resume and pause are forwarded to all three fragments. One shared Intent and
 * Bundle are reused for every navigation.
 */
package com.velsaria.access;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.velsaria.R;
import com.velsaria.adapter.FragAdapter;
import com.velsaria.downlode.AppBean;
import com.velsaria.entity.AdvClass;
import com.velsaria.http.MyAsyncHttpClient;
import com.velsaria.util.LognImageUtil;
import com.velsaria.util.ServiceGiftBagModule;
import com.velsaria.view.ADInfo;
import com.velsaria.view.CycleViewPager;
import com.torrera.view.ViewFactory;

import java.util.ArrayList;
import java.util.List;

public class QiPaGameCenterActivity extends TabActivity implements
		View.OnClickListener {

	public static int SIGN = 2;
	private Intent intent;// 跳转
	/**
	 * Set by each onClick branch; only the two branches that set it true reach startActivity.
	 */
	private boolean tag = false;// 判断跳转
	private TextView gamecenterph;// 排行
	private TextView gamecentertj;// 推荐
	private TextView gamecenterkfb;// 开服表
	private ImageView gamecenterivqp;// 头像

	private ImageView gamecenterivcz;
	private ImageView gamecenterivqd;// 签到
	private ImageView gamecenterivrw;// 任务
	private ImageView gamecenterivhd;// 活动
	private ImageView gamecenterivsc;
	protected static final int SCANNIN_GREQUEST_CODE = 1;

	/**
	 * views holds the banner ImageViews, including two wrap-around copies, while infos holds one
	 * ADInfo per URL.
	 */
	private List<ImageView> views = new ArrayList<ImageView>();
	private List<ADInfo> infos = new ArrayList<ADInfo>();

	private Context context;
	private Bundle bundle;

	private CycleViewPager cycleViewPager;// 发现循环播放广告条
	private List<AdvClass> adv_tuijian_data;
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener;

	private List<String> urls;
	private Button btn_paihang;// 排行按钮
	private Button btn_tuijian;// 推荐按钮
	private Button btn_kaifubiao;// 开服表按钮
	private ViewPager mPager;// 视图预加载
	private FragAdapter adapter;// 适配器
	private KfbFragment kfbFragment;
	private PaiHangFragment paiHangFragment;
	private TuiJianFragment tuiJianFragment;
	private int page1 = 1;// 当前页的位置
	/**
	 * Created with the no-argument constructor while the activity is built, so it runs on the main
	 * thread's looper; any message, whatever its what, builds the banner.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setCOntent();

		}
	};
	// 构建轮播广告数据
	private void setCOntent() {

		// urls is non-empty here because the message is sent only after the response list is
		// checked for null and size zero.
		for (int i = 0; i < urls.size(); i++) {
			ADInfo info = new ADInfo();
			info.setUrl(urls.get(i));
			info.setContent("图片-->" + i);
			infos.add(info);

		}
		// 将最后一个ImageView添加进来
		views.add(ViewFactory.getImageView(this, infos.get(infos.size() - 1)
				.getUrl()));
		for (int i = 0; i < infos.size(); i++) {
			views.add(ViewFactory
					.getImageView(this, infos.get(i).getUrl()));

		}
		// 将第一个ImageView添加进来
		views.add(ViewFactory.getImageView(this, infos.get(0).getUrl()));

		// 设置循环，在调用setData方法前调用
		cycleViewPager.setCycle(true);

		cycleViewPager.setData(views, infos, mAdCycleViewListener);
		// 设置轮播
		cycleViewPager.setWheel(true);

		// 设置轮播时间
		cycleViewPager.setTime(2000);
		// 设置圆点指示图标组居中显示
		cycleViewPager.setIndicatorCenter();
	}

	/**
	 * ImageLoader is set up first so the global instance is ready for banner images; init must
	 * precede setContent because the success path uses cycleViewPager and mAdCycleViewListener,
	 * which init assigns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gamecenter);
		configImageLoader();
		init();
		setContent();

	}

	private void configImageLoader() {
		// Placeholder drawables cover loading, empty URIs and failures, and images are cached both
		// in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon_stub) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.icon_empty) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.icon_error) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.build();
		// Loader threads run below normal priority, only one size per image is kept in memory,
		// disk files are named by MD5, and LIFO order loads the most recently requested image
		// first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.defaultDisplayImageOptions(options)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * No reference to the client is kept; all work happens in its success and failure callbacks.
	 */
	private void setContent() {
		new MyAsyncHttpClient("http://passport.gamebox.example/mbox/adspic") {

			@Override
			public void success(String results) {
				adv_tuijian_data = ServiceGiftBagModule
						.getAdvClass(results);
				// A null or empty ad list leaves the banner unbuilt and sends no message.
				if (adv_tuijian_data != null && adv_tuijian_data.size() != 0) {
					urls = new ArrayList<String>();
					List<String> url_append = new ArrayList<String>();
					for (AdvClass ab : adv_tuijian_data) {
						// One URL per ad, in the same order, so urls index i matches
						// adv_tuijian_data index i, which the click listener depends on.
						urls.add(ServiceGiftBagModule.getUrl(QiPaGameCenterActivity.this,
								ServiceGiftBagModule.getWdith(
										QiPaGameCenterActivity.this, 0, 0), ab
										.getImgs(), ab.getSizes()));
					}
					handler.sendEmptyMessage(0);

				}
			}

			@Override
			public void failure(String results) {
				// Shows the failure text as a toast and leaves the banner unbuilt.
				ServiceGiftBagModule.getToast(results, context);
			}
		};
	}

	@SuppressLint("NewApi")
	private void init() {
		// Kept in a field because the anonymous listeners and callbacks use it.
		context = this;
		gamecenterivqp = (ImageView) findViewById(R.id.gamecenterivqp);
		gamecenterivqp.setImageResource(LognImageUtil
				.getImageID(QiPaGameCenterActivity.this));
		intent = new Intent();
		List<Fragment> fragments = new ArrayList<Fragment>();
		paiHangFragment = new PaiHangFragment();
		tuiJianFragment = new TuiJianFragment();
		kfbFragment = new KfbFragment();
		fragments.add(paiHangFragment);
		fragments.add(tuiJianFragment);
		fragments.add(kfbFragment);
		adapter = new FragAdapter(getSupportFragmentManager(), fragments);
		// Added once; later setComponent, setAction and replaceExtras calls do not clear flags, so
		// every launch through this intent carries it.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);// 压入栈顶
		bundle = new Bundle();
		// Looked up through the platform fragment manager, while the tab fragments go through the
		// support manager in the adapter.
		cycleViewPager = (CycleViewPager) getFragmentManager()
				.findFragmentById(R.id.fragment_cycle_viewpager_content);
		ViewFactory.instance();
		mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

			@Override
			public void onImageClick(ADInfo info, int position, View imageView) {
				if (cycleViewPager.isCycle()) {// cycleViewPager控制
					// Subtracts one to undo the leading wrap-around copy setCOntent puts in views.
					AdvClass adv = adv_tuijian_data.get(position - 1);
					switch (adv.getType()) {// 判断广告类型
					case 1:// 游戏详情
						AppBean ab = new AppBean();
						ab.setName(adv.getName());
						ab.setGameId(adv.getAdvId());
						bundle.putSerializable("appbean", ab);
						intent.setClass(context, QiPaAppInfoActivity.class);
						break;
					case 2:// 外部网页
						String url = adv.getUrl();
						// A null or blank URL returns before anything is launched.
						if (url == null || url.trim().equals("")) {
							return;
						} else {
							// Clears the target class, old extras and the shared bundle so
							// settings from a game-detail or button launch do not leak into the
							// VIEW intent.
							intent.setComponent(null);
							intent.replaceExtras((Bundle) null);
							bundle.clear();
							intent.setAction("android.intent.action.VIEW");
							Uri mUri = Uri.parse(url);
							intent.setData(mUri);
						}
						break;
					}
					// The bundle is attached even when cleared, so a web launch carries no
					// leftover extras.
					intent.putExtras(bundle);
					startActivity(intent);

				}

			}

		};

		gamecenterivcz = (ImageView) findViewById(R.id.gamecenterivcz);
		gamecenterivcz.setOnClickListener(this);
		gamecenterivqd = (ImageView) findViewById(R.id.gamecenterivqd);
		gamecenterivqd.setOnClickListener(this);
		gamecenterivrw = (ImageView) findViewById(R.id.gamecenterivrw);
		gamecenterivrw.setOnClickListener(this);
		gamecenterivhd = (ImageView) findViewById(R.id.gamecenterivhd);
		gamecenterivhd.setOnClickListener(this);
		gamecenterivsc = (ImageView) findViewById(R.id.gamecenterivsc);

		gamecenterivsc.setOnClickListener(this);
		btn_paihang = (Button) findViewById(R.id.paihang);
		btn_paihang.setOnClickListener(this);
		btn_tuijian = (Button) findViewById(R.id.tuijian);
		btn_tuijian.setOnClickListener(this);
		btn_kaifubiao = (Button) findViewById(R.id.kfb);
		btn_kaifubiao.setOnClickListener(this);

		gamecenterph = (TextView) findViewById(R.id.gamecenterph);
		gamecentertj = (TextView) findViewById(R.id.gamecentertj);
		gamecenterkfb = (TextView) findViewById(R.id.gamecenterkfb);
		mPager = (ViewPager) findViewById(R.id.vpager);
		// Fragment order in the adapter is 0 ranking, 1 recommended, 2 server list, matching the
		// cases in setGameCenter.
		mPager.setOnPageChangeListener(page);
		mPager.setAdapter(adapter);
		mPager.setCurrentItem(1);
		// Called directly for the start page, since the listener is not relied on to highlight the
		// first tab.
		setGameCenter(1);

	}

	private ViewPager.OnPageChangeListener page = new ViewPager.OnPageChangeListener() {

		@SuppressLint("NewApi")
		@Override
		public void onPageSelected(int position) {
			System.out.println(position + "=====");
			// Remembered so onResume can tell the fragments the current page again.
			page1 = position;// 记录跳转的位置
			setGameCenter(position);
			setPageChange(position);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@SuppressLint("NewApi")
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	@SuppressLint("NewApi")
	private void setGameCenter(int tabIndex) {

		// The chosen tab gets orange text and an orange indicator background; the others get dark
		// grey text and white indicators. Indexes outside 0 to 2 change nothing.
		switch (tabIndex) {

		case 0:
			btn_paihang.setSelected(true);
			btn_tuijian.setSelected(false);
			btn_kaifubiao.setSelected(false);
			btn_paihang.setTextColor(Color.rgb(253, 118, 36));
			btn_tuijian.setTextColor(Color.rgb(59, 59, 59));
			btn_kaifubiao.setTextColor(Color.rgb(59, 59, 59));
			gamecenterph.setBackgroundColor(Color.rgb(253, 118, 36));
			gamecentertj.setBackgroundColor(Color.WHITE);
			gamecenterkfb.setBackgroundColor(Color.WHITE);
			break;
		case 1:
			btn_paihang.setSelected(false);
			btn_tuijian.setSelected(true);
			btn_kaifubiao.setSelected(false);
			btn_paihang.setTextColor(Color.rgb(59, 59, 59));
			btn_tuijian.setTextColor(Color.rgb(253, 118, 36));
			btn_kaifubiao.setTextColor(Color.rgb(59, 59, 59));
			gamecentertj.setBackgroundColor(Color.rgb(253, 118, 36));
			gamecenterph.setBackgroundColor(Color.WHITE);
			gamecenterkfb.setBackgroundColor(Color.WHITE);
			break;
		case 2:
			btn_tuijian.setSelected(false);
			btn_paihang.setSelected(false);
			btn_kaifubiao.setSelected(true);
			btn_paihang.setTextColor(Color.rgb(59, 59, 59));
			btn_tuijian.setTextColor(Color.rgb(59, 59, 59));
			btn_kaifubiao.setTextColor(Color.rgb(253, 118, 36));
			gamecenterkfb.setBackgroundColor(Color.rgb(253, 118, 36));
			gamecentertj.setBackgroundColor(Color.WHITE);
			gamecenterph.setBackgroundColor(Color.WHITE);
			break;
		}

	}

	private void setPageChange(int page) {
		// Every fragment receives the same index, so each can compare it with its own page.
		paiHangFragment.pageChange(page);
		tuiJianFragment.pageChange(page);
		kfbFragment.pageChange(page);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the first resume page1 is still 1, matching the start page set in init.
		setPageChange(page1);
	}

	@Override
	protected void onPause() {
		// The fragments are stopped before the activity pauses.
		paiHangFragment.stop();
		tuiJianFragment.stop();
		kfbFragment.stop();
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gamecenterivcz:
			// This extra stays on the shared intent afterwards, since this path never clears
			// extras.
			intent.putExtra("yemian", "yemian");
			intent.setClass(this,GameClassSearchActivity.class);
			tag = true;
			break;
		case R.id.gamecenterivqd:
			intent.setClass(context, QiPaCheckActivity.class);
			tag = true;
			break;
		case R.id.gamecenterivrw:// 暂未开放
			ServiceGiftBagModule.getToast("暂未开放", context);
			tag = false;
			break;
		case R.id.gamecenterivhd:// 暂未开放
			ServiceGiftBagModule.getToast("暂未开放", context);
			tag = false;
			break;
		case R.id.paihang:
			// The tab is highlighted directly because setCurrentItem on the page already shown
			// does not trigger onPageSelected.
			setGameCenter(0);
			mPager.setCurrentItem(0);
			tag = false;
			break;
		case R.id.tuijian:
			setGameCenter(1);
			mPager.setCurrentItem(1);
			tag = false;
			break;
		case R.id.kfb:
			setGameCenter(2);
			mPager.setCurrentItem(2);
			tag = false;
			break;

		default:

			break;
		}
		// Only the search and sign-in icons reach this launch.
		if (tag) {
			startActivity(intent);
		}
	}

}
