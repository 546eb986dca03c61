/*
 * Runs a combined keyword search and shows mixed results in one list, and also links to a
 * per-category search screen. A keyword from the edit box goes to initData, which sends a GET
 * request with this activity as the load listener; the keyword can be submitted with the search
 * icon or with the keyboard's search action. loaded then rebuilds the shared list from the
 * response and refreshes the adapter. Each entry is a person, an app or a strategy entity, and
 * onItemClick picks the target screen from the runtime type of the tapped entry. The three
 * category rows instead open SearchSecondActivity with a tab number.
 */
package com.torrera;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velsaria.R;
import com.torrera.adapter.SearchAdapter;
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

public class SearchActivity extends Activity implements View.OnClickListener, LoadListen, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {
    private static final String TAG = "SearchActivity";
    private EditText autoTextView;
    /**
     * Holds results of all three kinds in one list, in response order: people first, then apps,
     * then strategy entities. The adapter and onItemClick both read it by position.
     */
    private List<Object> list = new ArrayList<>();
    private BaseAdapter adapter;
    private ListView listView;
    /**
     * Shown when a search has nothing to show, either because the keyword was empty or because the
     * response had no entries. It is hidden once results arrive.
     */
    private View search;
    private int tag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search1);
        initView();
    }

    /**
     * Only the keyword is sent, with no type parameter, so the reply is read for all three result
     * arrays. The reply arrives later in loaded.
     */
    private void initData(String keyword) {
        hidden();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("keyword", keyword);
        HttpGetAsyn httpGetAsyn = new HttpGetAsyn("http://passport.appstore.example/so/index", params);
        httpGetAsyn.setLoadListen(this);
        httpGetAsyn.request();
    }

    private void initView() {
        autoTextView = (EditText) findViewById(R.id.auto_textview);
        autoTextView.setOnEditorActionListener(this);
        search = findViewById(R.id.search);
        ImageView back = (ImageView) findViewById(R.id.iv_back);
        LinearLayout game = (LinearLayout) findViewById(R.id.ll_game);
        LinearLayout gamegod = (LinearLayout) findViewById(R.id.ll_gamegod);
        LinearLayout strategy = (LinearLayout) findViewById(R.id.ll_strategy);
        // The adapter gets the same list instance that loaded fills, so the screen updates by
        // clearing and adding to that list and then calling notifyDataSetChanged.
        adapter = new SearchAdapter(list, this);
        listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        back.setOnClickListener(this);
        findViewById(R.id.iv_search).setOnClickListener(this);
        game.setOnClickListener(this);
        gamegod.setOnClickListener(this);
        strategy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_search:
                String keyword = autoTextView.getText().toString().trim();
                // The text is trimmed first, so a keyword of only spaces counts as empty here and
                // brings back the empty-result view.
                if ("".equals(keyword)) {
                    Util.Toast("请输入您所要搜索的内容");
                    search.setVisibility(View.VISIBLE);
                } else {
                    initData(keyword);
                }
                break;
            case R.id.ll_game:
                goSearchSecondActivity(0);
                break;
            case R.id.ll_gamegod:
                goSearchSecondActivity(1);
                break;
            case R.id.ll_strategy:
                goSearchSecondActivity(2);
                break;
            default:
                break;
        }
    }

    /**
     * The tab number is passed as the "tag" extra, which SearchSecondActivity reads to choose its
     * category: 0 for games, 1 for gods, 2 for strategies. These match the three rows wired in
     * onClick.
     */
    private void goSearchSecondActivity(int tabTag) {
        intent = new Intent(SearchActivity.this, SearchSecondActivity.class);
        intent.putExtra("tag", tabTag);
        startActivity(intent);
    }


    @Override
    public void startLoad() {

    }

    @Override
    public void loaded(String string) {
        XHLog.e(TAG, string);
        try {
            // The list is cleared before the code is checked, so a non-200 reply also empties the
            // screen before its "msg" text is toasted.
            JSONObject jsonObject = new JSONObject(string);
            int code = jsonObject.getInt("code");
            list.clear();
            if (code == 200) {
                jsonObject = jsonObject.getJSONObject("data");
                JSONArray array = jsonObject.getJSONArray("gods");
                int i;
                // Each array is parsed in turn and appended. A missing key makes getJSONArray
                // throw, which ends parsing in the catch below.
                for (i = 0; i < array.length(); i++) {
                    list.add(NearbyPeopleInfo.getInfo(array.getJSONObject(i)));
                }
                array = jsonObject.getJSONArray("game_data");
                for (i = 0; i < array.length(); i++) {
                    list.add(AppBean.getAppBean(array.getJSONObject(i)));
                }
                array = jsonObject.getJSONArray("game_ways");
                for (i = 0; i < array.length(); i++) {
                    list.add(GameStrategyEntity.getGameStrategy(array.getJSONObject(i)));
                }
                // For example, 2 gods, 0 games and 3 strategies give 5 entries and the empty view
                // is hidden. Only when all three arrays are empty is that view shown again with a
                // toast.
                if (list.size() == 0) {
                    search.setVisibility(View.VISIBLE);
                    Util.Toast("沒有您查找的数据");
                } else {
                    search.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyDataSetChanged();
                Util.Toast(jsonObject.getString("msg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadDeafalt(String string) {

    }

    @Override
    public void onItemClick(final AdapterView<?> parent, View view, final int position, final long id) {
        // The tapped entry's runtime type picks both the destination and the extras. A person
        // passes its uid, an app passes its name, its id and page 0, and a strategy passes the
        // whole serialized entity.
        Object object = list.get(position);
        if (object instanceof NearbyPeopleInfo) {
            intent.setClass(this, YouShenDetailActivity.class);
            intent.putExtra("uid", ((NearbyPeopleInfo) object).getUid());
        } else if (object instanceof AppBean) {
            AppBean appBean = (AppBean) object;
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.putExtra("game_name", appBean.getName());
            intent.putExtra("game_id", appBean.getGameId());
            intent.putExtra("page", 0);
            intent.setClass(this, Game.class);
        } else if (object instanceof GameStrategyEntity) {
            GameStrategyEntity entity = (GameStrategyEntity) object;
            intent.setClass(this, GameStrategyContent.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("com.velsaria.entity.GameStrategy", entity);
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String keyword = autoTextView.getText().toString().trim();
            if ("".equals(keyword)) {
                Util.Toast("请输入您所要搜索的内容");
            } else {
                // Unlike the icon path in onClick, the keyboard path empties the list and
                // refreshes the view before sending, so old results disappear while the request is
                // pending.
                list.clear();
                adapter.notifyDataSetChanged();
                initData(keyword);
            }
            // Returning true consumes the search action; any other action returns false and gets
            // the default handling.
            return true;
        }
        return false;
    }

}
