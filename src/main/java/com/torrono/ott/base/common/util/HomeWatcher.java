/*
 * Reports Home presses to a listener by watching the close-system-dialogs broadcast and reading
 * its reason extra. setOnHomePressedListener must run before startWatch, since startWatch
 * registers only an existing receiver, and stopWatch unregisters that same receiver.
 */
package com.torrono.ott.base.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Home键监听：系统按下 Home 键（短按）或最近任务键（长按 Home）时会发出关闭系统对话框的广播，
 * 从广播的 reason 区分两种情况
 */
public class HomeWatcher {

    public interface IOnHomeKeyListener {
        void onHomePressed();

        void onHomeLongPressed();
    }

    private final Context mContext;
    private final IntentFilter mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    private IOnHomeKeyListener mListener;
    private BroadcastReceiver mReceiver;

    public HomeWatcher(Context context) {
        mContext = context;
    }

    public void setOnHomePressedListener(IOnHomeKeyListener listener) {
        mListener = listener;
        // Each call creates a fresh receiver, and stopWatch unregisters only the latest one.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any other reason, or a missing extra, is ignored.
                String reason = intent.getStringExtra("reason");
                if ("homekey".equals(reason)) {
                    mListener.onHomePressed();
                } else if ("recentapps".equals(reason)) {
                    mListener.onHomeLongPressed();
                }
            }
        };
    }

    public void startWatch() {
        if (mReceiver != null) {
            // Registers on the context given to the constructor; BaseActivity passes the
            // application context.
            mContext.registerReceiver(mReceiver, mFilter);
        }
    }

    public void stopWatch() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
        }
    }
}
