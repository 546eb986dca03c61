/*
 * Receives broadcasts that carry a count under NUMBER and shows it as the app icon's badge through
 * ShortcutBadger, on a separate thread. A count equal to the last one shown is skipped.
 */
package com.velsaria.bar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torrera.http.XHLog;

import me.leolin.shortcutbadger.ShortcutBadger;

public class BarBroadcast extends BroadcastReceiver {

    public static final String NUMBER = BarBroadcast.class.getName() + "_NUMBER";
    /**
     * The last count applied, shared by all instances and threads of this receiver.
     */
    private static int BADGER_NUM = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        send_bar(context, intent);
    }

    private void send_bar(final Context context, final Intent intent) {
        new Thread() {
            public void run() {
                // A broadcast without the extra counts as 0.
                int state = intent.getIntExtra(NUMBER, 0);
                // Locking on the class makes concurrent receiver threads compare and apply counts
                // one at a time.
                synchronized (BarBroadcast.class) {
                if(BADGER_NUM != state) {
                    XHLog.e(NUMBER, state + "");
                    // The count is clamped to 0 through 99: -3 shows 0, 150 shows 99 and 12 shows
                    // 12.
                    BADGER_NUM= state<=0?0:state;
                    BADGER_NUM = BADGER_NUM > 99 ? 99 :BADGER_NUM ;
                    ShortcutBadger.applyCount(context, BADGER_NUM);
                }
                }
            }
        }.start();
    }
}
