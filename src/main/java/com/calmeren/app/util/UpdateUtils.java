/*
 * Offers an app update: showDialogUpdate reads the top activity from ActivityManager, the saved
 * AdsResponse config and the installed versionName, and compares the versions with compareVersion.
 * KEY_UPDATE_APP is saved before the dialog shows, so a later call in the same start returns early
 * even if the user dismissed it.
 */
package com.calmeren.app.util;

import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.calmeren.ads.R;
import com.calmeren.app.activity.ActivityManager;
import com.calmeren.app.data.mode.AdsResponse;

public class UpdateUtils {

    /**
     * Offers the update on the top activity when the saved config names a newer version than the
     * installed one. Shown at most once a start: AppManagerVMB clears the flag at the splash.
     */
    public static void showDialogUpdate() {
        AppCompatActivity activity = ActivityManager.getTopActivity();
        // A finishing activity is about to lose its window, so no dialog is attached to it.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (SPUtils.getBoolean(activity, AppUtils.KEY_UPDATE_APP)) {
            return;
        }
        AdsResponse adsResponse = SPUtils.get(activity, AdsResponse.class.getName(), AdsResponse.class);
        if (adsResponse == null || adsResponse.config == null
                || EmptyUtils.isEmpty(adsResponse.config.versionApp) || EmptyUtils.isEmpty(adsResponse.config.linkUpdate)) {
            return;
        }
        String versionApp;
        try {
            // Failing to look up this package's own info skips the prompt.
            versionApp = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        // Only a strictly newer server version goes on: "2.1" against "2.0.5" compares 2 with 2,
        // then 1 with 0, and returns 1.
        if (compareVersion(adsResponse.config.versionApp, versionApp) <= 0) {
            return;
        }
        SPUtils.saveBoolean(activity, AppUtils.KEY_UPDATE_APP, true);
        String linkUpdate = adsResponse.config.linkUpdate;
        new AlertDialog.Builder(activity)
                .setTitle(R.string.lib_update_title)
                .setMessage(activity.getString(R.string.lib_update_message, adsResponse.config.versionApp))
                .setPositiveButton(R.string.lib_update_now, (dialog, which) -> ShareApp.updateApp(activity, linkUpdate))
                .setNegativeButton(R.string.lib_update_later, null)
                .show();
    }

    /**
     * Compares dotted versions part by part as numbers ("1.10" is newer than "1.9"); a missing or
     * non-numeric part counts as 0.
     */
    private static int compareVersion(String first, String second) {
        String[] firstParts = first.trim().split("\\.");
        // A null installed versionName gives no parts, so it compares as all zeros and any server
        // version with a non-zero part is newer.
        String[] secondParts = second == null ? new String[0] : second.trim().split("\\.");
        // Runs to the longer list, padding with 0, so "1.2" against "1.2.0" returns 0.
        for (int i = 0; i < Math.max(firstParts.length, secondParts.length); i++) {
            int firstNumber = i < firstParts.length ? parsePart(firstParts[i]) : 0;
            int secondNumber = i < secondParts.length ? parsePart(secondParts[i]) : 0;
            if (firstNumber != secondNumber) {
                return firstNumber < secondNumber ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parsePart(String part) {
        try {
            // "1.2-rc" splits into "1" and "2-rc"; the second part fails to parse and counts as 0,
            // so it reads as older than "1.2".
            return Integer.parseInt(part);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
