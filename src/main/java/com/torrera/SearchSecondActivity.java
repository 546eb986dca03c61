/*
 * Searches one category (games, gods or strategies), chosen by the "tag" extra read once in
 * onCreate. The tag selects several things: the hint, the list and its adapter in initView, the
 * type code sent with the request, the JSON array read in loaded, and the list read by
 * onItemClick. All of these switches must agree on the same three cases. A submitted keyword goes
 * through get_list as a GET request with this activity as the listener. loaded refills the tag's
 * list and toggles between the result list and a no-results text, and loadDeafalt shows that text
 * when the request fails.
 */
package com.torrera;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velsaria.R;
import com.torrera.adapter.GameAdapter;
import com.torrera.adapter.GameStrategyAdapter;
import com.torrera.adapter.NearbyPeopleAdapter;
import com.velsaria.downlode.AppBean;
import com.torrera.entity.GameStrategyEntity;
import com.torrera.entity.NearbyPeopleInfo;
import com.torrera.http.HttpGetAsyn;
import com.torrera.http.LoadListen;
import com.torrera.http.XHLog;
import com.torrera.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchSecondActivity extends Activity implements AdapterView.OnItemClickListener,
        View.OnClickListener, LoadListen, TextView.OnEditorActionListener {

    private ListView resultListView;
    private EditText editText;
    /**
     * All three lists are created in initView, but only the one matching tag is ever filled or
     * bound to an adapter.
     */
    private List<NearbyPeopleInfo> gameGodList;
    private BaseAdapter adapter;
    private List<GameStrategyEntity> strategyList;
    /**
     * Text shown in place of the list when a search yields nothing or the request fails.
     */
    private TextView resultTV;
    private List<AppBean> appList;
    /**
     * Set from the intent before initView runs, so the adapter choice depends on that order in
     * onCreate. It is never changed afterwards.
     */
    private int tag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_second);
        Intent intent = getIntent();
        // A missing extra defaults to 0, the games tab.
        tag = intent.getIntExtra("tag", 0);
        initView();
        initData();
    }

    private void initData() {
    }

    private void initView() {
        editText = (EditText) findViewById(R.id.et_search);
        editText.setOnEditorActionListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_search).setOnClickListener(this);
        resultListView = (ListView) findViewById(R.id.result_list);
        gameGodList = new ArrayList<NearbyPeopleInfo>();
        strategyList = new ArrayList<GameStrategyEntity>();
        appList = new ArrayList<AppBean>();
        switch (tag) {
            case 0:
                editText.setHint("搜索游戏");
                adapter = new GameAdapter(appList, this);
                break;
            case 1:
                editText.setHint("搜索游神");
                adapter = new NearbyPeopleAdapter(gameGodList, this);
                break;
            case 2:
                editText.setHint("搜索攻略");
                adapter = new GameStrategyAdapter(this, strategyList);
                break;

            default:
                break;
        }
        // Each adapter wraps the list instance that loaded fills, so clearing and adding to that
        // list and then calling notifyDataSetChanged updates the view.
        resultListView.setAdapter(adapter);
        resultTV = (TextView) findViewById(R.id.result_nonentity);
        resultListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (tag) {
            case 0:
                // Position indexes the tag's own list, the same list the adapter is backed by.
                AppBean appBean = appList.get(position);
                intent.putExtra("game_name", appBean.getName());
                intent.putExtra("game_id", appBean.getGameId());
                intent.putExtra("page", 0);
                intent.setClass(SearchSecondActivity.this, Game.class);
                startActivity(intent);
                break;
            case 1:
                intent.setClass(SearchSecondActivity.this,YouShenDetailActivity.class);
                intent.putExtra("uid", gameGodList.get(position).getUid());
                startActivity(intent);
                break;
            case 2:
                // The strategy is passed whole, as a serializable extra under this key, rather
                // than by id.
                Bundle mbundle=new Bundle();
                mbundle.putSerializable("com.velsaria.entity.GameStrategy", strategyList.get(position));
                intent.putExtras(mbundle);
                intent.setClass(SearchSecondActivity.this, GameStrategyContent.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_search:
                String str = editText.getText().toString().trim();
                // TextUtils.isEmpty after trim treats a keyword of only spaces as empty. In that
                // case this path does nothing, while the keyboard path below shows a toast.
                if (!TextUtils.isEmpty(str)) {
                    hidden();
                    switch (tag) {
                        // Tags map to type codes in a different order: tag 0 sends "1", tag 1
                        // sends "3" and tag 2 sends "2".
                        case 0:
                            get_list("1", str);
                            break;
                        case 1:
                            get_list("3", str);
                            break;
                        case 2:
                            get_list("2", str);
                            break;

                        default:
                            break;
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // stopRefresh pairs with the startRefresh call that loaded makes once game results are
        // shown.
        if (adapter instanceof GameAdapter) {
            ((GameAdapter) adapter).stopRefresh();
        }
    }

    /**
     * Both parameters go into a GET request to the same endpoint the combined search uses, with
     * the type value added. The reply arrives in loaded.
     */
    private void get_list(String type, String keyword) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("keyword", keyword);
        params.put("type", type);
        HttpGetAsyn httpGetAsyn = new HttpGetAsyn(
                "http://passport.appstore.example/so/index", params);
        httpGetAsyn.setLoadListen(this);
        httpGetAsyn.request();
    }

    @Override
    public void startLoad() {

    }

    private static final String TAG = "com.velsaria.MyActivity";

    @Override
    public void loaded(String string) {
        XHLog.e(TAG, string);
        try {
            JSONObject root = new JSONObject(string);
            // A code other than 200 toasts the server's "msg" and leaves the current list and
            // views unchanged.
            if (root.getInt("code") == 200) {
                JSONArray jsonArray;
                switch (tag) {
                    case 0:
                        jsonArray = root.getJSONObject("data").getJSONArray(
                                "game_data");
                        // Clearing right before refilling makes each search replace the previous
                        // results instead of adding to them.
                        appList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            AppBean appBean = AppBean.getAppBean(jsonArray
                                    .getJSONObject(i));
                            appList.add(appBean);

                        }
                        break;

                    case 1:
                        jsonArray = root.getJSONObject("data").getJSONArray(
                                "gods");
                        gameGodList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            gameGodList.add(NearbyPeopleInfo.getInfo(jsonArray
                                    .getJSONObject(i)));
                        }
                        break;
                    case 2:
                        jsonArray = root.getJSONObject("data").getJSONArray(
                                "game_ways");
                        strategyList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            strategyList.add(GameStrategyEntity
                                    .getGameStrategy(jsonArray.getJSONObject(i)));
                        }
                        break;

                    default:
                        break;
                }
                // Only the tag's list is ever filled, so testing all three sizes amounts to
                // testing that one list. For example, with tag 2 and an empty "game_ways" array,
                // all three sizes are 0 and the no-results text is shown.
                if (appList.size() == 0 && gameGodList.size() == 0
                        && strategyList.size() == 0) {
                    resultTV.setVisibility(View.VISIBLE);
                    resultListView.setVisibility(View.GONE);
                } else {
                    resultTV.setVisibility(View.GONE);
                    resultListView.setVisibility(View.VISIBLE);
                    // The list is made visible and re-enabled here in case an earlier empty or
                    // failed search hid it.
                    resultListView.setEnabled(true);
                    adapter.notifyDataSetChanged();
                    if (adapter instanceof GameAdapter) {
                        ((GameAdapter) adapter).startRefresh();
                    }
                }
            } else {
                Util.Toast(root.getString("msg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadDeafalt(String string) {
        // A failed request also shows the no-results text, without any toast.
        resultTV.setVisibility(View.VISIBLE);
        resultListView.setVisibility(View.GONE);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String str = editText.getText().toString().trim();
            if ("".equals(str)) {
                Util.Toast("请输入您所要搜索的内容");
            } else {
                hidden();
                switch (tag) {
                    case 0:
                        get_list("1", str);
                        break;
                    case 1:
                        get_list("3", str);
                        break;
                    case 2:
                        get_list("2", str);
                        break;
                    default:
                        break;
                }
            }
            // The search action is consumed even when the keyword is empty; other actions fall
            // through with false.
            return true;
        }
        return false;
    }

}
