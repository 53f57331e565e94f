package com.calmeren.app.util;

import android.content.Context;

import com.calmeren.app.ads.AdsUtils;

/**
 * The time window for popup ads. It opens timeStart seconds after the time AdsUtils stored under
 * TIME_CONFIG_SHOW; after each allowed show the next one waits offset seconds.
 */
public class TimerApp {
    // When checkTimeShowConfig last answered true; 0 before the first.
    private static long timeLastShow;

    public static boolean checkTimeShowConfig(Context context, int timeStart, int offset) {
        if (context == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        long timeConfigShow = SPUtils.getLong(context, AdsUtils.TIME_CONFIG_SHOW);
        if (now - timeConfigShow < timeStart * 1000L) {
            return false;
        }
        if (timeLastShow != 0 && now - timeLastShow < offset * 1000L) {
            return false;
        }
        timeLastShow = now;
        return true;
    }

    /**
     * Forgets the last show, so a new start waits only for timeStart.
     */
    public static void onDestroy() {
        timeLastShow = 0;
    }
}
