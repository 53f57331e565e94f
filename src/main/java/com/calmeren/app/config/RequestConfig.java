package com.calmeren.app.config;

import android.content.Context;

import com.calmeren.app.db.DatabaseUtil;
import com.calmeren.app.db.model.TableDeviceInfo;
import com.calmeren.app.model.ConfigApp;
import com.calmeren.app.util.SPUtils;

import java.util.Locale;

public class RequestConfig {

    /**
     * Keeps the app's config where VMForegroundApp.getConfigApp reads it, and writes the
     * device-info row: created on the first start (install 0, registered now), brought up to the
     * app's values on later ones, keeping its token, install flag and registration time.
     */
    public static void initConfig(Context context, ConfigApp configApp) {
        if (context == null || configApp == null) {
            return;
        }
        SPUtils.put(context, ConfigApp.class, configApp);
        DatabaseUtil databaseUtil = DatabaseUtil.getInstance(context);
        TableDeviceInfo tableDeviceInfo = databaseUtil.getTabDeviceInfo();
        boolean insert = tableDeviceInfo == null;
        if (insert) {
            tableDeviceInfo = new TableDeviceInfo();
            tableDeviceInfo.install = 0;
            tableDeviceInfo.timereg = String.valueOf(System.currentTimeMillis());
        }
        tableDeviceInfo.packageName = configApp.packageName;
        tableDeviceInfo.code = configApp.code;
        tableDeviceInfo.version = configApp.version;
        tableDeviceInfo.country = Locale.getDefault().getCountry();
        databaseUtil.saveTabDeviceInfo(tableDeviceInfo, insert);
    }
}
