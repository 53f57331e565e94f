/*
 * Each method writes one info line under the tag FirebaseLogEvent: the event name, followed by the
 * network or the status where one is passed; the Context parameter is never read.
 */
package com.calmeren.app.util;

import android.content.Context;
import android.util.Log;

/**
 * The library's events. No analytics service is linked, so each event goes to the log.
 */
public class FirebaseLogEvent {
    private static final String TAG = "FirebaseLogEvent";

    public static void logEventTypeClickAdsNetwork(Context context, String event, String typeAds) {
        Log.i(TAG, event + " network=" + typeAds);
    }

    public static void logEventTypeAdsNetwork(Context context, String event, String typeAds) {
        Log.i(TAG, event + " network=" + typeAds);
    }

    /**
     * For example, event "call" with status 200 logs "call status=200".
     */
    public static void logEventCallApiVMB(Context context, String event, int status) {
        Log.i(TAG, event + " status=" + status);
    }

    public static void logEventConfigLocal(Context context, String event) {
        Log.i(TAG, event);
    }
}
