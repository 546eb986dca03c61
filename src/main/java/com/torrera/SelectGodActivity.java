/*
 * Shows profiles for a set of user ids passed in as the "ids" string array, and opens a profile's
 * detail screen on tap. The ids are joined into one parameter and posted in a single request.
 * loaded parses the "data" array into the list and hands it to the adapter. If the extra is
 * missing or empty, no request is made and the list stays empty.
 */
package com.torrera;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velsaria.R;
import com.torrera.adapter.NearbyPeopleAdapter;
import com.torrera.entity.NearbyPeopleInfo;
import com.torrera.http.HttpPostAsyn;
import com.torrera.http.LoadListen;
import com.torrera.http.XHLog;
import com.torrera.util.TopViewUtile;
import com.torrera.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectGodActivity extends Activity implements LoadListen, AdapterView.OnItemClickListener {
    ListView listView;
    List<NearbyPeopleInfo> nearbyPeopleInfos;
    NearbyPeopleAdapter mAdapter;
    /**
     * Read once in onCreate before init, which checks it before making the request.
     */
    String[] ids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_god_activity);
        ids = getIntent().getStringArrayExtra("ids");
        init();
    }

    private void init() {
        TopViewUtile.setTopView("选择大神", this);
        listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(this);
        nearbyPeopleInfos = new ArrayList<NearbyPeopleInfo>();
        mAdapter = new NearbyPeopleAdapter(nearbyPeopleInfos, this);
        listView.setAdapter(mAdapter);
        if (ids != null && ids.length > 0) {
            getNearbyPeopleInfo();
        }
    }

    private void getNearbyPeopleInfo() {
        // Ids are joined with "|", with no separator before the first, so {"12", "34", "56"}
        // becomes "12|34|56" and a single id is sent unchanged.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < ids.length; i++) {
            if (i != 0) {
                sb.append("|");
            }
            sb.append(ids[i]);
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uids", sb.toString());
        HttpPostAsyn httpPostAsyn = new HttpPostAsyn("http://passport.appstore.example/play/getmemberinfolist", params);
        httpPostAsyn.setLoadListen(this);
        httpPostAsyn.request();
    }

    @Override
    public void startLoad() {

    }

    private static final String TAG = "com.velsaria.MyActivity";

    @Override
    public void loaded(String string) {
        XHLog.e(TAG, string);
        // The list is cleared before parsing. A parse failure leaves it empty or partly filled,
        // and the exception is logged and a message is shown.
        nearbyPeopleInfos.clear();
        try {
            JSONObject root = new JSONObject(string);
            if (root.getInt("code") == 200) {
                JSONArray jsonArray = root.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    nearbyPeopleInfos.add(NearbyPeopleInfo.getInfo(jsonArray
                            .getJSONObject(i)));
                }
                // The adapter is given the refilled list both here and in the catch block, so a
                // partial parse still shows the entries added before the failure.
                mAdapter.setNearbyPeopleInfos(nearbyPeopleInfos);
            } else {
                Util.Toast(root.getString("msg"));
            }
        } catch (Exception e) {
            XHLog.e(TAG, e.toString());
            mAdapter.setNearbyPeopleInfos(nearbyPeopleInfos);
            Util.Toast("数据加载失败");
        }
    }

    @Override
    public void loadDeafalt(String string) {
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, View view, final int position, final long id) {
        intent.setClass(this, YouShenDetailActivity.class);
        // Position indexes nearbyPeopleInfos, the list handed to the adapter, and only the uid is
        // passed on.
        intent.putExtra("uid", nearbyPeopleInfos.get(position).getUid());
        startActivity(intent);
    }

}
