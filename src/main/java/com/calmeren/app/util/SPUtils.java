package com.calmeren.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * The library's shared preferences. Objects are kept as Gson JSON; put(context, cls, value) keeps
 * them under the class's name, where get(context, cls.getName(), cls) reads them.
 */
public class SPUtils {
    private static final String FILE_NAME = "app_preferences";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Null when nothing is stored under the key.
     */
    public static <T> T get(Context context, String key, Class<T> cls) {
        String json = preferences(context).getString(key, null);
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json, cls);
    }

    public static void put(Context context, String key, Object object) {
        preferences(context).edit().putString(key, new Gson().toJson(object)).apply();
    }

    public static <T> void put(Context context, Class<T> cls, T object) {
        put(context, cls.getName(), object);
    }

    public static boolean getBoolean(Context context, String key) {
        return preferences(context).getBoolean(key, false);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Null when nothing is stored under the key.
     */
    public static String getString(Context context, String key) {
        return preferences(context).getString(key, null);
    }

    public static void saveString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return preferences(context).getLong(key, 0);
    }

    public static void saveLong(Context context, String key, long value) {
        preferences(context).edit().putLong(key, value).apply();
    }
}
