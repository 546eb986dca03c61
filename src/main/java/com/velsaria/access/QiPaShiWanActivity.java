/*
 * Shows a task screen with two tabs, each backed by its own XListView: general missions and the
 * current user's missions. The isMTask flag, set from the launching intent and then by tab taps,
 * decides which tab isTask styles and which request runs. setLv parses the reply into the shared
 * listSW and binds the single shared adapter to the visible list. Response handlers check isMTask
 * again, so a reply for a tab no longer shown is dropped. Tapping a row puts the matching ShiWan
 * into the launch intent and opens QiPaShiWanContentActivity.
 */
package com.velsaria.access;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.velsaria.R;
import com.velsaria.adapter.ShiWanAdapter;
import com.velsaria.entity.ShiWan;
import com.velsaria.http.MyAsyncHttpClient;
import com.torrera.view.XListView;
import com.velsaria.util.ServiceGiftBagModule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 任务 */
public class QiPaShiWanActivity extends Activity implements View.OnClickListener
{
    /**
     * Base endpoints; the user-mission one gets a token query parameter appended at request time.
     */
    public static String getMission = "http://app.gamebox.example/mission-getmission", getMyMission = "http://app.gamebox.example/mission-getusermission";
    private Bundle bundle;
    private Context context;
    private int page;
    private String token;
    private List<ShiWan> listSW;
    private MyAsyncHttpClient client;
    private TextView mTv, tv, line, mLine;
    private ShiWanAdapter adapter;
    private Intent intent;
    private XListView lv, mLv;
    /**
     * True selects the my-missions tab; onCreate sets it from the intent and onClick from the tab
     * that was tapped.
     */
    private boolean isMTask = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shi_wan_activity);
        setView();
        isTask(isMTask);
    }

    private void isTask(boolean myTask)
    {
        System.err.println(myTask ? "是" : "不是");
        // The selected tab takes the orange text and underline while the other gets dark grey text
        // and a white underline; the selected tab is disabled, so tapping it again does nothing.
        if (myTask)
        {
            mTv.setEnabled(false);
            tv.setEnabled(true);
            mTv.setTextColor(Color.rgb(253, 118, 36));
            tv.setTextColor(Color.rgb(59, 59, 59));
            mLine.setBackgroundColor(Color.rgb(253, 118, 36));
            line.setBackgroundColor(Color.WHITE);
            token = ServiceGiftBagModule.getToken(context);
            mLv.setVisibility(View.VISIBLE);
            lv.setVisibility(View.GONE);
            getMyMission();
        } else
        {
            tv.setEnabled(false);
            mTv.setEnabled(true);
            tv.setTextColor(Color.rgb(253, 118, 36));
            mTv.setTextColor(Color.rgb(59, 59, 59));
            line.setBackgroundColor(Color.rgb(253, 118, 36));
            mLine.setBackgroundColor(Color.WHITE);
            lv.setVisibility(View.VISIBLE);
            mLv.setVisibility(View.GONE);
            getMission();
        }
    }

    private void getMyMission()
    {
        // The first call builds client, passing the URL to its constructor; later calls reuse it
        // through request with the URL rebuilt from the current token.
        if (client != null)
        {
            client.request(getMyMission + "?token=" + ServiceGiftBagModule.getToken(context));
        } else
        {
            client = new MyAsyncHttpClient(getMyMission + "?token=" + ServiceGiftBagModule.getToken(context))
            {
                @Override
                public void success(String results)
                {
                    // Dropped if the user switched to the general tab before the reply arrived.
                    if (isMTask)
                        setLv(results);
                }

                @Override
                public void failure(String results)
                {
                    ServiceGiftBagModule.getToast(results, context);
                }
            };
        }
    }

    private void getMission()
    {
        // A new client is created on every switch to the general tab, unlike the user-mission
        // client, which is kept.
        new MyAsyncHttpClient(getMission)
        {
            public void success(String results)
            {
                System.out.println(getUrl());
                if (!isMTask)
                    setLv(results);
            }

            public void failure(String results)
            {
                ServiceGiftBagModule.getToast(results, context);
            }
        };
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    private void setLv(String results)
    {
        try
        {
            JSONObject jo = new JSONObject(results);
            System.out.println(jo);
            // Only a reply whose code is the string "1" is used; any other code leaves the lists
            // unchanged, and JSON errors are only printed.
            if ("1".equals(jo.getString("code")))
            {
                jo = jo.getJSONObject("data");
                // pagNum must be numeric text; non-numeric text throws NumberFormatException,
                // which the JSONException catch below does not handle.
                page = new Integer(jo.getString("pagNum"));
                JSONArray ja = jo.getJSONArray("apps");
                System.out.println(ja + "==========");
                if (listSW == null)
                {
                    listSW = new ArrayList<ShiWan>();
                }
                // Cleared in place rather than replaced, so an adapter already built over this
                // list shows the new items.
                listSW.clear();
                if (!isMTask)
                {
                    // General missions come from createShiWan, and null results are skipped; user
                    // missions from createMyShiWan are added as returned.
                    for (int i = 0; i < ja.length(); i++)
                    {
                        ShiWan sw = ShiWan.createShiWan(ja.getJSONObject(i).toString());
                        if (sw != null)
                            listSW.add(sw);
                    }
                } else
                {
                    for (int i = 0; i < ja.length(); i++)
                    {
                        jo = ja.getJSONObject(i);
                        listSW.add(ShiWan.createMyShiWan(jo.toString()));
                    }
                }
                // One adapter serves both lists: it is built with lv on the first successful
                // reply, and after that it is only handed the refreshed list.
                if (adapter == null)
                {
                    adapter = new ShiWanAdapter(lv, context, listSW);
                } else
                {
                    adapter.setGc(listSW);
                }
                if (!isMTask)
                {
                    lv.setAdapter(adapter);
                } else
                {
                    mLv.setAdapter(adapter);
                }
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    private void setView()
    {
        context = this;
        intent = getIntent();
        // The activity's own launch intent is reused as the detail-screen intent; its flags and
        // target class are overwritten, but its extras stay, so isMTask can still be read below.
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.setClass(context, QiPaShiWanContentActivity.class);
        bundle = new Bundle();
        // Only the presence of the isMTask extra matters; any non-null value selects the
        // my-missions tab.
        isMTask = intent.getStringExtra("isMTask") != null ? true : false;
        ServiceGiftBagModule.getView("任务", context);
        lv = (XListView) findViewById(R.id.shi_wan_activitylv);
        mLv = (XListView) findViewById(R.id.shi_wan_activityMlv);
        tv = (TextView) findViewById(R.id.shi_wan_activityTv);
        mTv = (TextView) findViewById(R.id.shi_wan_activityMTv);
        line = (TextView) findViewById(R.id.shi_wan_activityline);
        mLine = (TextView) findViewById(R.id.shi_wan_activityMline);
        tv.setOnClickListener(this);
        mTv.setOnClickListener(this);
        // Pull-to-refresh is turned off on both lists.
        lv.setPullRefreshEnable(false);
        lv.setPullLoadEnable(0);
        mLv.setPullRefreshEnable(false);
        mLv.setPullLoadEnable(0);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {
                // Position 0 is ignored and any other position maps to listSW index position minus
                // 1, so tapping position 3 opens item 2; the same bundle and intent are reused, so
                // each tap overwrites the extra.
                if (arg2 != 0)
                {
                    bundle.putSerializable("com.tutor.objecttran.ser", (Serializable) listSW.get(arg2 - 1));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {
                // Uses the same mapping as the general list; both read listSW, which holds
                // whichever tab's data setLv loaded last.
                if (arg2 != 0)
                {
                    bundle.putSerializable("com.tutor.objecttran.ser", (Serializable) listSW.get(arg2 - 1));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            }
        });
    }

    private void mLvLoadMore()
    {

    }

    private void mLvRefresh()
    {

    }

    private void lvLoadMore()
    {

    }

    private void lvRefresh()
    {

    }

    @Override
    public void onClick(View v)
    {
        // Each tab switch fetches again; isMTask is set before isTask, so late replies for the
        // previous tab are dropped.
        switch (v.getId())
        {
        case R.id.shi_wan_activityTv:
            isMTask = false;
            isTask(isMTask);
            break;
        case R.id.shi_wan_activityMTv:
            isMTask = true;
            isTask(isMTask);
            break;
        }
    }

}
