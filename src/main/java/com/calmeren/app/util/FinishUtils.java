/*
 * Process-wide singleton that runs the app exit flow. showDialogExitApp stores the activity and
 * shows the exit dialog. Confirming it calls finishWithAds. If a finish popup ad is loaded,
 * gotoActivityFinish shows it, or opens FinishActivity when it isn't shown. Otherwise the task is
 * closed straight away. The stored activity is the only shared state: each showDialogExitApp call
 * overwrites it, and every later step reads it.
 */
package com.calmeren.app.util;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.calmeren.app.ads.AdsOpenExitUtils;
import com.calmeren.app.ads.AdsUtils;
import com.calmeren.app.dialog.BaseDialog;
import com.calmeren.app.model.FinishModel;
import com.calmeren.app.ui.ExitAppDialogFragment;
import com.calmeren.app.ui.FinishActivity;

import org.greenrobot.eventbus.EventBus;

public class FinishUtils {

    /**
     * Set by showDialogExitApp and read by all the private steps. It is null until that first
     * call.
     */
    private AppCompatActivity activity;

    private static FinishUtils finishUtils;

    /**
     * The class lock makes concurrent first calls create a single instance.
     */
    public static FinishUtils getInstance() {
        synchronized (FinishUtils.class) {
            if (finishUtils == null)
                finishUtils = new FinishUtils();
            return finishUtils;
        }
    }

    /**
     * Skips when no activity is stored or it is finishing. The show is posted to the UI thread
     * because fragment transactions must run there. The dialog's class name is its fragment tag.
     */
    private void goToDialogFragment(BaseDialog baseDialog, Bundle bundle) {
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                baseDialog.setArguments(bundle);
                baseDialog.show(fragmentManager, baseDialog.getClass().getName());
            }
        });
    }

    public void showDialogExitApp(AppCompatActivity activity) {
        this.activity = activity;
        goToDialogFragment(ExitAppDialogFragment.newInstance(()-> finishWithAds()), null);
    }

    private void finishWithAds() {
        activity.runOnUiThread(() -> {
            // A loaded finish ad sends control to the ad flow. Otherwise the activity closes, and
            // on API 21+ also leaves recents, and AdsUtils is destroyed.
            if (AdsOpenExitUtils.getInstance().checkAdsPopupLoadedFinish()) {
                gotoActivityFinish();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    activity.finishAndRemoveTask();
                } else {
                    activity.finish();
                }
                AdsUtils.getInstance().onDestroy();
            }
        });
    }

    private void gotoActivityFinish() {
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        // adsShown false opens FinishActivity and posts a sticky FinishModel for it. True clears
        // every sticky event and destroys AdsUtils.
        AdsOpenExitUtils.getInstance().showAdsFullFinish(adsShown -> {
            if (!adsShown) {
                Intent intent = new Intent(activity, FinishActivity.class);
                activity.startActivity(intent);
                EventBus.getDefault().postSticky(new FinishModel());
                // Loaded state is checked again here; AdsUtils is destroyed only if a finish ad is
                // still reported loaded.
                if (AdsOpenExitUtils.getInstance().checkAdsPopupLoadedFinish()) {
                    AdsUtils.getInstance().onDestroy();
                }
            } else {
                EventBus.getDefault().removeAllStickyEvents();
                AdsUtils.getInstance().onDestroy();
            }
        });
    }

}
