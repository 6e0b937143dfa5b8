/*
 * Turns the system's screen-on, screen-off and unlock broadcasts into calls on a
 * ScreenStateListener. Build it with a Context and then call begin. begin registers one anonymous
 * receiver on that context for the three actions. The receiver sends each incoming action to the
 * matching callback and ignores any other action.
 */
package com.bratevio.gamexddgcsg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听屏幕开关与解锁广播
 */
public class ScreenListener {
    private final Context context;

    public ScreenListener(Context context) {
        this.context = context;
    }

    /**
     * Each call registers another receiver, so calling begin twice delivers every broadcast twice.
     */
    public void begin(final ScreenStateListener listener) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    listener.onScreenOn();
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    listener.onScreenOff();
                } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                    listener.onUserPresent();
                }
            }
        }, filter);
    }

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }
}
