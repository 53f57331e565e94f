package com.calmeren.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * Application base that tells foreground from background: the first started activity brings the
 * app to the foreground, the last stopped one sends it to the background.
 */
public abstract class ControlApp extends Application implements Application.ActivityLifecycleCallbacks {
    private int countActivityStarted;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
    }

    public void onAppForegrounded() {
    }

    public void onAppBackgrounded() {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        countActivityStarted++;
        if (countActivityStarted == 1) {
            onAppForegrounded();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (countActivityStarted > 0) {
            countActivityStarted--;
            if (countActivityStarted == 0) {
                onAppBackgrounded();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    // Nullable, so subclasses may take the activity as nullable (BaseApplication does).
    @Override
    public void onActivityDestroyed(@Nullable Activity activity) {
    }
}
