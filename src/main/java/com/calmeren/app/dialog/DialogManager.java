/*
 * Shows a non-cancelable loading dialog before an ad, then after a delay calls the listener and
 * dismisses the dialog.
 */
package com.calmeren.app.dialog;

import android.app.Activity;
import android.os.Handler;

import com.calmeren.app.data.mode.AdsResponse;
import com.calmeren.app.util.SPUtils;

public class DialogManager {
    public static void showDialogAutoDismiss(Activity context, DialogAutoDismissCallback listener) {
        if (context == null) return;
        if (context.isFinishing()) return;

        // Delay in milliseconds; a stored ads config with a non-zero timeShowLoadingAds replaces
        // it, so 3500 gives 3500 ms, while 0 or a missing config keeps 2000.
        int timeDelay = 2000;
        AdsResponse adsResponse = SPUtils.get(context, AdsResponse.class.getName(), AdsResponse.class);
        if (adsResponse != null) {
            if (adsResponse.config != null) {
                if (adsResponse.config.timeShowLoadingAds != 0) {
                    timeDelay = adsResponse.config.timeShowLoadingAds;
                }
            }
        }

        final LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.showDialog(context, "Ads is about to show...!", false, dialog -> {

        });
        // The no-argument Handler binds to the calling thread's Looper, so this method must run on
        // a thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFinish();
                }
                if (loadingDialog != null) {
                    loadingDialog.dismissDialog();
                }
            }
        }, timeDelay);
    }

    public interface DialogAutoDismissCallback {
        void onFinish();
    }
}
