/*
 * Lists announcement messages from the msgs list inherited from SystemMsg. Each row shows the
 * message time, its subtitle and content attributes, and a button that opens WebViewActivity on
 * the message's url attribute. refresh() is the hook through which the list is redrawn when msgs
 * changes.
 */
package com.torrera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.velsaria.R;
import com.torrera.util.TimeSort;
import com.torrera.util.TopViewUtile;

/**
 * 类说明:管理员消息界面
 * 
 */

public class AdminMsgActivity extends SystemMsg {

    private final static String TAG = "com.velsaria.access.AdminMsgActivity";

    private ListView admin_msg_activity_list;
    /**
     * The Intent that launched this screen, later retargeted to WebViewActivity; any extras it
     * already carried are sent along as well.
     */
    private Intent i;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_msg_activity);
        init();
    }

    private void init() {
    	TopViewUtile.setTopView("官方公告",this);
        i = getIntent();
        admin_msg_activity_list = (ListView) findViewById(R.id.admin_msg_activity_list);
        adapter = new AdminMsgAdapter();
        admin_msg_activity_list.setAdapter(adapter);
    }

    private class AdminMsgAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // msgs may be null, so the count falls back to zero to give an empty list.
            return msgs != null ? msgs.size() : 0;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(AdminMsgActivity.this, R.layout.admin_msg_adapter, null);
                convertView.setTag(new AdminMsgView(convertView));
            }
            AdminMsgView amv = (AdminMsgView) convertView.getTag();
            amv.setContent(msgs.get(position));
            return convertView;
        }

    }

    private class AdminMsgView {
        private TextView admin_msg_adapter_time;
        private TextView admin_msg_adapter_name;
        private TextView admin_msg_adapter_content;
        private View admin_msg_adapter_see;

        public AdminMsgView(View v) {
            admin_msg_adapter_time = (TextView) v.findViewById(R.id.admin_msg_adapter_time);
            admin_msg_adapter_name = (TextView) v.findViewById(R.id.admin_msg_adapter_name);
            admin_msg_adapter_content = (TextView) v.findViewById(R.id.admin_msg_adapter_content);
            admin_msg_adapter_see = v.findViewById(R.id.admin_msg_adapter_see);
        }

        /**
         * If any lookup in this block throws, the remaining steps are skipped, so that row's later
         * fields and its click listener are left as the recycled view had them.
         */
        public void setContent(final EMMessage msg) {
            try {
            	admin_msg_adapter_time.setText(TimeSort.millis2Time(msg.getMsgTime()));
                admin_msg_adapter_name.setText(msg.getStringAttribute("subtitle"));
                admin_msg_adapter_content.setText(msg.getStringAttribute("content"));
                admin_msg_adapter_see.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The same Intent instance is shared by every row, so each click
                            // overwrites the class and the url extra before starting the activity.
                            i.setClass(AdminMsgActivity.this, WebViewActivity.class);
                            i.putExtra("com.torrera.WebViewActivity.Url", msg.getStringAttribute("url"));
                            i.putExtra("com.torrera.WebViewActivity.Name", "官方公告");
                            startActivity(i);
                        } catch (EaseMobException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void refresh() {
        // The null check covers a refresh that arrives before init() has created the adapter.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

}
