/*
 * Reads the "count" preference, adds one, stores it and returns it, so the first call gives 1.
 */
package com.bramenex.Cleaner.util;

import android.content.Context;

import com.bramenex.Cleaner.provider.PreferenceHelper;

public class LaunchCounter {
    public static int incrementCount(Context context){
        int count = PreferenceHelper.getInt(context, "count", 0);
        count++;
        PreferenceHelper.putInt(context, "count", count);
        return count;
    }
}
