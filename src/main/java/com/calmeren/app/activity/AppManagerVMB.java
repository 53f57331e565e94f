/*
 * Resets state for each launch: it clears the rate prompt flag unless a rate action was recorded,
 * always clears the update flag, and tears down the ads state, the activity list and the timer.
 */
package com.calmeren.app.activity;

import com.calmeren.app.VMForegroundApp;
import com.calmeren.app.ads.AdsUtils;
import com.calmeren.app.util.AppUtils;
import com.calmeren.app.util.SPUtils;
import com.calmeren.app.util.TimerApp;

public class AppManagerVMB {

    public static void resetData() {
        // The rate flag is only reset while KEY_RATE_APP_ACTION is false, so a recorded rate
        // action keeps its state across launches.
        if (!SPUtils.getBoolean(VMForegroundApp.getInstance().getApplicationContext(), AppUtils.KEY_RATE_APP_ACTION)) {
            SPUtils.saveBoolean(VMForegroundApp.getInstance().getApplicationContext(), AppUtils.KEY_RATE_APP, false);
        }
        SPUtils.saveBoolean(VMForegroundApp.getInstance().getApplicationContext(), AppUtils.KEY_UPDATE_APP, false);
        AdsUtils.getInstance().onDestroy();
        ActivityManager.clear();
        TimerApp.onDestroy();
    }
}
