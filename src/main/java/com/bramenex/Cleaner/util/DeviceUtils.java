/*
 * Android version checks, each a single comparison of SDK_INT against a named version code.
 */
package com.bramenex.Cleaner.util;

import android.os.Build;

public class DeviceUtils {

    /**
     * The withTime flag of AppUtils.formatDate, whose best date-time pattern needs API 18.
     */
    public static boolean supportsBestDateTimePattern() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * Display.getRealSize needs API 17.
     */
    public static boolean supportsRealSize() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    /**
     * From API 26 getRunningServices returns only the caller's own services, so memory cleanup
     * cannot see other apps.
     */
    public static boolean isIncompatibleDevice() {
        // The check is open-ended, so it also holds on every version after API 26.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
