/*
 * Shows a three-page game screen in a ViewPager: a category grid and two paged app lists, each
 * list topped by a rotating banner gallery. The lists fetch data on worker threads started from
 * mHandler; each thread stores the parsed apps and page number in fields, then posts an OK message
 * that the handler handles on the main thread. The first OK for a list builds that page's views
 * through makePageTwo or makePageThree, and later OKs append to its adapter. Page selection, the
 * buttons and onResume/onPause keep the highlighted button in step and start the shown list's
 * adapter updates while stopping the other's.
 */
package com.velsaria.access;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velsaria.R;
import com.velsaria.adapter.AdvAdapter;
import com.velsaria.adapter.AppListAdapter;
import com.velsaria.adapter.MpagerAdapter;
import com.velsaria.adapter.TypeGridAdapter;
import com.velsaria.common.AdvGallery;
import com.velsaria.common.PullLastListView;
import com.velsaria.downlode.AppBean;
import com.velsaria.entity.AdvClass;
import com.velsaria.entity.ListDataBean;
import com.velsaria.entity.TypeBean;
import com.velsaria.util.JsonUtil;
import com.velsaria.util.ServiceGiftBagModule;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏中心界面，3个界面，包括淘类型，排行榜，新游戏内容
 */
public class QiPaGameActivity extends TabActivity {

	private final static String TAG = "velsariaGameActivity";

	/**
	 * These buttons act as tabs: a click moves the pager to page 0, 1 or 2, and onPageSelected
	 * then marks the matching button selected.
	 */
	private Button btn_type, btn_jingpin, btn_zuixin;

	private ViewPager mPager;
	/**
	 * Pages in order: category grid, jing list, xin list; the indexes match the cases in the click
	 * listener and onPageSelected.
	 */
	private List<View> listPagers;

	// 分类列表
	private TypeGridAdapter typeAdapter;
	private GridView type_list;
	/**
	 * Falls back to an empty list when the global type data is null, so the grid adapter never
	 * receives null.
	 */
	private List<TypeBean> typeData;

	// 最新内容列表
	private AppListAdapter xinAdapter;
	private RelativeLayout load_xin;
	/**
	 * Before the first load these show the loading text and state; on a later failed load
	 * load_state3 shows the error text.
	 */
	private TextView load_text3, load_state3;
	private PullLastListView xin_list;
	private List<AppBean> xinData;

	/**
	 * Dots marking the banner position; each button's id is ID_XIN plus its banner index.
	 */
	private RadioGroup adv_xin_radios;
	private AdvGallery adv_xin;
	private List<AdvClass> adv_xin_data;
	private AdvAdapter advAdapter_xin;

	// 精品内容列表
	private AppListAdapter jingAdapter;
	private RelativeLayout load_jing;
	private TextView load_text2,load_state2;
	private PullLastListView jing_list;
	private List<AppBean> jingData;

	private RadioGroup adv_jing_radios;
	private AdvGallery adv_jing;
	private List<AdvClass> adv_jing_data;
	private AdvAdapter advAdapter_jing;

	/**
	 * OK codes are posted by the fetch threads; GET codes are posted by the pull listeners and by
	 * page selection.
	 */
	private final int MSG_OK_JING = 3;
	private final int MSG_OK_XIN = 4;

	private final int MSG_GET_JING = 7;
	private final int MSG_GET_XIN = 8;
	/**
	 * Base ids for the two dot groups; being 1000 apart, the groups' ids only overlap if a banner
	 * list has more than 1000 entries.
	 */
	private final int ID_JING = 1000;
	/**
	 * Set once banner data parses as non-null, after which later pages do not read banners again.
	 */
	private boolean isInitJing = false;
	/**
	 * Set when a pull queues a fetch and cleared in every non-first-page branch of MSG_OK_JING, so
	 * repeated pulls queue only one request.
	 */
	private boolean jing_loading = false;
	/**
	 * Sent as pno and then replaced by the page number the parser returns; a value of 1 when
	 * MSG_OK_JING arrives means the page must be built.
	 */
	private int jingPage = 0;
	/**
	 * Set before the thread starts so a second MSG_GET_JING during a fetch is ignored; cleared
	 * when MSG_OK_JING arrives.
	 */
	private boolean isLoadJing = false;
	/**
	 * Becomes the list header in makePageTwo, which is why click positions are shifted by the
	 * header count.
	 */
	private View head_jing;
	private View jing_footer;

	private final int ID_XIN = 2000;
	/**
	 * The xin fields mirror the jing ones; isInitXin also decides in onPageSelected whether
	 * visiting page 2 starts a fetch.
	 */
	private boolean isInitXin = false;
	private boolean xin_loading = false;
	private int xinPage = 0;
	private boolean isLoadXin = false;
	private View head_xin;
	private View xin_footer;

	// 服务器操作句柄
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The Handler is created with the activity on the main thread, so the OK cases can
			// touch views while the fetches run on their own threads.
			switch (msg.what) {

			case MSG_GET_JING:
				if (!isLoadJing) {
					isLoadJing = true;
					// Runs the blocking server call off the main thread; results are handed over
					// only through the fields it writes.
					Thread thread = new Thread(new Runnable() {

						@Override
						public void run() {
							String data;
							ListDataBean listData;
							isLoadJing = true;
							data = JsonUtil
									.connServerForResult("http://m.gamebox.example/jptj.txt?ftype=2&pno="
											+ jingPage+mVelsariaContext.getUrlParms());
							// The second argument is true only for the first request, when
							// jingPage is still 0.
							listData = JsonUtil.parseJsonToListData(data,
									jingPage == 0);
							jingData = listData.getAppData();
							// Banner data is read only until a non-null list is obtained; if a
							// response yields null, the next fetch tries again.
							if (!isInitJing) {
								adv_jing_data = ServiceGiftBagModule.getAdvClass(data);
								if(adv_jing_data!=null){
									isInitJing = true;
								}
							}
							// Example: the first request sends pno=0; if the parser returns 1,
							// MSG_OK_JING builds the page and the next pull sends pno=1.
							jingPage = listData.getPageNo();
							// UI work is posted back through the handler after 100 ms rather than
							// done on this thread.
							mHandler.sendEmptyMessageDelayed(MSG_OK_JING, 100);
						}
					});
					thread.start();
				}
				break;

			case MSG_GET_XIN:
				if (!isLoadXin) {
					isLoadXin = true;
					Thread thread = new Thread(new Runnable() {

						@Override
						public void run() {
							String data;
							ListDataBean listData;
							isLoadXin = true;
							data = JsonUtil
									.connServerForResult("http://m.gamebox.example/jptj.txt?ftype=2&pno="
											+ xinPage+mVelsariaContext.getUrlParms());
							listData = JsonUtil.parseJsonToListData(data,
									xinPage == 0);
							xinData = listData.getAppData();
							if (!isInitXin) {
								adv_xin_data = ServiceGiftBagModule.getAdvClass(data);
								if(adv_xin_data!=null){
									isInitXin = true;
								}
							}
							xinPage = listData.getPageNo();
							// Unlike the jing list, the result is posted after 3000 ms, so new xin
							// rows appear three seconds after the fetch ends.
							mHandler.sendEmptyMessageDelayed(MSG_OK_XIN, 3000);
						}

					});
					thread.start();
				}
				break;

			// Page 1 builds the list with jingData as its first contents; later pages show an
			// error, report nothing new, or append, and each of those hides the footer and clears
			// jing_loading.
			case MSG_OK_JING:

				isLoadJing = false;
				if (jingPage == 1) {
					makePageTwo();
				} else {
					// A null list shows the load_error text and a connection-error toast.
					if (jingData == null) {
						load_state2.setText(R.string.load_error);
						Toast.makeText(QiPaGameActivity.this, "数据连接错误", Toast.LENGTH_LONG)
								.show();
						jing_loading = false;
						jing_footer.setVisibility(View.GONE);
					} else {
						// An empty page appends nothing and only tells the user there is nothing
						// new.
						if (jingData.size() == 0) {
							// 没有新数据
							Toast.makeText(QiPaGameActivity.this, "没有新的信息需要更新",
									Toast.LENGTH_LONG).show();
							jing_loading = false;
							jing_footer.setVisibility(View.GONE);
						} else {

							// Appends this page's apps after those the adapter already holds.
							jingAdapter.addData(jingData);
							jing_loading = false;
							jing_footer.setVisibility(View.GONE);
						}
					}
				}
				break;
			case MSG_OK_XIN:
				isLoadXin = false;
				if (xinPage == 1) {
					makePageThree();
				} else {
					if (xinData == null) {
						load_state3.setText(R.string.load_error);
						Toast.makeText(QiPaGameActivity.this, "数据连接错误",
								Toast.LENGTH_LONG).show();
						xin_loading = false;
						xin_footer.setVisibility(View.GONE);
					} else {
						if (xinData.size() == 0) {
							// 没有新数据
							Toast.makeText(QiPaGameActivity.this, "没有新的信息需要更新",
									Toast.LENGTH_LONG).show();
							xin_loading = false;
							xin_footer.setVisibility(View.GONE);
						} else {
							xinAdapter.addData(xinData);
							xin_loading = false;
							xin_footer.setVisibility(View.GONE);
						}
					}
				}
				break;

			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gamecenter);
		// the game centre's layout: its banner and entry icons are not this screen's
		findViewById(R.id.fragment_cycle_viewpager_content).setVisibility(View.GONE);
		((View) findViewById(R.id.gamecenterivqp).getParent()).setVisibility(View.GONE);
		init();
	}

	/**
	 * Wires the tab buttons, inflates the three pages and their banner headers and footers, and
	 * attaches them to the pager.
	 */
	private void init() {
		btn_type = (Button) findViewById(R.id.tuijian);
		btn_jingpin = (Button) findViewById(R.id.paihang);
		btn_zuixin = (Button) findViewById(R.id.kfb);

		btn_type.setText(getResources().getString(R.string.btn_game_type));
		btn_jingpin
				.setText(getResources().getString(R.string.btn_game_jingpin));
		btn_zuixin.setText(getResources().getString(R.string.btn_game_zuixin));

		btn_type.setOnClickListener(click);
		btn_jingpin.setOnClickListener(click);
		btn_zuixin.setOnClickListener(click);

		mPager = (ViewPager) findViewById(R.id.vpager);
		mPager.setOnPageChangeListener(page);

		listPagers = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater();

		View type_v = mInflater.inflate(R.layout.grid_ly, null);
		type_list = (GridView) type_v.findViewById(R.id.gridview);
		typeData = mVelsariaContext.getGameTypes();
		if (typeData == null)
			typeData = new ArrayList<TypeBean>();
		typeAdapter = new TypeGridAdapter(typeData, this); // 此处增加分类数据从全局
		type_list.setAdapter(typeAdapter);
		type_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions at or past the adapter count are ignored.
				if (position < typeAdapter.getCount()) {
					TypeBean tb = typeAdapter.getItem(position);
					goTypeList(tb.getTypeId(), tb.getTypeName());
				}
			}
		});

		// Header and footer are inflated here but attached to the list only when makePageTwo runs.
		head_jing = mInflater.inflate(R.layout.layout_adv, null);
		adv_jing_radios = (RadioGroup) head_jing.findViewById(R.id.advs_mark);
		adv_jing = (AdvGallery) head_jing.findViewById(R.id.advs_gallery);
		jing_footer = mInflater.inflate(R.layout.foot_ly, null);
		View jing_v = mInflater.inflate(R.layout.page_list, null);
		load_jing = (RelativeLayout) jing_v.findViewById(R.id.load_rl);
		load_text2 = (TextView) jing_v.findViewById(R.id.load_tv);
		load_state2 = (TextView) jing_v.findViewById(R.id.load_state);
		jing_list = (PullLastListView) jing_v.findViewById(R.id.list);

		head_xin = mInflater.inflate(R.layout.layout_adv, null);
		adv_xin_radios = (RadioGroup) head_xin.findViewById(R.id.advs_mark);
		adv_xin = (AdvGallery) head_xin.findViewById(R.id.advs_gallery);
		xin_footer = mInflater.inflate(R.layout.foot_ly, null);
		View xin_v = mInflater.inflate(R.layout.page_list, null);
		load_xin = (RelativeLayout) xin_v.findViewById(R.id.load_rl);
		load_text3 = (TextView) xin_v.findViewById(R.id.load_tv);
		load_state3 = (TextView) xin_v.findViewById(R.id.load_state);
		xin_list = (PullLastListView) xin_v.findViewById(R.id.list);

		listPagers.add(type_v);
		listPagers.add(jing_v);
		listPagers.add(xin_v);

		mPager.setAdapter(new MpagerAdapter(listPagers));
		// Opens on page 1; the first jing fetch is queued in the page-1 case of onPageSelected.
		mPager.setCurrentItem(1);
	}

	/**
	 * 查看分类游戏
	 */
	private void goTypeList(String id, String name) {
		Intent it = new Intent(QiPaGameActivity.this, TypeListActivity.class);
		it.putExtra("type_id", id);
		it.putExtra("type_name", name);
		startActivity(it);
	}

	/**
	 * 生成精品界面的pagetwo
	 */
	private void makePageTwo() {
		// Swaps the loading layout for the list once the first data has arrived.
		load_jing.setVisibility(View.GONE);
		jing_list.setVisibility(View.VISIBLE);
		// Dots are added before the gallery adapter so onItemSelected can check ids that already
		// exist.
		makeMarks(adv_jing_radios,adv_jing_data, ID_JING);
		advAdapter_jing = new AdvAdapter(adv_jing_data, this);
		adv_jing.setPager(mPager);
		adv_jing.setAdapter(advAdapter_jing);
		adv_jing
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// The gallery position modulo the banner count picks the dot; with 3
						// banners, position 7 gives dot 1, id 1001.
						adv_jing_radios.check(arg2 % adv_jing_data.size()
								+ ID_JING);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
		// Starting at Integer.MAX_VALUE / 2 (1073741823) leaves room to scroll either way; with 3
		// banners this maps to 1073741823 % 3 = 0, the first banner.
		adv_jing.setSelection(Integer.MAX_VALUE / 2);
		adv_jing.startMove();
		adv_jing.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The same modulo turns the gallery position into a banner index, and the item is
				// used as an AppBean.
				AppBean ab = (AppBean) advAdapter_jing
						.getItem(arg2 % adv_jing_data.size());
				chooseAdvToDo(ab);
			}
		});

		jingAdapter = new AppListAdapter(jingData, this, mVelsariaContext,
				jing_list);
		// Header and footer are added before the adapter is set.
		jing_list.addHeaderView(head_jing);
		jing_list.addFooterView(jing_footer);
		jing_list.setAdapter(jingAdapter);
		jing_list
				.setPullListener(new PullLastListView.PullLastListViewListener() {

					@Override
					public void onLoadMore() {
						if (!jing_loading) {
							// Queues the fetch after 100 ms and sets jing_loading so further pulls
							// are ignored until MSG_OK_JING clears it.
							mHandler.sendEmptyMessageDelayed(MSG_GET_JING, 100);
							jing_loading = true;
						}
					}
				});
		jing_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The header count is subtracted; with one header, row 1 is item 0, and the footer
				// row fails the bound check.
				if (arg2 - jing_list.getHeaderViewsCount() < jingAdapter.getCount()) {
					AppBean ab = jingAdapter.getItem(arg2 - jing_list.getHeaderViewsCount());
					goAppInfo(ab);
				}
			}
		});
		jingAdapter.startUpdate();
	}

	/**
	 * 进入应用详情
	 */
	private void goAppInfo(AppBean ab) {
		Bundle bd = new Bundle();
		bd.putSerializable("appbean", ab);
		Intent it = new Intent(QiPaGameActivity.this, QiPaAppInfoActivity.class);
		it.putExtras(bd);
		startActivity(it);
	}
	/**
	 * 顶部图片处理
	 */
	private void chooseAdvToDo(AppBean ab) {
		// A head path of "1" opens the app detail screen; any other non-blank value is opened as a
		// URI with ACTION_VIEW, and null or blank is ignored.
		if ("1".equals(ab.getHeadPath())) {
			goAppInfo(ab);
		} else {
			String url = ab.getHeadPath();
			if(url==null || url.trim().equals(""))
				return;
			Intent it = new Intent();
			it.setAction(Intent.ACTION_VIEW);
			Uri mUri = Uri.parse(url);
			it.setData(mUri);
			startActivity(it);
		}
	}

	/**
	 * 生成最新界面的pagethree
	 */
	private void makePageThree() {

		load_xin.setVisibility(View.GONE);
		xin_list.setVisibility(View.VISIBLE);
		makeMarks(adv_xin_radios,adv_xin_data, ID_XIN);
		advAdapter_xin = new AdvAdapter(adv_xin_data, this);
		adv_xin.setPager(mPager);
		adv_xin.setAdapter(advAdapter_xin);
		adv_xin
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Same modulo mapping as the jing gallery, offset by ID_XIN.
						adv_xin_radios.check(arg2 % adv_xin_data.size() + ID_XIN);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
		adv_xin.setSelection(Integer.MAX_VALUE / 2);
		adv_xin.startMove();
		adv_xin.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				AppBean ab = (AppBean) advAdapter_xin.getItem(arg2
						% adv_xin_data.size());
				chooseAdvToDo(ab);
			}
		});

		xinAdapter = new AppListAdapter(xinData, this, mVelsariaContext, xin_list);
		xin_list.addHeaderView(head_xin);
		xin_list.addFooterView(xin_footer);
		xin_list.setAdapter(xinAdapter);
		xin_list.setPullListener(new PullLastListView.PullLastListViewListener() {

			@Override
			public void onLoadMore() {
				if (!xin_loading) {
					mHandler.sendEmptyMessageDelayed(MSG_GET_XIN, 100);
					xin_loading = true;
				}
			}
		});

		xin_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// With one header, row 1 maps to item 0; the footer row fails the bound check.
				if (arg2 - xin_list.getHeaderViewsCount() < xinAdapter.getCount()) {
					AppBean ab = xinAdapter.getItem(arg2 - xin_list.getHeaderViewsCount());
					goAppInfo(ab);
				}
			}
		});

		xinAdapter.startUpdate();
	}


	/**
	 * 增加RadioButton
	 */
	private void makeMarks(RadioGroup rg, List<AdvClass> data, int baseid) {
		// A null list adds no dots; otherwise button i gets id baseid + i.
		if (data != null) {
			for (int i = 0; i < data.size(); i++) {
				RadioButton rb = new RadioButton(this);
				rb.setId(baseid + i);
				// Not clickable, so only the gallery's selection changes which dot is checked.
				rb.setClickable(false);
				rb.setButtonDrawable(R.drawable.adv_gallery_mark_selector);
				rg.addView(rb);
			}
		}
	}

	/**
	 * 注册按钮监听
	 */
	private View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {

			case R.id.tuijian:
				mPager.setCurrentItem(0);
				break;
			case R.id.paihang:
				mPager.setCurrentItem(1);
				break;
			case R.id.kfb:
				mPager.setCurrentItem(2);
				break;

			}
		}
	};

	/**
	 * 导航处理
	 */
	private ViewPager.OnPageChangeListener page = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Page 0 stops both list adapters; pages 1 and 2 start their own adapter and stop the
			// other one.
			switch (arg0) {
			case 0:
				btn_type.setSelected(true);
				btn_jingpin.setSelected(false);
				btn_zuixin.setSelected(false);
				if (jingAdapter != null)
					jingAdapter.stopUpdate();
				if (xinAdapter != null)
					xinAdapter.stopUpdate();
				break;
			case 1:
				btn_type.setSelected(false);
				btn_jingpin.setSelected(true);
				btn_zuixin.setSelected(false);
				// Every visit to page 1 queues a fetch until the adapter exists; isLoadJing drops
				// any overlap.
				if (jingAdapter == null) {
					load_text2.setText(mVelsariaContext.getLoadingText());
					load_state2.setText(R.string.loading);
					mHandler.sendEmptyMessage(MSG_GET_JING);
				}
				if (jingAdapter != null)
					jingAdapter.startUpdate();
				if (xinAdapter != null)
					xinAdapter.stopUpdate();
				break;
			case 2:
				btn_type.setSelected(false);
				btn_jingpin.setSelected(false);
				btn_zuixin.setSelected(true);
				// Keyed on isInitXin instead, so visits keep queueing fetches until banner data is
				// non-null.
				if (!isInitXin) {
					load_text3.setText(mVelsariaContext.getLoadingText());
					load_state3.setText(R.string.loading);
					mHandler.sendEmptyMessage(MSG_GET_XIN);
				}
				if (jingAdapter != null)
					jingAdapter.stopUpdate();
				if (xinAdapter != null)
					xinAdapter.startUpdate();
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts updates only for the list on the current page; page 0 has no adapter to start.
		int id = mPager.getCurrentItem();
		switch (id) {
		case 1:
			if (jingAdapter != null)
				jingAdapter.startUpdate();
			break;
		case 2:
			if (xinAdapter != null)
				xinAdapter.startUpdate();
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops both lists' updates while the activity is paused; either adapter may still be null
		// if its page was never built.
		if (jingAdapter != null)
			jingAdapter.stopUpdate();
		if (xinAdapter != null)
			xinAdapter.stopUpdate();
	}

}
