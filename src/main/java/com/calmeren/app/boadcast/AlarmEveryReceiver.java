package com.calmeren.app.boadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Target of the 30-minute alarm. Delivering the broadcast starts the app process, and
 * VMForegroundApp.onCreate then sets the alarm again and checks for a screen, so nothing is left
 * to do here.
 */
public class AlarmEveryReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
