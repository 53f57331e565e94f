/*
 * Schedules app-level work from outside the UI. One method hops onto the main thread and opens
 * ResetServiceActivity only when ActivityManager reports no tracked activities. The other
 * registers a repeating half-hourly wake-up alarm that broadcasts to AlarmEveryReceiver. The two
 * methods share no state beyond the request-code constants.
 */
package com.calmeren.app.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.calmeren.app.activity.ActivityManager;
import com.calmeren.app.activity.ResetServiceActivity;
import com.calmeren.app.boadcast.AlarmEveryReceiver;
import com.calmeren.app.util.EmptyUtils;

public class ServiceManager {
    public static final int RESET_SERVICE = 1234;
    public static int CODE_LOCK_EVERY_TIME = 6789;

    /**
     * Posted to the main looper so the empty check and the launch both run on the UI thread;
     * NEW_TASK is needed because the context may be a service or the application rather than an
     * activity.
     */
    public static void goToResetActivityInApp(final Context context) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(() -> {
            if (EmptyUtils.isEmpty(ActivityManager.getActivities())) {
                Intent intent = new Intent(context, ResetServiceActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    public static void setAlarmCheckAlarmEveryTime(Context context) {
        if (context == null) {
            return;
        }
        // Initiate intent
        Intent intent = new Intent(context, AlarmEveryReceiver.class);
        // A fixed request code with the same intent and flags 0 yields an equal PendingIntent on
        // each call, so calling again replaces the earlier alarm instead of stacking a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, CODE_LOCK_EVERY_TIME, intent, 0);
        // Initiate manager
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first broadcast comes about 30 minutes after now, on the elapsed clock, and wakes
        // the device; being inexact, the system may shift it to batch alarms.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_HALF_HOUR,
                AlarmManager.INTERVAL_HALF_HOUR,
                pendingIntent);
    }
}
