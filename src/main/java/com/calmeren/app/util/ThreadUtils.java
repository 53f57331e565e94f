package com.calmeren.app.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.reactivex.functions.Action;

public class ThreadUtils {

    /**
     * Runs the action at once on the main thread, else posts it there. An exception it throws is
     * logged.
     */
    public static void runOnMainThread(Action action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run(action);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> run(action));
        }
    }

    private static void run(Action action) {
        try {
            action.run();
        } catch (Exception e) {
            Log.e("ThreadUtils", "runOnMainThread", e);
        }
    }
}
