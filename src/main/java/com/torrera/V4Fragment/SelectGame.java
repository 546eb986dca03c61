/*
 * Shows a game catalogue screen: a header with an auto-advancing banner, dot indicators and four
 * shortcut buttons, above a pull-to-refresh list of games fetched 20 at a time from a paged HTTP
 * endpoint. When the fragment becomes visible, lazyLoad requests the banner data and the first
 * page if they are missing, starts the 5-second banner timer on handler2 and starts a Refresh
 * thread; onInvisible stops the timer and the thread. Page responses arrive in loaded, which
 * replaces or extends appBeans under a lock. The Refresh thread takes the same lock each second to
 * update download state, then posts a redraw to handler. The first four games share one combined
 * row at adapter position 0 and every later game gets its own row, so adapter and click positions
 * are offset against appBeans indices.
 */
package com.torrera.V4Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsaria.R;
import com.torrera.Activity;
import com.torrera.CustomerService;
import com.torrera.Game;
import com.torrera.GiftModuleActivity;
import com.torrera.QPPApplication;
import com.torrera.Strategy;
import com.torrera.adapter.AdvAdapter;
import com.velsaria.downlode.AppBean;
import com.velsaria.downlode.ButtonManage;
import com.torrera.entity.Adv;
import com.torrera.http.HttpGetAsyn;
import com.torrera.http.LoadListen;
import com.torrera.http.XHLog;
import com.torrera.util.ScreenUtil;
import com.torrera.util.Util;
import com.torrera.view.ProgressButton;
import com.torrera.view.QPImageView;
import com.torrera.view.ViewFactory;
import com.torrera.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The lint suppression covers the two anonymous Handler subclasses below, which keep a reference
 * to this fragment while their messages are queued.
 */
@SuppressLint("HandlerLeak")
public class SelectGame extends Fragmentparent implements View.OnClickListener , XListView.IXListViewListener,LoadListen,AdapterView.OnItemClickListener,ViewPager.OnPageChangeListener{

    /**
     * Log tag for the response dumps and page traces written through XHLog.
     */
    private static final String TAG = "com.torrera.V4Fragment.SelectGame";

    private Context context;
    /**
     * Screen width in pixels, read in getView and used to size the banner.
     */
    private int width;
    private int height;

    /**
     * Container for the banner's dot indicators; getAdvs adds one dot view per Adv.
     */
    private LinearLayout mGameRg;
    /**
     * Dot views in the same order as advs, so banner index i is shown by rButtons.get(i) in
     * set_point.
     */
    private List<View> rButtons;
    private Button mRTopBtn;

    private XListView xListView;
    private ViewPager select_game_vp;
    private AdvAdapter adapter;
    /**
     * Banner entries; null until a banner response is parsed, and set back to null on a parse
     * error so the next lazyLoad asks again.
     */
    private List<Adv> advs;
    private View mHeadView ;

    private BaseAdapter appAdapter;
    /**
     * The one list shared by the adapter, the page loader and the Refresh thread; clearing,
     * appending and download-state updates are done while holding its monitor.
     */
    private List<AppBean> appBeans;

    /**
     * 1-based page number sent as pageNum; raised before a load-more request and stepped back when
     * that request fails.
     */
    private int page = 1;
    /**
     * Set while a banner request is in flight so repeated lazyLoad calls do not queue duplicates;
     * both result callbacks clear it.
     */
    private boolean adv_load = false;
    /**
     * Set when lazyLoad issues the first-page request, so it is not issued again while the list is
     * still empty.
     */
    private boolean game_load = false;
    private Refresh refresh;
    /**
     * True only while the user drags the list by touch; onScroll ignores fling and idle movement.
     */
    private boolean scrollFlag = false;
    /**
     * First visible row recorded at the last show or hide decision in onScroll, used as the
     * reference for the next one.
     */
    private int lastVisibleItemPosition = 0;

    private void setCOntent() {
        if(advs==null)
        {
        }
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // Banner data is requested only when none has been parsed and no request is pending.
        if(advs==null)
        {
            if(!adv_load)
            {
                adv_load = true;
               getAdvs();
            }
        }
        // Removing pending messages first keeps a single self-rescheduling timer chain, because
        // each handled message queues the next one.
        handler2.removeMessages(0);
        handler2.sendEmptyMessageDelayed(0, 5000);
        // Relies on getView having created appBeans; the first page is fetched only while the list
        // is empty.
        if(appBeans.size()==0)
        {
            if(!game_load)
            {
                page = 1;
                game_load = true;
                getAppBeans();
            }
        }
        // Stops any running Refresh thread by clearing its volatile flag; the old thread leaves
        // its loop after finishing its current one-second sleep.
        if(refresh!=null)
        {
            refresh.is_refresh = false;
            refresh = null;
        }
        refresh = new Refresh();
        refresh.start();
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        if(refresh!=null)
        {
            refresh.is_refresh = false;
            refresh = null;
        }
        handler2.removeMessages(0);
    }

    /**
     * Requests one page of games for the current page value; the result goes to this fragment's
     * loaded or loadDeafalt, which treat page 1 as a full reload.
     */
    private void getAppBeans() {
        Map<String,Object> params=new HashMap<String, Object>();
        // The page size 20 is also the threshold loaded uses to decide whether load-more stays
        // enabled.
        params.put("pageSize", 20);
        params.put("pageNum", page);
        HttpGetAsyn httpGetAsyn=new HttpGetAsyn("http://passport.gamebox.example/mgame/list",params);
        httpGetAsyn.setLoadListen(this);
        httpGetAsyn.request();
    }

    /**
     * Fetches the banner list and builds one dot per entry before handing the entries to the
     * pager.
     */
    private void getAdvs() {
        HttpGetAsyn httpGetAsyn=new HttpGetAsyn("http://passport.gamebox.example/mbox/adspic");
        httpGetAsyn.setLoadListen(new LoadListen() {
            @Override
            public void startLoad() {

            }

            @Override
            public void loadDeafalt(String string) {
                adv_load = false;
            }

            @Override
            public void loaded(String string) {
                XHLog.e(TAG, string);
                adv_load = false;
                try {
                    JSONObject jo=new JSONObject(string);
                    // Only code 200 is parsed; any other code shows the server's msg and leaves
                    // advs null, so the next lazyLoad requests again.
                    if(jo.getInt("code")==200)
                    {
                        JSONArray ja=jo.getJSONArray("data");
                        advs = new ArrayList<Adv>();
                        for(int i=0;i<ja.length();i++)
                        {
                            advs.add(Adv.get_adv(ja.getJSONObject(i)));
                        }
                        for (Adv adv : advs) {
                            // View.inflate with a null root returns the layout's root, so the dot
                            // found inside still has that root as its parent and must be detached
                            // before mGameRg can take it; addView throws IllegalStateException for
                            // a view that already has a parent.
                            View group = View.inflate(context,
                                    R.layout.game_rb_itme, null)
                                    .findViewById(R.id.game_rb_item_rb);
                            ViewGroup parent = (ViewGroup) group.getParent();
                            parent.removeView(group);
                            rButtons.add(group);
                            mGameRg.addView(group);
                        }
                        // Highlights the first dot to match the pager's starting page.
                        set_point((0));
                        // The adapter is set last, and handler2 only advances the pager once
                        // adapter is non-null, so auto-advance starts after the dots exist.
                        adapter = new AdvAdapter(advs,getActivity());
                        select_game_vp.setAdapter(adapter);
                    }
                    else {
                        Util.Toast(jo.getString("msg"));
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    // A parse failure discards any partly built list so the banner request is made
                    // again on the next lazyLoad.
                    advs = null;
                }
            }
        });

        httpGetAsyn.request();
    }

    @Override
    @SuppressLint("NewApi")
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    @Override
    public View getView(LayoutInflater inflater) {
        rButtons = new ArrayList<View>();
        view =   inflater.inflate(R.layout.select_game, null);
        context = getActivity();
        DisplayMetrics dm = new DisplayMetrics(); 
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        ViewFactory.instance();
        xListView = (XListView) findViewById(R.id.list);
        mRTopBtn = (Button) findViewById(R.id.top_btn);
        mHeadView = XListView.inflate(context,R.layout.game_head, null);
        mHeadView.findViewById(R.id.select_game_libao).setOnClickListener(this);
        mHeadView.findViewById(R.id.select_game_shangcheng).setOnClickListener(this);
        mHeadView.findViewById(R.id.select_game_gonglve).setOnClickListener(this);
        mHeadView.findViewById(R.id.select_game_kefu).setOnClickListener(this);

        mGameRg = (LinearLayout) mHeadView.findViewById(R.id.game_rg);
        select_game_vp = (ViewPager) mHeadView.findViewById(R.id.select_game_vp);
        select_game_vp.setOnPageChangeListener(this);
        select_game_vp.getLayoutParams().height=width*2/5;
        xListView.addHeaderView(mHeadView);
        // Load-more stays off until loaded receives a full page; pull-to-refresh is always
        // available.
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(true);
        xListView.setXListViewListener(this);
        xListView.setOnItemClickListener(this);
        mRTopBtn.setOnClickListener(this);
        xListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_FLING:
                        scrollFlag = false;
                        break;
                    case SCROLL_STATE_IDLE:
                        scrollFlag = false;
                        // On idle, reaching the last row shows the top button and being on the
                        // first row hides it; if both hold, as in a short list, the hide runs
                        // second and wins.
                        if (xListView.getLastVisiblePosition() == (xListView
                                .getCount() - 1)) {
                            mRTopBtn.setVisibility(View.VISIBLE);
                        }
                        if (xListView.getFirstVisiblePosition() == 0) {
                            mRTopBtn.setVisibility(View.GONE);
                        }
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        scrollFlag = true;
                        break;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                // Only during a touch drag, and only once the list's bottom lies at least half a
                // screen down, does the top button follow the scroll: passing
                // lastVisibleItemPosition shows it, dropping below half of it hides it, and
                // anything in between returns without moving the reference. Example: with a
                // reference of 10, first row 4 gives 8 < 10, so it hides and the reference becomes
                // 4; first row 7 gives 14, neither case, so the reference stays 10.
                if (scrollFlag
                        && ScreenUtil.getScreenViewBottomHeight(xListView) >= ScreenUtil
                        .getScreenHeight(getActivity()) / 2) {
                    if (firstVisibleItem * 1 > lastVisibleItemPosition) {
                        mRTopBtn.setVisibility(View.VISIBLE);
                    } else if (firstVisibleItem * 2 < lastVisibleItemPosition) {
                        mRTopBtn.setVisibility(View.GONE);
                    } else {
                        return;
                    }
                    lastVisibleItemPosition = firstVisibleItem;
                }
            }
        });
        // Created here so lazyLoad and the callbacks can assume a non-null list; the adapter keeps
        // this same list object.
        appBeans= new ArrayList<AppBean>();
        appAdapter= new MyAdapter(getActivity(), appBeans);
        xListView.setAdapter(appAdapter);
        return view;
    }

    /**
     * Scrolls the list to an adapter position, smoothly where the platform supports it.
     */
    private void setListViewPos(int pos) {
        // Smooth scrolling needs API 8 (FROYO); older systems jump straight to the position.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            xListView.smoothScrollToPosition(pos);
        } else {
            xListView.setSelection(pos);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent=new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        switch (v.getId()) {
            case R.id.select_game_libao:
                intent.putExtra("page", 0);
                intent.setClass(getActivity(), GiftModuleActivity.class);
                startActivity(intent);

                break;
            case R.id.select_game_shangcheng:
                // The store shortcut opens nothing and only shows a fixed notice.
                Util.Toast("暂未开放");
                break;
            case R.id.select_game_gonglve:
                intent.setClass(getActivity(), Strategy.class);
                startActivity(intent);
                break;
            case R.id.select_game_kefu:
                intent.setClass(getActivity(), CustomerService.class);
                startActivity(intent);
                break;
            case R.id.top_btn:
                // The button hides itself right away instead of waiting for the idle scroll check
                // at the top.
                setListViewPos(0);
                mRTopBtn.setVisibility(View.GONE);
                break;

            default:
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onRefresh() {
        page=1;
        getAppBeans();
    }

    @Override
    public void onLoadMore() {
        page++;
        getAppBeans();
    }

    @Override
    public void startLoad() {

    }

    @Override
    public void loaded(String string) {
        XHLog.e(TAG, string);
        try {
            JSONObject jo=new JSONObject(string);
            if(jo.getInt("code")==200)
            {
                JSONArray ja=jo.getJSONArray("data");
                // Items are parsed into a local list first, so the lock on appBeans is held only
                // for the clear and the append.
                List<AppBean> beans=new ArrayList<AppBean>();
                for(int i=0;i<ja.length();i++)
                {
                    beans.add(AppBean.getAppBean(ja.getJSONObject(i)));
                }
                int size;
                // Shares this monitor with the Refresh thread, which writes download state into
                // these same beans.
                synchronized (appBeans) {
                    if(page==1)
                        appBeans.clear();
                    // size is the count before appending, so appBeans.size()-size below is the
                    // number of items this page added.
                    size = appBeans.size();
                    appBeans.addAll(beans);
                }
                XHLog.w(TAG, "size="+appBeans.size());
                // A full page keeps load-more on and a short page turns it off: 20 new items
                // enable it, while 7, or 0 after a refresh, disable it.
                xListView.setPullLoadEnable(appBeans.size()-size<20?false:true);
            }else {
                // Page 1 is never decremented, so a failed refresh stays on page 1 while a failed
                // load-more returns to the last page that loaded.
                if(page>1) page--;
                Util.Toast(jo.getString("msg"));
            }
        } catch (Exception   e) {
            if(page>1) page--;
        }
        appAdapter.notifyDataSetChanged();
        xListView.stopLoadMore();
        xListView.stopRefresh();
    }

    /**
     * Bound to the thread that constructs the fragment, it redraws the list each time the Refresh
     * thread posts, since adapter notifications must come from the UI thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
                appAdapter.notifyDataSetChanged();
        }
    };

    // Periodically refreshes the download state of the listed apps.
    private class Refresh extends Thread {
        /**
         * Volatile so the UI thread's write of false is seen by the loop without locking.
         */
        private volatile boolean is_refresh = false;
        /**
         * The flag is set before lazyLoad calls start, so the loop passes its first check.
         */
        public Refresh() {
            is_refresh = true;
        }
        @Override
        public void run() {
            super.run();
            while (is_refresh) {
                // Each second, when the list has items, download state is written into the beans
                // under the list lock and a redraw is posted.
                if (appBeans.size()>0) {
                    synchronized (appBeans) { QPPApplication.downloadGlobal.setState(appBeans); }
                    handler.sendEmptyMessage(0);
                }
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    public void loadDeafalt(String string) {
        if(page>1) page--;
        xListView.stopLoadMore();
        xListView.stopRefresh();
    }

    /**
     * Maps the shared list onto rows: row 0 shows appBeans 0 to 3 together, and each row n from 1
     * up shows appBeans n+3.
     */
    private class MyAdapter extends BaseAdapter {

        /**
         * The same list object as the fragment's appBeans, passed in from getView.
         */
        private List<AppBean> appBeans;

        public MyAdapter(Context context, List<AppBean> appBeans) {
            this.appBeans = appBeans;
        }


        @Override
        public int getCount() {
            // Three fewer rows than items because four items share row 0. Example: 20 items give
            // 17 rows, with row 16 showing index 19; 4 items give only the combined row; 0 to 3
            // items give no rows, so the combined row never reads past the list.
            return (appBeans==null)?0:Math.max(0, appBeans.size()-3);
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Row 0 is type 1 and uses the combined layout; every other row below getCount is type
            // 2, and getView inflates the single-game layout for any type other than 1.
            return position == 0 ? 1: (position < getCount() ? 2 : 0);
        }

        @Override
        public int getViewTypeCount() {
            // ListView requires every value returned by getItemViewType to be below this count;
            // the values used are 0, 1 and 2.
            return 4;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            // Recycled views keep the holder created with them, and ListView reuses a view only
            // for a row of the same type, so a type-1 view carries ViewTag1.
            if (convertView == null) {
                if (type == 1) {
                    convertView = View.inflate(getActivity(),
                            R.layout.select_game_remen_item, null);
                    convertView.setTag(new ViewTag1(convertView));
                } else {
                    convertView = View.inflate(getActivity(), R.layout.game_item, null);
                    convertView.setTag(new ViewTag2(convertView));
                }
            }
            if (type == 1) {
                ViewTag1 aTag1 = (ViewTag1) convertView.getTag();
                aTag1.setContent();
            } else {
                ViewTag2 aTag2 = (ViewTag2) convertView.getTag();
                // Skips the four items shown in row 0, so row 1 shows appBeans.get(4).
                aTag2.setContent(appBeans.get(position + 3));
            }
            return convertView;
        }

    }

    /**
     * Holds the combined row's four slots, each with an icon, name, type text, download button and
     * clickable area, filled from the first four entries of the fragment's appBeans.
     */
    private class ViewTag1 {

        private QPImageView select_game_gameiv1;
        private TextView select_game_gamename1;
        private TextView select_game_gametype1;

        private ProgressButton select_game_gamebutton1;
        private QPImageView select_game_gameiv2;
        private TextView select_game_gamename2;
        private TextView select_game_gametype2;
        private ProgressButton select_game_gamebutton2;
        private QPImageView select_game_gameiv3;
        private TextView select_game_gamename3;
        private TextView select_game_gametype3;
        private ProgressButton select_game_gamebutton3;
        private QPImageView select_game_gameiv4;
        private TextView select_game_gamename4;
        private TextView select_game_gametype4;
        private ProgressButton select_game_gamebutton4;
        private View ll_selectgame1;
        private View ll_selectgame2;
        private View ll_selectgame3;
        private View ll_selectgame4;

        public ViewTag1(View view) {
            select_game_gameiv1 = (QPImageView) view
                    .findViewById(R.id.select_game_gameiv1);
            
                select_game_gamename1 = (TextView) view
                .findViewById(R.id.select_game_gamename1);
            
                select_game_gametype1 = (TextView) view
                .findViewById(R.id.select_game_gametype1);
            
                select_game_gamebutton1 = (ProgressButton) view
                .findViewById(R.id.select_game_gamebutton1);
            
                select_game_gameiv2 = (QPImageView) view
                .findViewById(R.id.select_game_gameiv2);
            
                select_game_gamename2 = (TextView) view
                .findViewById(R.id.select_game_gamename2);
            
                select_game_gametype2 = (TextView) view
                .findViewById(R.id.select_game_gametype2);
            
                select_game_gamebutton2 = (ProgressButton) view
                .findViewById(R.id.select_game_gamebutton2);
            
                select_game_gameiv3 = (QPImageView) view
                .findViewById(R.id.select_game_gameiv3);
            
                select_game_gamename3 = (TextView) view
                .findViewById(R.id.select_game_gamename3);
            
                select_game_gametype3 = (TextView) view
                .findViewById(R.id.select_game_gametype3);
            
                select_game_gamebutton3 = (ProgressButton) view
                .findViewById(R.id.select_game_gamebutton3);
            
                select_game_gameiv4 = (QPImageView) view
                .findViewById(R.id.select_game_gameiv4);
            
                select_game_gamename4 = (TextView) view
                .findViewById(R.id.select_game_gamename4);
            
                select_game_gametype4 = (TextView) view
                .findViewById(R.id.select_game_gametype4);
            
                select_game_gamebutton4 = (ProgressButton) view
                .findViewById(R.id.select_game_gamebutton4);


                ll_selectgame1=view.findViewById(R.id.ll_selectgame1);
                ll_selectgame2=view.findViewById(R.id.ll_selectgame2);
                ll_selectgame3=view.findViewById(R.id.ll_selectgame3);
                ll_selectgame4=view.findViewById(R.id.ll_selectgame4);


        }

        /**
         * Binds slot k to appBeans.get(k-1) for k from 1 to 4; the adapter builds this row only
         * when the list has at least four items. Each slot's button passes its bean to
         * ButtonManage.ButtonDown, and each slot's area opens Game with the name, id, icon and
         * page 0.
         */
        public void setContent() {
            // Final locals let each listener keep the bean bound here, independent of later
            // changes to the list.
            final AppBean appBean0 = appBeans.get(0);
            select_game_gameiv1.setImageUrl(appBean0.getHeadPath());
            
                select_game_gamename1.setText(appBean0
                .getName());
            
                select_game_gametype1.setText(appBean0
                .getType());
            select_game_gamebutton1.setAppbean(appBean0);
            select_game_gamebutton1.setTag(0);
            select_game_gamebutton1.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    ButtonManage.ButtonDown(appBean0,getActivity());
                }
            });

            ll_selectgame1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    intent.putExtra("game_name", appBean0.getName());
                    intent.putExtra("game_id", appBean0.getGameId());
                    intent.putExtra("page", 0);
                    intent.putExtra("icon", appBean0.getHeadPath());
                    intent.setClass(getActivity(), Game.class);
                    startActivity(intent);
                }
            });


            final AppBean appBean1 = appBeans.get(1);
            select_game_gameiv2.setImageUrl(appBean1.getHeadPath());
            
                select_game_gamename2.setText(appBean1
                .getName());
            
                select_game_gametype2.setText(appBean1
                .getType());
            select_game_gamebutton2.setAppbean(appBean1);
            select_game_gamebutton2.setTag(0);
            ll_selectgame2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent=new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    intent.putExtra("game_name", appBean1.getName());
                    intent.putExtra("game_id", appBean1.getGameId());
                    intent.putExtra("page", 0);
                    intent.putExtra("icon", appBean1.getHeadPath());
                    intent.setClass(getActivity(), Game.class);
                    startActivity(intent);
                }
            });
            select_game_gamebutton2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ButtonManage.ButtonDown(appBean1,getActivity());
                }
            });


            final AppBean appBean2 = appBeans.get(2);
            select_game_gameiv3.setImageUrl(appBean2.getHeadPath());
            
                select_game_gamename3.setText(appBean2
                .getName());
            
                select_game_gametype3.setText(appBean2
                .getType());
            select_game_gamebutton3.setAppbean(appBean2);
            select_game_gamebutton3.setTag(0);
            ll_selectgame3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    intent.putExtra("game_name", appBean2.getName());
                    intent.putExtra("game_id", appBean2.getGameId());
                    intent.putExtra("page", 0);
                    intent.putExtra("icon", appBean2.getHeadPath());
                    intent.setClass(getActivity(), Game.class);
                    startActivity(intent);
                }
            });
            select_game_gamebutton3.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    ButtonManage.ButtonDown(appBean2,getActivity());
                }
            });



            final AppBean appBean3 = appBeans.get(3);
            select_game_gameiv4.setImageUrl(appBean3.getHeadPath());
            
                select_game_gamename4.setText(appBean3
                .getName());
            
                select_game_gametype4.setText(appBean3
                .getType());
            select_game_gamebutton4.setAppbean(appBean3);
            select_game_gamebutton4.setTag(0);

            ll_selectgame4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    intent.putExtra("game_name", appBean3.getName());
                    intent.putExtra("game_id", appBean3.getGameId());
                    intent.putExtra("page", 0);
                    intent.putExtra("icon", appBean3.getHeadPath());
                    intent.setClass(getActivity(), Game.class);
                    startActivity(intent);
                }
            });

            select_game_gamebutton4.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    ButtonManage.ButtonDown(appBean3,getActivity());
                }
            });
        }

    }

    /**
     * Holds one single-game row's views and rebinds them to whichever bean getView passes on each
     * reuse.
     */
    private class ViewTag2 {

        private QPImageView icon_iv;
        private TextView title_tv;
        private TextView ver_tv;
        private TextView size_tv;
        private ImageView star_iv;
        private TextView down_tv;
        private ProgressButton ctl_btn;
        public ViewTag2(View view) {
            icon_iv = (QPImageView) view
                    .findViewById(R.id.icon_iv);
            
                title_tv = (TextView) view
                .findViewById(R.id.title_tv);
            
                ver_tv = (TextView) view
                .findViewById(R.id.ver_tv);
            
                size_tv = (TextView) view
                .findViewById(R.id.size_tv);
            
                star_iv = (ImageView) view
                .findViewById(R.id.star_iv);
            
                down_tv = (TextView) view
                .findViewById(R.id.down_tv);

                ctl_btn = (ProgressButton) view
                .findViewById(R.id.ctl_btn);


        }

        /**
         * Replaces every text, image and listener on each call, so a recycled row never shows or
         * acts on its previous bean.
         */
        public void setContent(final AppBean appBean) {
            icon_iv.setImageUrl(appBean.getHeadPath());
            
                title_tv.setText(appBean
                .getName());
            
                ver_tv.setText(appBean
                .getType());
            
                // Size and download count go through Util formatters, and the count gets a fixed
                // text suffix.
                size_tv.setText(Util.formatToString(appBean
                .getSize()));
            
                star_iv.setImageResource(appBean
                .getStar());
            
                down_tv.setText(Util.times_format(
                appBean
                .getDownNum())+"下载");

            ctl_btn.setAppbean(appBean);
            ctl_btn.setTag(0);
            ctl_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ButtonManage.ButtonDown(appBean,getActivity());
                }
            });
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (position > 1 && position < appBeans.size() + 2) {
            AppBean appBean = appBeans.get(position + 1);
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.putExtra("game_name", appBean.getName());
            intent.putExtra("game_id", appBean.getGameId());
            intent.putExtra("page", 0);
            intent.putExtra("icon", appBean.getHeadPath());
            intent.setClass(getActivity(), Game.class);
            startActivity(intent);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        
    }

    @Override
    public void onPageSelected(int position) {
        XHLog.e(TAG, "page====="+(position%rButtons.size()));
        set_point(position%rButtons.size());
    }

    /**
     * Gives the dot at position the selected drawable and every other dot the unselected one, so
     * when position is in range exactly one dot is highlighted.
     */
    private void set_point(int position) {
        for (int i = 0; i<rButtons.size(); i++) {
            View view = rButtons.get(i);
            if(i==position)
            {
               view.setBackgroundResource(R.drawable.lundian1);
            }
            else {
                view.setBackgroundResource(R.drawable.lundian2);
            }
        }
    }

    // Advances the banner every 5 seconds.
    private Handler handler2 = new Handler(){
        // Moves the pager forward one page only once the banner adapter exists, and always queues
        // the next tick, so the chain runs until onInvisible or lazyLoad removes the pending
        // message.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(select_game_vp!=null)
            {
                if(adapter!=null)
                {
                    select_game_vp.setCurrentItem(select_game_vp.getCurrentItem()+1);
                    XHLog.e(TAG, "++++++++++++++++++++++++++");
                }
            }
            handler2.sendEmptyMessageDelayed(0, 5000);
        };
    };

}
