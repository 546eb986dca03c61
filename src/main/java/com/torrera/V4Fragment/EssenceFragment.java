/*
 * Shows the essence feed in a pull-to-refresh list, 20 posts per page, and opens a post's detail
 * screen on tap. loadData is the single path to the server: it reads the saved token, requests
 * page number page, and its callback fills dynamicInfos, which EssenceAdapter shares by reference.
 * The tag field records why a load started (0 for the first or resume load, 1 for pull refresh, 2
 * for load more) and steers how the callback treats the list and its visibility. like and pijia,
 * overrides from BaseFragment, update one post's counters in place.
 */
package com.torrera.V4Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.velsaria.R;
import com.torrera.adapter.EssenceAdapter;
import com.torrera.DynamicContent;
import com.torrera.entity.Dynamic;
import com.torrera.entity.EssenceDynamicInfo;
import com.torrera.http.HttpGetAsyn;
import com.torrera.http.LoadListen;
import com.torrera.util.MyLocation;
import com.torrera.util.SaveUser;
import com.torrera.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 精华动态
 */
public class EssenceFragment extends BaseFragment {

    private XListView mListView;
    private EssenceAdapter mEsencesAdapter;
    /**
     * Created once in init and shared with EssenceAdapter; it is only cleared and added to, never
     * reassigned, so the adapter keeps seeing the same list.
     */
    private List<EssenceDynamicInfo> dynamicInfos;
    DisplayImageOptions options;
    /**
     * Starts at 1, rises by one on load more, resets to 1 on refresh and resume, and drops back
     * after a failed load more.
     */
    private int page = 1;
    private View rootView;
    private int tag = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates, wires and loads; later calls reuse the cached root view,
        // detaching it from any old parent first.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_essence, null);
            init();
            loadData();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void init() {
        mListView = (XListView) rootView.findViewById(R.id.list);
        dynamicInfos = new ArrayList<EssenceDynamicInfo>();

        mEsencesAdapter = new EssenceAdapter(dynamicInfos, getActivity());
        // Load more stays off until a reply passes its row count to setPullLoadEnable.
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);

        mListView.setAdapter(mEsencesAdapter);
        mListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                tag = 1;
                page = 1;
                // The list is emptied before the request, so with tag 1 the callback fills a
                // cleared list.
                dynamicInfos.clear();
                mEsencesAdapter.notifyDataSetChanged();
                loadData();
            }

            @Override
            public void onLoadMore() {
                tag = 2;
                // Example: after page 2 has loaded, this requests page 3.
                page = page + 1;
                loadData();
            }

        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position is shifted down by one: list position 1 maps to index 0 of
                // dynamicInfos.
                EssenceDynamicInfo dynamicInfo = dynamicInfos.get(position - 1);
                Dynamic dynamic = new Dynamic();
                dynamic.setAge(dynamicInfo.getAge() + "");
                dynamic.setComment_nums(dynamicInfo.getComment_nums());
                dynamic.setConstellation(dynamicInfo.getConstellation());
                dynamic.setContents(dynamicInfo.getContents());
                dynamic.setDistance(dynamicInfo.getDistance());
                dynamic.setDynamic_id(dynamicInfo.getCircle_id());
                dynamic.setGender(dynamicInfo.getGender());
                dynamic.setHead(dynamicInfo.getHead());
                dynamic.setLasttime(dynamicInfo.getLasttime());
                dynamic.setLike_nums(dynamicInfo.getLike_nums());
                dynamic.setNicename(dynamicInfo.getNicename());
                dynamic.setPictures(dynamicInfo.getPics());
                dynamic.setReward_nums(dynamicInfo.getReward_nums());
                // The post's memberid becomes the Dynamic's uid.
                dynamic.setUid(dynamicInfo.getMemberid());
                dynamic.setUsername(dynamicInfo.getUsername());
                // The Dynamic travels as the "dynamic" extra, which requires it to be Serializable
                // or Parcelable.
                startActivity(new Intent(getActivity(), DynamicContent.class).putExtra("dynamic", dynamic));
            }
        });
    }

    /**
     * 刷新数据
     */
    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads page 1 as tag 0, so the callback clears the list before filling it.
        tag = 0;
        page = 1;
        loadData();
    }

    private void loadData() {
        MyLocation.position();

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pageSize", 20);
        params.put("pageNum", page);
        params.put("type", 1);
        // The token is looked up for the saved user id and sent with every page request.
        String id = SaveUser.select_id(getActivity());
        String token = SaveUser.select_user_token(getActivity(), id);
        params.put("token", token);

        HttpGetAsyn httpGetAsyn = new HttpGetAsyn("https://passport.app.example/circle",
                params);
        httpGetAsyn.setLoadListen(new LoadListen() {

            @Override
            public void startLoad() {
                // A tag 0 load hides the list until the reply; refresh and load more keep it
                // visible.
                if(tag==0){
                    mListView.setVisibility(View.GONE);
                }else{
                    mListView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void loaded(String result) {
                mListView.setVisibility(View.VISIBLE);
                try {
                    // Only tag 0 clears here, because onRefresh has already cleared for tag 1 and
                    // tag 2 appends: page 2 adds its 20 rows after the first 20, giving 40.
                    if (tag == 0) {
                        dynamicInfos.clear();
                    }
                    JSONObject jsonObject = new JSONObject(result);

                    // For a code other than 200 the list is left unchanged, and the indicators
                    // below are still stopped.
                    if (jsonObject.getInt("code") == 200) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            EssenceDynamicInfo dynamicInfo = EssenceDynamicInfo.getDynamicInfo(jsonArray
                                    .getJSONObject(i));
                            dynamicInfos.add(dynamicInfo);
                        }
                        mListView.setPullLoadEnable(jsonArray.length());
                        mEsencesAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // Catches parse failures and anything thrown while building entries; the stop
                    // calls below still run.
                    e.printStackTrace();
                }
                // Both indicators are stopped whichever gesture started the load.
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void loadDeafalt(String result) {
                // A failed load more undoes its increment: a failed request for page 3 resets page
                // to 2, so the next load more asks for page 3 again.
                if (tag == 2 && page > 1) {
                    page = page - 1;
                }
                mListView.setVisibility(View.VISIBLE);
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }
        });
        httpGetAsyn.request();
    }

    @Override
    public void like(String dynamic_id) {
        if (dynamicInfos != null && dynamicInfos.size() > 0) {
            for (EssenceDynamicInfo nearDynamic : dynamicInfos) {
                // Only the first entry whose circle id matches is updated; the loop stops there.
                if (nearDynamic.getCircle_id().equals(dynamic_id)) {
                    nearDynamic.setLike_status(1);
                    nearDynamic.setLike_nums(nearDynamic.getLike_nums() + 1);
                    break;
                }
            }
        }
        // Guarded because the call may arrive before init has created the adapter.
        if (mEsencesAdapter != null) {
            mEsencesAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void pijia(String dynamic_id) {
        if (dynamicInfos != null && dynamicInfos.size() > 0) {
            for (EssenceDynamicInfo nearDynamic : dynamicInfos) {
                if (nearDynamic.getCircle_id().equals(dynamic_id)) {
                    // Raises the matching post's comment count by one, for example from 2 to 3,
                    // then redraws.
                    nearDynamic.setComment_nums(nearDynamic.getComment_nums() + 1);
                    break;
                }
            }
        }
        if (mEsencesAdapter != null) {
            mEsencesAdapter.notifyDataSetChanged();
        }
    }
}
