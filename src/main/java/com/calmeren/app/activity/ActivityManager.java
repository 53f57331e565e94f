/*
 * Static registry of the app's open activities, kept in creation order: BaseVMActivity adds each
 * one in onCreate and removes it in onDestroy. Index 0 is treated as the home screen and the last
 * entry as the top screen. goToBackHome uses this order to finish everything above the home
 * screen. The class names of the home and splash activities are saved through SPUtils so they can
 * be compared with the live list. clear replaces the list, which lets a new splash screen start
 * with an empty stack.
 */
package com.calmeren.app.activity;

import androidx.appcompat.app.AppCompatActivity;

import com.calmeren.app.VMForegroundApp;
import com.calmeren.app.util.EmptyUtils;
import com.calmeren.app.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityManager {

    private static List<AppCompatActivity> activities = new ArrayList<>();

    public static void addActivity(AppCompatActivity activity) {
        if (activities == null) return;
        activities.add(activity);
    }

    public static void removeActivity(AppCompatActivity activity) {
        if (activities == null) return;
        activities.remove(activity);
    }

    public static AppCompatActivity getTopActivity() {
        if (activities == null || activities.isEmpty()) return null;
        // The last entry added is the newest activity, taken as the one on top.
        return activities.get(activities.size() - 1);
    }

    public static List<AppCompatActivity> getActivities() {
        return activities;
    }

    /**
     * finish() only asks each activity to close. The list is emptied at once instead of waiting
     * for each onDestroy to remove its own entry.
     */
    public static void finishAll() {
        for (AppCompatActivity activity : activities) {
            if (!activity.isFinishing()) activity.finish();
        }
        activities.clear();
    }

    public static void goToBackHome() {
        if (activities == null || activities.isEmpty()) return;
        synchronized (activities) {
            // i counts every entry, including null or finishing ones, so only the entry at index 0
            // is always kept.
            int i = 0;
            for (AppCompatActivity activity : activities) {
                if (activity != null && !activity.isFinishing()) {
                    if (i != 0) {
                        System.out.println("goToBackHome" + activity.getClass().getName());
                        activity.finish();
                    }
                }
                i++;
            }
        }
    }

    public static final String KEY_SP_HOME_ACTIVITY_APP = "home_activity_app_run_foreground";
    public static final String KEY_SP_SPLASH_ACTIVITY_APP = "splash_activity_app_run_foreground";

    public static String getHomeAppActivity() {
        return SPUtils.getString(VMForegroundApp.getInstance(), KEY_SP_HOME_ACTIVITY_APP);
    }

    public static String getSplashActivity() {
        return SPUtils.getString(VMForegroundApp.getInstance(), KEY_SP_SPLASH_ACTIVITY_APP);
    }

    public static AppCompatActivity getActivityHome() {
        if (activities == null || activities.size() == 0) return null;
        // The first activity registered after a clear is treated as home. For example, in the list
        // [Splash, Main, Detail], Splash is returned.
        return activities.get(0);
    }

    public static void setActivityHome(BaseVMActivity activity) {
        if (activities != null) {
            // Adds the activity only when the list is empty, so it takes index 0 and never
            // replaces an existing home.
            if (activities.size() == 0) {
                activities.add(activity);
            }
        }
    }

    public static boolean isHomeAppActivity() {
        if (activities == null || activities.size() == 0) return false;
        // Uses contains, not equals. The check passes when the top activity's full class name
        // includes the saved name, such as a simple class name.
        return getTopActivity().getClass().getName().contains(SPUtils.getString(VMForegroundApp.getInstance(), KEY_SP_HOME_ACTIVITY_APP));
    }

    public static void clear() {
        if (activities != null) {
            activities.clear();
        }
        // A fresh list is assigned even when the old one was not null, so callers that kept the
        // old list from getActivities no longer see updates.
        activities = new ArrayList<>();
    }

    public static void registerHomeApp(String nameActivity) {
        SPUtils.saveString(VMForegroundApp.getInstance(), KEY_SP_HOME_ACTIVITY_APP, nameActivity);
    }

    public static void registerSplashApp(String nameActivity) {
        SPUtils.saveString(VMForegroundApp.getInstance(), KEY_SP_SPLASH_ACTIVITY_APP, nameActivity);
    }

    public static boolean getActivityActive(String className) {
        if (activities == null || activities.isEmpty()) return false;
        return getTopActivity().getClass().getName().equals(className);
    }

    public static boolean getListActivityActive() {
        return EmptyUtils.isNotEmpty(activities);
    }
}
