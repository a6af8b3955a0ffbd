/*
 * Reads one process's total private dirty memory, in kilobytes, through ActivityManager, returning
 * 0 when the system gives back no memory info.
 */
package com.bramenex.Cleaner.common;

import android.app.ActivityManager;
import android.os.Debug;

public class ProcessMemory {
    public static long getPrivateDirtyKb(final ActivityManager activityManager, final int pid) {
        final Debug.MemoryInfo[] memoryInfos = activityManager.getProcessMemoryInfo(new int[]{pid});
        if (memoryInfos != null && memoryInfos.length > 0) {
            return memoryInfos[0].getTotalPrivateDirty();
        }
        return 0;
    }
}
