/*
 * Lists game server openings. Each row shows the server's name, date, time and partition next to
 * the app's icon and a download control button. listApp runs parallel to listData, holding the
 * AppBean of each ServerInfo at the same index, so getView reads both lists with one position. A
 * background thread started by startUpdate passes listApp to the global download state once a
 * second under the adapter's lock and then posts to mHandler, which redraws the rows. The update
 * and add methods take the same lock, so the state refresh never sees listApp half rebuilt. The
 * static gameOpen flag is shared by every instance; it both hides the row buttons and stops the
 * refresh loop.
 */
package com.velsaria.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velsaria.R;
import com.velsaria.access.QiPaApplication;
import com.velsaria.common.VelsariaContext;
import com.velsaria.downlode.AppBean;
import com.velsaria.downlode.ButtonManage;
import com.torrera.entity.ServerInfo;
import com.velsaria.util.SmartImageView;

import java.util.ArrayList;
import java.util.List;

public class KfbListAdapter extends BaseAdapter {

    private final static String TAG = "KfbListAdapter";

    private VelsariaContext mVelsariaContext;
    private List<ServerInfo> listData;
    private List<AppBean> listApp = new ArrayList<AppBean>();
    /**
     * Static, so setting it through any instance affects all adapters and their running threads
     * alike.
     */
    private static volatile boolean gameOpen = false;
    private Context context;
    private ListView listview;

    public boolean isGameOpen() {
        return gameOpen;
    }

    public void setGameOpen(boolean gameOpen) {
        KfbListAdapter.gameOpen = gameOpen;
    }

    /**
     * The context, VelsariaContext and ListView are stored only when data is non-null; getView
     * inflates with context, so data must be non-null for rows to be built.
     */
    public KfbListAdapter(List<ServerInfo> data, Context ctx, VelsariaContext mctx, ListView list) {
        listData = data;
        if (data != null) {
            for (ServerInfo serverInfo : data) {
                listApp.add(serverInfo.getAppBean());
            }
            context = ctx;
            mVelsariaContext = mctx;
            listview = list;
        }

    }

    /**
     * Replaces listData with the caller's list and rebuilds listApp from it; data must be
     * non-null.
     */
    public synchronized void updateAdapter(List<ServerInfo> data) {
        listData = data;
        // Calling removeAll with the list itself empties it.
        listApp.removeAll(listApp);
        for (ServerInfo serverInfo : data) {
            listApp.add(serverInfo.getAppBean());
        }
        notifyDataSetChanged();
    }

    /**
     * Clears and refills the current listData in place instead of replacing it, so a list shared
     * with the caller changes too; for example, entries A and B leave listData as [A, B] and
     * listApp as [A's bean, B's bean], whatever was there before.
     */
    public synchronized void addData(List<ServerInfo> data) {
        listApp.removeAll(listApp);
        listData.removeAll(listData);
        for (ServerInfo ab : data) {
            listData.add(ab);
            listApp.add(ab.getAppBean());
        }
        notifyDataSetChanged();
    }

    public int getCount() {
        return listData.size();
    }


    public ServerInfo getItem(int position) {
        return listData.get(position);
    }


    public long getItemId(int position) {

        return position;
    }


    public View getView(int position, View rootView, ViewGroup parent) {


        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(
                    R.layout.list_content_kfb, null);
            KfbView view = new KfbView(rootView);
            rootView.setTag(view);

        }

        KfbView view = (KfbView) rootView.getTag();
        // One position indexes both lists, which relies on them having the same length.
        view.inti(listApp.get(position), listData.get(position),context);

        return rootView;

    }

    /**
     * Only re-arms the flag; no thread is started, so nothing refreshes unless a loop is already
     * running.
     */
    public void startUpdate1() {
        flag = true;
    }

    /**
     * Bound to the looper of the constructing thread; each message prints a marker line to
     * standard output and redraws the list.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            System.out.println("kfbList=======");
            notifyDataSetChanged();
        }

    };
    private volatile boolean flag = true;

    public void startUpdate() {
        flag = true;
        Thread mThread = new MyThread();
        mThread.start();
    }

    public void stopUpdate() {
        flag = false;
    }

    // Refreshes download states once a second until stopped or a game is open
    class MyThread extends Thread {

        @Override
        public void run() {
            // Exits when stopUpdate clears flag or when any instance sets gameOpen; an interrupt
            // during sleep is printed and ignored.
            while (flag && !gameOpen) {
                synchronized (KfbListAdapter.this) {
                    QiPaApplication.downloadGlobal.setState(listApp);
                }

                mHandler.sendEmptyMessage(1);
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static class KfbView {

        private SmartImageView siv;
        private TextView gamename;
        private TextView opendate;
        private TextView opentime;
        private TextView gamepartion;
        private ProgressBar pb;
        private Button btn;


        public KfbView(View rootView) {

            siv = (SmartImageView) rootView.findViewById(R.id.list_content_kfb_siv);
            gamename = (TextView) rootView.findViewById(R.id.gamename);
            opendate = (TextView) rootView.findViewById(R.id.opendate);
            opentime = (TextView) rootView.findViewById(R.id.opentime);
            gamepartion = (TextView) rootView.findViewById(R.id.gamepartion);
            pb = (ProgressBar) rootView.findViewById(R.id.down_pb);
            btn = (Button) rootView.findViewById(R.id.ctl_btn);


        }

        public void inti(final AppBean app, ServerInfo server, final Context context) {

            siv.setImageUrl(app.getHeadPath());
            // ButtonManage chooses the button text from the app's state, and a click hands the
            // same app to ButtonManage.ButtonDown.
            btn.setText(ButtonManage.ButtonWordSet(app));

            btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {


                    ButtonManage.ButtonDown(app, context);

                }

            });
            // gameOpen is read on every bind, so a change to it shows after the next redraw.
            if(gameOpen)
            {
                btn.setVisibility(View.GONE);
            }
            else
            {
                btn.setVisibility(View.VISIBLE);
            }



            gamename.setText(server.getGamename());
            opendate.setText(server.getOpendate());
            opentime.setText(server.getOpentime());
            gamepartion.setText(server.getGamepartion());

        }


    }

}
