/*
 * Shows one user's circle posts in a list inside the host detail activity and lets the viewer like
 * a post. On first creation, onCreateView reads the profile and token from the host, requests up
 * to 15 posts for the uid passed in the arguments, and wires the list. The GET callback parses the
 * reply into dongtaiList and tells MyDongTaiAdapter to redraw. The adapter binds each row through
 * a ViewHolder, whose like button posts to the server and, on success, raises that row's count in
 * place. dongtaiList stays null until the first reply with code 200, and the adapter reports zero
 * rows until then.
 */
package com.torrera.V4Fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velsaria.R;
import com.torrera.YouShenDetailActivity;
import com.torrera.entity.DongTaiInfo;
import com.torrera.entity.Dynamic;
import com.torrera.entity.PersonalYouShen;
import com.torrera.http.HttpGetAsyn;
import com.torrera.http.HttpPostAsyn;
import com.torrera.http.LoadListen;
import com.torrera.view.QPImageView;
import com.torrera.view.TListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc：动态
 */
public class DongTaiFragment extends Fragment {
    private String TAG = "com.velsaria.access.fragment.DongTaiFragment";
    private int tag = 0;
    /**
     * Sent as pageNum; nothing in this class changes it, so the request always asks for the first
     * page.
     */
    private int page = 1;// 请求数据页码
    /**
     * Read from the "uid" argument only when the host's token check passes; otherwise it stays
     * null.
     */
    private String uid;// 用户id
    private TListView lv;// 用户动态列表
    /**
     * Cached root view, kept across onCreateView calls so the inflated layout, list and adapter
     * survive when the fragment's view is recreated.
     */
    private View view;
    private MyDongTaiAdapter mAdapter;
    /**
     * Null until a reply with code 200 arrives; each such reply replaces it with a new list. The
     * adapter and holders read this field directly, so they see the new list once notified.
     */
    private List<DongTaiInfo> dongtaiList;// 动态列表
    private TextView tv;
    /**
     * Profile of the user whose posts are shown, taken from the host activity; it supplies the
     * author fields, such as age, head and nickname, when a row is clicked.
     */
    private PersonalYouShen youShenInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The first call builds the view and starts the request; later calls only reuse the cached
        // view.
        if (view == null) {
            // The host must be a YouShenDetailActivity; any other host makes this cast throw
            // ClassCastException.
            YouShenDetailActivity youShen = (YouShenDetailActivity) getActivity();
            youShenInfo = youShen.youShenData;// 用户个人信息
            view = inflater.inflate(R.layout.dongtai_fragment, null);
            // uid获取
            if (youShen.getToken()) {
                // Runs only when the host's getToken() check passes; otherwise no request is made,
                // uid stays null and the list shows zero rows.
                uid = getArguments().getString("uid");
                Log.i("Fragment", "uid:" + uid);
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("uid", uid);
                // Example query: uid from the arguments, pageSize 15, pageNum 1 and the host's
                // token.
                params.put("pageSize", 15);
                params.put("pageNum", page);
                params.put("token", youShen.token);
                getDataFromServers("https://passport.app.example/circle/getbyidessence", params);
            }
            // init creates lv, tv and mAdapter, which the request callbacks and parsJson read.
            init(view);
        } else {
            // On reuse the cached view may still be attached to its old parent, and a View that
            // has a parent cannot be added to another one, so it is detached first.
            ViewGroup p = (ViewGroup) view.getParent();

            if (p != null) {
                p.removeView(view);
            }
        }
        return view;
    }

    private void init(View view) {
        // lv_dongtai is the post list; tv_wu is the placeholder text shown in its place when
        // loading fails.
        lv = (TListView) view.findViewById(R.id.lv_dongtai);
        tv = (TextView) view.findViewById(R.id.tv_wu);
        mAdapter = new MyDongTaiAdapter();
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                Log.i(TAG, "position=" + position + ";uid=" + uid);
                // The position indexes dongtaiList directly, so row 0 is the first post in server
                // order.
                DongTaiInfo dynamicInfo = dongtaiList.get(position);
                // Combines author fields from youShenInfo with post fields from the clicked entry
                // (counts, contents, pictures, lasttime); the post's circle id becomes the dynamic
                // id.
                Dynamic dynamic = new Dynamic();
                dynamic.setAge(youShenInfo.getAge() + "");
                dynamic.setComment_nums(dynamicInfo.getComment_nums());
                dynamic.setConstellation(youShenInfo.getConstellation());
                dynamic.setContents(dynamicInfo.getContents());
                dynamic.setDistance(youShenInfo.getDistance());
                dynamic.setDynamic_id(dynamicInfo.getCircle_id());
                dynamic.setGender(youShenInfo.getGender());
                dynamic.setHead(youShenInfo.getHead());
                dynamic.setLasttime(dynamicInfo.getLasttime());
                dynamic.setLike_nums(dynamicInfo.getLike_nums());
                dynamic.setNicename(youShenInfo.getNicename());
                dynamic.setPictures(dynamicInfo.getPics());
                dynamic.setReward_nums(dynamicInfo.getReward_nums());
                dynamic.setUid(uid);
                dynamic.setUsername(youShenInfo.getUsername());
            }
        });
    }

    /**
     * @param url：     请求网址
     * @param params：：请求参数
     * @desc：从服务器获取数据
     */
    private void getDataFromServers(String url, Map<String, Object> params) {
        // The URL and parameter map go to HttpGetAsyn; the reply comes back through the LoadListen
        // callbacks below.
        HttpGetAsyn get = new HttpGetAsyn(url, params);
        get.request();
        get.setLoadListen(new LoadListen() {

            @Override
            public void startLoad() {

            }

            @Override
            public void loaded(String result) {
                Log.i("Fragment", "uid:=========" + result);
                // The raw reply body is handed to parsJson, which fills the list and updates
                // visibility.
                parsJson(result);
            }

            @Override
            public void loadDeafalt(String result) {
                // On a failed load the placeholder is shown and the list is hidden with INVISIBLE,
                // so it still keeps its layout space.
                tv.setVisibility(View.VISIBLE);
                lv.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * @param s：返回json
     * @desc：解析json
     */
    private void parsJson(String s) {
        try {
            // Expects a body such as {"code":200,"data":[...]}; any other code takes the else
            // branch.
            JSONObject jo = new JSONObject(s);
            if (jo.getInt("code") == 200) {
                // A new list replaces the previous one instead of appending, so each successful
                // reply shows exactly the posts it contains.
                dongtaiList = new ArrayList<DongTaiInfo>();

                JSONArray ja = jo.getJSONArray("data");
                for (int i = 0; i < ja.length(); i++) {
                    // Each array element is converted by DongTaiInfo.getDongTaiInfo, keeping the
                    // server's order.
                    dongtaiList.add(DongTaiInfo.getDongTaiInfo(ja
                            .getJSONObject(i)));
                }
                // Logs each post's id and like count with its index; this loop changes no state.
                int i = 0;
                for (DongTaiInfo bean : dongtaiList) {
                    Log.i("myHandler", "position:" + i++ + "=" + bean.getCircle_id() + "~~~" + bean.getLike_nums());
                }
                lv.setVisibility(View.VISIBLE);

                mAdapter.notifyDataSetChanged();
            } else {
                // For a code other than 200 the list is removed from the layout with GONE, and
                // dongtaiList keeps whatever it held before.
                lv.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            // Malformed JSON is logged and the placeholder text takes the list's place.
            e.printStackTrace();
            // Also reached when "code" or "data" is missing or of the wrong type, since getInt and
            // getJSONArray throw JSONException in those cases.
            tv.setVisibility(View.VISIBLE);
            lv.setVisibility(View.INVISIBLE);
        }
    }

    private void showRewardDialog() {
        // The dialog is shown first and its window content is then replaced with dialog_reward,
        // because AlertDialog installs its own default layout when shown.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        final Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_reward);
        window.setGravity(Gravity.CENTER);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText inside the dialog bring up the soft
        // keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        TextView tvOne = (TextView) dialog
                .findViewById(R.id.one);
        TextView tvFive = (TextView) dialog
                .findViewById(R.id.five);
        TextView tvTen = (TextView) dialog
                .findViewById(R.id.ten);
        TextView tvTwenty = (TextView) dialog
                .findViewById(R.id.twenty);
        TextView tvFifty = (TextView) dialog
                .findViewById(R.id.fifty);
        TextView tvNinetyNine = (TextView) dialog
                .findViewById(R.id.ninety_nine);

        final EditText etReward = (EditText) dialog.findViewById(R.id.et_reward);

        TextView tvReward = (TextView) dialog.findViewById(R.id.reward);
    }

    /**
     * Adapter over the outer dongtaiList field; it holds no list of its own, so replacing the
     * field and calling notifyDataSetChanged is enough to redraw.
     */
    private class MyDongTaiAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reports zero rows while dongtaiList is still null, before the first successful
            // reply.
            return dongtaiList != null ? dongtaiList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only a newly inflated row gets a new ViewHolder; a recycled row reuses the holder
            // stored in its tag.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.dongtai_item, null);
                ViewHolder holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // Every field is rebound on each call, because a recycled row still shows the previous
            // post's values.
            holder.setContent(dongtaiList.get(position));
            return convertView;
        }

    }

    /**
     * Caches a row's child views and the post currently bound to it; the click listeners read that
     * post through this holder.
     */
    private class ViewHolder {
        View viewH;

        QPImageView iv_dongtai; // 动态内容配图
        TextView tv_distance, // 距离
                tv_lasttime, // 最后动态时间
                tv_dongtai_content, // 动态内容
                tv_pinglun, // 评论数
                tv_zan, // 喜欢数
                tv_dashang;// 打赏数
        LinearLayout lv_zan, // 点赞
                lv_dashang;// 打赏
        ImageView iv_like; // 喜欢

        /**
         * Replaced on each setContent call, so the listeners act on the post now shown rather than
         * on one bound earlier to this recycled row.
         */
        DongTaiInfo dongTaiInfoH; // 动态实体类

        public ViewHolder(View convertView) {
            this.viewH = convertView;
            iv_dongtai = (QPImageView) viewH.findViewById(R.id.iv_dongtai);
            tv_distance = (TextView) viewH.findViewById(R.id.tv_distance);
            tv_lasttime = (TextView) viewH.findViewById(R.id.tv_lasttime);
            tv_dongtai_content = (TextView) viewH.findViewById(R.id.tv_dongtai_content);
            tv_pinglun = (TextView) viewH.findViewById(R.id.tv_pinglun);
            tv_zan = (TextView) viewH.findViewById(R.id.tv_zan);
            tv_dashang = (TextView) viewH.findViewById(R.id.tv_dashang);

            lv_zan = (LinearLayout) viewH.findViewById(R.id.lv_zan);
            lv_dashang = (LinearLayout) viewH.findViewById(R.id.lv_dashang);

            iv_like = (ImageView) viewH.findViewById(R.id.iv_like);
        }

        public void setContent(DongTaiInfo dongTaiInfo) {
            dongTaiInfoH = dongTaiInfo;
            tv_dongtai_content.setText(dongTaiInfoH.getContents());
            // The text view is checked after setting, so both null and empty contents hide it.
            if (TextUtils.isEmpty(tv_dongtai_content.getText()))
                tv_dongtai_content.setVisibility(View.GONE);
            else
                tv_dongtai_content.setVisibility(View.VISIBLE);
            // 动态图片：没有图片的动态只显示文字
            if (dongTaiInfoH.getPics().isEmpty())
                iv_dongtai.setVisibility(View.GONE);
            else {
                // Only the first picture URL is loaded; getPics() must not return null, since
                // isEmpty is called on it.
                iv_dongtai.setVisibility(View.VISIBLE);
                iv_dongtai.setImageUrl(dongTaiInfoH.getPics().get(0));
            }
            tv_lasttime.setText(dongTaiInfoH.getLasttime());
            // Counts are turned into text by concatenation with an empty string, so 0 shows as
            // "0".
            tv_pinglun.setText(dongTaiInfoH.getComment_nums() + "");
            tv_zan.setText(dongTaiInfoH.getLike_nums() + "");
            tv_dashang.setText(dongTaiInfoH.getReward_nums() + "");
            // like_status 0 shows the grey heart; any other value shows the red heart.
            if (dongTaiInfoH.getLike_status() == 0) {
                iv_like.setImageResource(R.drawable.huixin_03);
            } else {
                iv_like.setImageResource(R.drawable.hongxin_03);
            }

            // Listeners are set again on every bind; they read dongTaiInfoH when clicked, so they
            // act on this row's current post.
            lv_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i("myHandler", "点内容=" + dongTaiInfoH.getContents() + "；cid=" + dongTaiInfoH.getCircle_id());
                    submitDianZan();
                }
            });
            // Tapping the reward area opens the reward dialog.
            lv_dashang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showRewardDialog();
                }
            });
        }

        /**
         * @desc：动态点赞
         */
        private void submitDianZan() {
            Log.i("myHandler", "赞内容=" + dongTaiInfoH.getContents() + "；cid=" + dongTaiInfoH.getCircle_id());
            Map<String, Object> params = new HashMap<>();
            // Uses the same host cast and token check as onCreateView; without a token, no request
            // is sent.
            YouShenDetailActivity youShen = (YouShenDetailActivity) getActivity();
            if (youShen.getToken()) {
                params.put("token", youShen.token);
                // Example body: the host's token and the circle_id of the post bound to this row.
                params.put("circle_id", dongTaiInfoH.getCircle_id());
                HttpPostAsyn httpPostAsyn = new HttpPostAsyn("https://passport.app.example/circle/like", params);
                httpPostAsyn.setLoadListen(new LoadListen() {
                    @Override
                    public void startLoad() {

                    }

                    @Override
                    public void loaded(String s) {
                        Log.i("myHandler", "接口内容=" + s);
                        try {
                            JSONObject jo = new JSONObject(s);
                            if (jo.getInt("code") == 200) {
                                // On code 200 the like is applied locally without reloading: a
                                // post with 4 likes shows 5 and the red heart.
                                dongTaiInfoH.setLike_nums(dongTaiInfoH.getLike_nums() + 1);
                                dongTaiInfoH.setLike_status(1);
                                dongtaiList.set(dongtaiList.indexOf(dongTaiInfoH), dongTaiInfoH);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                // Any other code shows the server's "msg" as a toast and leaves
                                // the post unchanged.
                                Toast.makeText(getActivity(), jo.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // An unparsable reply is only logged; the post and list stay as they
                            // were.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void loadDeafalt(String s) {

                    }
                });
                // The request is sent after the listener is attached.
                httpPostAsyn.request();
            }
        }

    }
}
