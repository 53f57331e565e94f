/*
 * Builds view intents that send the user to store pages and remote links: rating this app, a
 * cached "more apps" link, an update link, and a rate dialog that is offered at most once per
 * install of the stored flag.
 */
package com.calmeren.app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.calmeren.app.activity.BaseCoreActivity;
import com.calmeren.app.data.mode.AdsResponse;
import com.calmeren.app.ui.RateDialogFragment;

public class ShareApp {

    public static void rateApplication(@NonNull Context context, String packageName) {
        // Tries the store app's market scheme first. If nothing resolves it, the web details page
        // opens instead, and that fallback is not caught.
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store out of this app's back stack; NEW_DOCUMENT with MULTIPLE_TASK
        // opens it as its own task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * The link comes from the cached AdsResponse. Nothing happens when it is absent or empty, or
     * when no app can open it.
     */
    public static void moreApp(AppCompatActivity activity) {
        AdsResponse remoteConfig = SPUtils.get(activity, AdsResponse.class.getName(), AdsResponse.class);
        if (remoteConfig != null && EmptyUtils.isNotEmpty(remoteConfig.linkMoreApps)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(remoteConfig.linkMoreApps));
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    /**
     * The link is opened as given; if no app can handle it, nothing happens.
     */
    public static void updateApp(AppCompatActivity activity, String linkUpdate) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUpdate));
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    public static void showDialogRate(AppCompatActivity activity) {
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        if (SPUtils.getBoolean(activity, AppUtils.KEY_RATE_APP)) {
            return;
        }
        // The flag is written before the type check. For an activity that isn't a
        // BaseCoreActivity, the dialog is skipped and will not be offered again.
        SPUtils.saveBoolean(activity, AppUtils.KEY_RATE_APP, true);
        if (activity instanceof BaseCoreActivity) {
            ((BaseCoreActivity) activity).goToDialogFragment(RateDialogFragment.newInstance());
        }

    }

}
