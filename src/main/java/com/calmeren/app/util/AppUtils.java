/*
 * Holds shared preference and config key strings, and reports as "1" or "0" whether the Play Store
 * package installed the app.
 */
package com.calmeren.app.util;

import android.content.Context;

public class AppUtils {
    public static final String KEY_RATE_APP = "rate_app";
    public static final String KEY_RATE_APP_ACTION = "rate_app_action";
    public static final String KEY_UPDATE_APP = "update_info_app";
    public static final String KEY_TEST_ADS = "ads";
    public static final String KEY_REFERRER_SENDER = "referrer_sender";
    public static final String KEY_TOKEN_SENDER = "token_sender";
    public static final String KEY_REFERRER = "referrer";

    /**
     * Returns a string flag rather than a boolean. A null context gives "0".
     */
    public static String isInstallStore(Context context) {
        if (context == null) {
            return "0";
        }
        String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        // The installer name is null when none was recorded, such as for sideloaded installs, so
        // null is checked before comparing.
        boolean isFromGPlay = installerPackageName != null && installerPackageName.equals("com.android.vending");
        return isFromGPlay ? "1" : "0";
    }

}
