/*
 * Shows a list of gift entries. Each row has an icon, a name, a remaining count, a cutoff time, a
 * star rating image and a button that opens a detail screen for that gift. The adapter keeps the
 * caller's list by reference, so addData appends to that same list and then redraws. startUpdate
 * launches a background thread that posts a message to mHandler every second. The handler runs
 * notifyDataSetChanged on the thread that built the adapter, and stopUpdate ends the loop by
 * clearing the volatile flag.
 */
package com.velsaria.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velsaria.R;
import com.velsaria.access.QipaGiftDetailsActivity;
import com.velsaria.common.VelsariaContext;
import com.velsaria.common.RemoteImageView;
import com.velsaria.entity.GiftInfo;

import java.util.List;

public class GiftListAdapter extends BaseAdapter {

    private final static String TAG = "GiftListAdapter";

    private VelsariaContext mVelsariaContext;
    private List<GiftInfo> giftData;
    private Context context;
    private ListView listView;

    public GiftListAdapter(List<GiftInfo> data, Context ctx, VelsariaContext mctx,
                          ListView list) {
        giftData = data;
        context = ctx;
        mVelsariaContext = mctx;
        listView = list;
    }


    /**
     * Requires giftData to be non-null, unlike getCount, which treats null as an empty list; items
     * are appended in order and the list is redrawn once at the end.
     */
    public void addData(List<GiftInfo> data) {
        for (GiftInfo ab : data) {
            giftData.add(ab);
        }
        notifyDataSetChanged();
    }


    public int getCount() {
        return giftData != null ? giftData.size() : 0;
    }


    public Object getItem(int arg0) {
        return giftData.get(arg0);
    }


    /**
     * The row position doubles as its id, so an item's id changes when items are inserted before
     * it.
     */
    public long getItemId(int arg0) {

        return arg0;
    }


    public View getView(int position, View rootView, ViewGroup parent) {
        final GiftInfo app = giftData.get(position);
        Log.v(TAG, app.toString());
        // A recycled row is reused as is; every child view is looked up again and every field is
        // rewritten below, so values from the previous row are overwritten.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(
                    R.layout.game_detail_package_list_item, null);
        }
        RemoteImageView headImage = (RemoteImageView) rootView
                .findViewById(R.id.package_logo);
        TextView gameName = (TextView) rootView.findViewById(R.id.package_title);
        ImageView startImage = (ImageView) rootView
                .findViewById(R.id.gift_game_hot);
        TextView package_number = (TextView) rootView.findViewById(R.id.package_number);
        package_number.setText(String.valueOf(app.getRemain()));
        TextView package_date = (TextView) rootView.findViewById(R.id.package_date);
        package_date.setText(app.getCutofftime());
        Button button = (Button)rootView.findViewById(R.id.receive_package);
        // A new listener is set on each bind and captures this row's GiftInfo, so a recycled
        // button opens the gift now shown, passed as the serializable extra "giftInfo".
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, QipaGiftDetailsActivity.class);
                Bundle loginBundle = new Bundle();
                loginBundle.putSerializable("giftInfo",
                        app);
                intent.putExtras(loginBundle);
                context.startActivity(intent);

            }
        });

        headImage.setListView(position, listView);
        headImage.setImageUrl(app.getIcon());
        gameName.setText(app.getGiftname());

        // Stars 0 to 5 pick the matching drawable; any other value leaves the background
        // untouched, so a recycled row keeps the previous row's star image.
        switch (app.getStar()) {
            case 0:
                startImage.setBackgroundResource(R.drawable.star0);
                break;
            case 1:
                startImage.setBackgroundResource(R.drawable.star1);
                break;
            case 2:
                startImage.setBackgroundResource(R.drawable.star2);
                break;
            case 3:
                startImage.setBackgroundResource(R.drawable.star3);
                break;
            case 4:
                startImage.setBackgroundResource(R.drawable.star4);
                break;
            case 5:
                startImage.setBackgroundResource(R.drawable.star5);
                break;
        }

        return rootView;

    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the adapter, which must therefore have one; every message, whatever its what
     * value, triggers a redraw.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            notifyDataSetChanged();
        }

    };
    /**
     * Volatile so the update thread sees the write from stopUpdate; startUpdate sets it back to
     * true and starts another thread each time it is called.
     */
    private volatile boolean flag = true;

    public void startUpdate() {
        flag = true;
        Thread mThread = new MyThread();
        mThread.start();
    }

    public void stopUpdate() {
        flag = false;
    }

    // Refreshes the list once a second until stopUpdate() is called
    class MyThread extends Thread {

        @Override
        public void run() {
            while (flag) {
                for (int i = giftData.size() - 1; i >= 0; i--) {
                    GiftInfo app1 = giftData.get(i);
                }
                mHandler.sendEmptyMessage(1);
                // An interrupt during sleep is only printed and the loop goes on, so clearing the
                // flag is the only way out.
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
