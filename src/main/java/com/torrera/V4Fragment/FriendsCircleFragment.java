/*
 * Menu fragment with entries for friends' posts, official activities, followed users and nearby
 * people, plus a message-count badge. After the host activity is created, it stores the host and
 * routes each entry's click to onClick, which reuses the host's shared intent to start the
 * matching screen. setSize updates the badge and does nothing until initView has found it.
 */
package com.torrera.V4Fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velsaria.R;
import com.torrera.Activity;
import com.torrera.FriendDynamic;
import com.torrera.NearByPeople;
import com.torrera.OfficialActivity;

/**
 * 朋洽圈
 */
public class FriendsCircleFragment extends Fragmentparent implements
        View.OnClickListener {
    private static final String TAG = "com.velsaria.access.YueWanQuanPage";

    private Context context;
    private Activity activity;

    private TextView yuewanquan_layout_msg_size;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a com.torrera.Activity; otherwise the cast throws.
        activity = (Activity) getActivity();
        context = getActivity();
        initView();
    }

    /**
     * Example: setSize(3) shows "3"; 0 or a negative size hides the badge. Before initView runs,
     * the null check makes the call a no-op.
     */
    public void setSize(int size) {
        if (yuewanquan_layout_msg_size != null) {
            if (size > 0) {
                yuewanquan_layout_msg_size.setText("" + size);
                yuewanquan_layout_msg_size.setVisibility(View.VISIBLE);
            } else {
                yuewanquan_layout_msg_size.setVisibility(View.GONE);
            }
        }
    }

    private void initView() {
        findViewById(R.id.yuewanquan_layout_dynamic).setOnClickListener(this);
        findViewById(R.id.yuewanquan_layout_near_activity).setOnClickListener(
                this);
        findViewById(R.id.yuewanquan_layout_near_group)
                .setOnClickListener(this);
        findViewById(R.id.yuewanquan_layout_near_people).setOnClickListener(
                this);
        findViewById(R.id.yuewanquan_layout_msg).setOnClickListener(this);
        yuewanquan_layout_msg_size = (TextView) findViewById(R.id.yuewanquan_layout_msg_size);
        // The badge starts hidden until setSize is called with a positive size.
        yuewanquan_layout_msg_size.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yuewanquan_layout_dynamic://朋友动态
                Log.e(TAG, "动态");

                // The host's single intent object is reused; setClass changes only the target, so
                // any extras already on it are carried to the new screen.
                activity.intent.setClass(context,
                        FriendDynamic.class);
                startActivity(activity.intent);
                break;
            case R.id.yuewanquan_layout_near_activity://官方活动
                Log.e(TAG, "官方活动");
                activity.intent.setClass(context,
                        OfficialActivity.class);
                startActivity(activity.intent);
                break;
            case R.id.yuewanquan_layout_near_group://我的关注
                Log.e(TAG, "我的关注");
                // This entry only logs and starts no screen.
                break;
            case R.id.yuewanquan_layout_near_people://附近的人
                Log.e(TAG, "附近的人");
                activity.intent.setClass(context,
                        NearByPeople.class);
                startActivity(activity.intent);
                break;
        }
    }

    @Override
    protected void lazyLoad() {
        // Adds nothing beyond the parent's lazyLoad.
        super.lazyLoad();
    }

    @Override
    public View getView(LayoutInflater inflater) {
        // Supplies the menu layout, inflated without a parent.
        return inflater.inflate(R.layout.yuewanquan_layout, null);
    }

}
