/*
 * Static wrappers over the default SharedPreferences of a context, with one getter and one setter
 * per value type.
 */
package com.bramenex.Cleaner.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings: sort choices, the launch count and the rate prompt flag, all kept in the
 * default shared preferences.
 */
public class PreferenceHelper {

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns defValue when the key was never written.
     */
    public static int getInt(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    /**
     * apply writes to disk in the background, but a following getInt sees the new value at once.
     */
    public static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }
}
