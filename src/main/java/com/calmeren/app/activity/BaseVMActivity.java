/*
 * Activity base that registers itself with ActivityManager for its whole life and owns one
 * BannerUtils, which is released in onDestroy. Every non-splash screen shows the update dialog
 * once its window is attached.
 */
package com.calmeren.app.activity;

import android.content.Intent;
import android.os.Bundle;

import com.calmeren.app.ads.BannerUtils;
import com.calmeren.app.util.UpdateUtils;

public class BaseVMActivity extends BaseCoreActivity {

    protected boolean isSplash;

    protected BannerUtils bannerUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added after super.onCreate. The order of these calls sets each activity's place in the
        // list, so the first one added becomes home.
        ActivityManager.addActivity(this);
        bannerUtils = new BannerUtils();
    }

    @Override
    protected void onDestroy() {
        // Removed before the banner is destroyed, so the list stops reporting this activity as top
        // once destruction begins.
        ActivityManager.removeActivity(this);
        if (bannerUtils != null) {
            bannerUtils.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isSplash) UpdateUtils.showDialogUpdate();
    }

    public void onRefresh(Intent intent) {

    }

    @Override
    public void onPause() {
        super.onPause();
    }


    public void goToRunActivePer() {

    }

}
