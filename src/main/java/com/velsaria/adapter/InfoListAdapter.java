/*
 * Adapter over a list of AppBean records, each row inflated from listview_child_shenyou with an
 * AppView holder kept in its tag. addData appends to the stored list and updateAdapter replaces
 * it, and both then redraw. Row contents do not depend on the bean: AppView.init sets the same
 * fixed text on every row.
 */
package com.velsaria.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velsaria.R;
import com.velsaria.common.VelsariaContext;
import com.velsaria.downlode.AppBean;

import java.util.List;

public class InfoListAdapter extends BaseAdapter {

    private  final static String TAG = "InfoListAdapter";

    private Dialog dialog;
    private VelsariaContext mVelsariaContext;
    private List<AppBean> listData;
    private Context context;
    private ListView listview;
    private boolean biaoji = true;
    private boolean biaoji1 = true;


    public InfoListAdapter(List<AppBean> data, Context ctx, VelsariaContext mctx, ListView list) {
        listData = data;
        context = ctx;
        mVelsariaContext = mctx;
        listview = list;
    }


    /**
     * Appends to the list given to the constructor or to updateAdapter, which is the caller's own
     * list, so the caller sees the added items too; the list must be non-null.
     */
    public void addData(List<AppBean> data) {
        for (AppBean ab : data) {
            listData.add(ab);
        }
        getNotifyDataSetChanged();
    }

    public void getNotifyDataSetChanged(){
        notifyDataSetChanged();
    }

    public int getCount() {
        // The constructor and updateAdapter store whatever list they are given, so a null list
        // throws here.
        return listData.size();
    }

    public void updateAdapter(List<AppBean> data) {
        listData = data;
       notifyDataSetChanged();
    }

    public AppBean getItem(int position) {
        return listData.get(position);
    }


    public long getItemId(int position) {

        return position;
    }


    public View getView(int position, View rootView, ViewGroup parent) {
        AppBean bean = listData.get(position);

        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(
                    R.layout.listview_child_shenyou, null);

            AppView appView = new AppView(rootView);

            rootView.setTag(appView);
        }
        // Whether the row is fresh or recycled, its holder comes from the tag and is refilled
        // here.
        AppView appView = (AppView) rootView.getTag();
        appView.init(listData.get(position), context);

        return rootView;

    }

    public static class AppView {

        private TextView name;


        public AppView(View rootView) {
            name = (TextView) rootView.findViewById(R.id.name);

        }

        /**
         * Writes a constant string; neither app nor context is read.
         */
        public void init(AppBean app, Context context) {
            name.setText("清醒的宿醉");



        }
    }
private boolean flag=true;

}
