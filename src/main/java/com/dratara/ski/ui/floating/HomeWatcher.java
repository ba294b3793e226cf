package com.dratara.ski.ui.floating;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * While watching, tells its listener when Home is pressed (short) or the recent-apps key is used
 * (long). The system announces both by closing its dialogs with a reason. Receivers run on the
 * main thread; starting or stopping twice does nothing more.
 */
class HomeWatcher {
    private static final String REASON = "reason";
    private static final String REASON_HOME_KEY = "homekey";
    private static final String REASON_RECENT_APPS = "recentapps";

    interface OnHomePressedListener {
        void onHomePressed();

        void onHomeLongPressed();
    }

    private final Context context;
    private OnHomePressedListener listener;
    private BroadcastReceiver receiver;

    HomeWatcher(Context context) {
        this.context = context.getApplicationContext();
    }

    void setOnHomePressedListener(OnHomePressedListener listener) {
        this.listener = listener;
    }

    void startWatch() {
        if (receiver != null) return;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String reason = intent.getStringExtra(REASON);
                if (listener == null || reason == null) return;
                if (reason.equals(REASON_HOME_KEY)) listener.onHomePressed();
                else if (reason.equals(REASON_RECENT_APPS)) listener.onHomeLongPressed();
            }
        };
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    void stopWatch() {
        if (receiver == null) return;
        context.unregisterReceiver(receiver);
        receiver = null;
    }
}
