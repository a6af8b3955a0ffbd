package com.bramenex.Cleaner.common;

import android.app.ActivityManager;
import android.os.Debug;

public class ProcessMemory {
    /**
     * Returns 0 when no memory info comes back for the pid.
     */
    public static long getPrivateDirtyBytes(final ActivityManager activityManager, final int pid) {
        final Debug.MemoryInfo[] mi = activityManager.getProcessMemoryInfo(new int[]{pid});
        if (mi != null && mi.length > 0) {
            return mi[0].getTotalPrivateDirty();
        }
        return 0;
    }
}
