/*
 * Application class that starts the app's services when the process starts: Firebase, a WebView
 * data directory for each process, an alarm, a reset-activity call, the Audience Network SDK, the
 * network client, the database and the request config, in that order. It stores itself in a static
 * instance so other classes can get a Context. That instance is null until onCreate runs.
 * Subclasses supply the ConfigApp that is passed to RequestConfig.
 */
package com.calmeren.app;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import com.facebook.ads.AudienceNetworkAds;
import com.google.firebase.FirebaseApp;
import com.calmeren.app.ads.AdsNativeView;
import com.calmeren.app.config.RequestConfig;
import com.calmeren.app.data.network.VMBClient;
import com.calmeren.app.db.DatabaseUtil;
import com.calmeren.app.model.ConfigApp;
import com.calmeren.app.service.ServiceManager;
import com.calmeren.app.util.SPUtils;

public abstract class VMForegroundApp extends ControlApp {

    private static VMForegroundApp instance;

    public static VMForegroundApp getInstance() {
        return instance;
    }

    private AdsNativeView nativeViewOne;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set right after super.onCreate so that any later step in this method that calls
        // getInstance gets a non-null value.
        instance = this;
        FirebaseApp.initializeApp(getApplicationContext());
        // From API 28, WebView needs a separate data directory in each process. Any process other
        // than the main one gets its process name as the suffix, which must be set before a
        // WebView is created there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName();
            String packageName = getPackageName();
            if (!packageName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        ServiceManager.setAlarmCheckAlarmEveryTime(getApplicationContext());
        needRestartApp();
        AudienceNetworkAds.initialize(this);
        VMBClient.getInstance(this);
        DatabaseUtil.getInstance(this);
        RequestConfig.initConfig(getApplicationContext(), configApp());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so secondary dex files are loaded before the code in onCreate uses
        // their classes.
        MultiDex.install(this);
    }

    public ConfigApp getConfigApp() {
        return getConfigApp(getInstance());
    }

    public ConfigApp getConfigApp(Context context) {
        return SPUtils.get(context, ConfigApp.class.getName(), ConfigApp.class);
    }

    public void needRestartApp() {
        Thread runnable = new Thread(() -> {
            if (getApplicationContext() != null) {
                ServiceManager.goToResetActivityInApp(getApplicationContext());
            }
        });
        // run() executes the lambda on the calling thread, so the reset call finishes before
        // onCreate continues.
        runnable.run();
    }

    protected abstract ConfigApp configApp();
}
