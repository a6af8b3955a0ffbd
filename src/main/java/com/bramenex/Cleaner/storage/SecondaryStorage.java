package com.bramenex.Cleaner.storage;

import android.content.Context;
import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;

/**
 * Secondary volume. Without a path, or with one that is not mounted, statFs is never created and
 * every size reads 0.
 */
public class SecondaryStorage extends StorageInfo {


    public SecondaryStorage(Context context) {

        this.context = context;
        path = StorageUtils.getSecondaryStoragePath(context);

        // StatFs is built only for a non-empty, mounted path, so isUnavailable depends on this check.
        if (!TextUtils.isEmpty(path)) {
            try {
                statFs = new StatFs(path);
            } catch (IllegalArgumentException e) {
                // not mounted: statFs stays null and every size reads 0
            }
        }
    }


    public long getAvailableSize() {
        if (isUnavailable()) return 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return statFs.getAvailableBytes();
        } else {
            // Cast to long before multiplying so that large volumes do not overflow an int.
            return (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
        }
    }

    public long getTotalSize() {
        if (isUnavailable()) return 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return statFs.getTotalBytes();
        } else {
            return (long) statFs.getBlockCount() * statFs.getBlockSize();
        }
    }

    public String getPath() {
        return path;
    }

    public boolean isUnavailable() {
        return statFs == null;
    }
}
