/*
 * Splash base class. It resets the app's state, lets the subclass load its data, then waits for
 * the ads and config request before calling goToMain.
 */
package com.calmeren.app.activity;

import android.os.Bundle;

import com.calmeren.app.ads.AdsUtils;
import com.calmeren.app.firebase.TokenNotificationUtil;

public abstract class BaseSplashActivity extends BaseVMActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must be set before super.onCreate so that BaseVMActivity.onAttachedToWindow skips the
        // update dialog on the splash screen.
        isSplash=true;
        // Runs before super.onCreate. ActivityManager.clear therefore empties the list before
        // BaseVMActivity adds this activity, which leaves the splash screen at index 0.
        AppManagerVMB.resetData();
        super.onCreate(savedInstanceState);
        initData();
        runConfig();
    }

    protected void runConfig() {
        AdsUtils.getInstance().requestApi(this, new AdsUtils.OnListenerNextActivity() {
            @Override
            public void onNext() {
                System.gc();
                // onNext may not arrive on the main thread, so navigation is posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        goToMain();
                    }
                });
            }

            @Override
            public void onFinish() {
            }
        }, true);
    }

    public abstract void goToMain();

    public abstract void initData();

    @Override
    public void onDetachedFromWindow() {
        Thread runnable = new Thread(() -> {
            TokenNotificationUtil.registerTokenWhenMainApplication(getApplicationContext());
            AdsUtils.getInstance().loadAdsNativeExitApp(this);
        });
        // run() executes on the calling thread, so token registration and ad loading finish before
        // super.onDetachedFromWindow.
        runnable.run();
        super.onDetachedFromWindow();
    }
}
