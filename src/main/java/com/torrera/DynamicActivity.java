/*
 * Shows a paged list of Dynamic entries for the user passed in the launching intent, fetched from
 * a remote endpoint together with the current location. onCreate reads the "user" extra and wires
 * up the list. Each onResume, pull-to-refresh and load-more sets page and calls getContent, whose
 * asynchronous reply arrives in loaded or loadDeafalt. Both callbacks share the page counter and
 * the dynamics list: page 1 replaces the list, later pages append, and a failure steps page back
 * so the next load-more asks for the same page again.
 */
package com.torrera;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.velsaria.R;
import com.torrera.adapter.DynamicAdapter;
import com.torrera.entity.Dynamic;
import com.torrera.QiPaUserinfoActivity.User;
import com.torrera.http.HttpGetAsyn;
import com.torrera.http.LoadListen;
import com.torrera.util.MyLocation;
import com.torrera.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 拼圈页
 */
public class DynamicActivity extends Activity implements View.OnClickListener,
        XListView.IXListViewListener, LoadListen, AdapterView.OnItemClickListener {
    private final static String TAG = "com.velsaria.access.DynamicActivity";

    /**
     * Read from the "user" extra and dereferenced at once in setContent, so the launching intent
     * must carry that extra or startup throws a NullPointerException.
     */
    private User user;
    private TextView dynamic_name;
    private XListView xListView;

    /**
     * One-based page number sent as pageNum; loaded checks it to decide between replacing and
     * appending.
     */
    private int page = 1;
    private List<Dynamic> dynamics;
    private DynamicAdapter adapter;

    /**
     * The launching intent, reused for navigation: setClass only retargets it, so its extras,
     * including "user", travel to the next screen.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dynamic);

        init();
    }

    private void init() {
        intent = getIntent();
        user = (User) intent.getSerializableExtra("user");// 获取信息
        setContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to this screen, starting again from the first page.
        page = 1;
        getContent();
    }

    private void setContent() {
        Log.e(TAG, "useId=" + user.getUid());

        findViewById(R.id.dynamic).setOnClickListener(this);

        dynamic_name = (TextView) findViewById(R.id.dynamic_name);
        dynamic_name.setText(user.getNicename());

        dynamics = new ArrayList<Dynamic>();

        findViewById(R.id.dynamic_points).setOnClickListener(this);

        xListView = (XListView) findViewById(R.id.list);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        xListView.setOnItemClickListener(this);
        page = 1;
        adapter = new DynamicAdapter(this);
        xListView.setAdapter(adapter);
    }

    private void getContent() {
        if (getToken()) {
            MyLocation.position();// 定位
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("token", token);
            map.put("x", MyLocation.longitude);
            map.put("y", MyLocation.latitude);
            // Must match the 15 used in loaded to decide whether another page may exist.
            map.put("pageSize", 15);
            map.put("pageNum", page);
            HttpGetAsyn httpGetAsyn = new HttpGetAsyn("https://passport.example/mmember/circle", map);
            httpGetAsyn.setLoadListen(this);
            httpGetAsyn.request();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dynamic:
                finish();
                break;
            case R.id.dynamic_points:
                intent.setClass(this, ReleaseDynamic.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        getContent();
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request; loaded and loadDeafalt undo this if the page fails.
        page++;
        getContent();
    }

    @Override
    public void startLoad() {
        Log.e(TAG, "startLoad");
    }

    @Override
    public void loaded(String str) {
        Log.e(TAG, str);
        try {
            JSONObject jsonObject = new JSONObject(str);
            if (jsonObject.getInt("code") == 200) {
                // A first-page reply replaces the old list instead of appending to it.
                if (page == 1) {
                    dynamics.clear();
                }
                // Size before appending, so the number of entries this reply added can be worked
                // out below.
                int count = dynamics.size();
                JSONObject obj;
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    obj = jsonArray.getJSONObject(i);
                    Dynamic dynamic = Dynamic.getDynamic(obj);
                    dynamics.add(dynamic);
                }
                if (dynamics != null) {
                    // For example, if the list held 15 items and this reply added 9, then 24 - 15
                    // = 9 < 15, so load-more is turned off. A full page of 15 leaves it on.
                    xListView.setPullLoadEnable(dynamics.size() - count < 15 ? false
                            : true);// 请求一次成功数量小于请求数量的手否继续请求
                    adapter.setDynamics(dynamics);
                }
            } else {
                Toast.makeText(this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                // Roll back so the next load-more asks for the same page again; page 1 is never
                // taken below 1.
                if (page > 1) page--;
            }
        } catch (Exception e) {
            if (page > 1) page--;
            e.printStackTrace();
        }
        // Both indicators are stopped whatever the outcome, because the code does not track
        // whether a refresh or a load-more is in progress.
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }

    @Override
    public void loadDeafalt(String str) {
        Log.e(TAG, str);
        // A network-level failure rolls back the page the same way as an error code in loaded.
        if (page > 1) page--;
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The code treats position 0 and positions past the last entry as non-entry rows, so
        // position - 1 indexes dynamics.
        if (position > 0 && position <= dynamics.size()) {
            intent.setClass(this, DynamicContent.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("dynamic", dynamics.get(position - 1));
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

}
