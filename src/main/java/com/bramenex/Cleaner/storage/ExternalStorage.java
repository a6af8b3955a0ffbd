/*
 * Reports free and total bytes of the primary external storage through a StatFs built once for its
 * root path. Both sizes return 0 while storage is neither mounted nor mounted read-only. StatFs
 * takes its reading when it is built, and restat is not called here, so the sizes reflect
 * construction time.
 */
package com.bramenex.Cleaner.storage;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

public class ExternalStorage extends StorageInfo {

    public ExternalStorage(Context context) {
        this.context = context;
        path = Environment.getExternalStorageDirectory().getPath();
        statFs = new StatFs(path);
    }


    public long getAvailableSize() {
        if (isUnavailable()) return 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return statFs.getAvailableBytes();
        } else {
            // Before API 18, StatFs gives only block counts, so bytes are blocks times block size.
            // The cast to long comes first so the product cannot overflow: 3,000,000 blocks × 4096
            // bytes is 12,288,000,000, beyond the int limit.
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
        return !StorageUtils.isExternalStorageMounted();
    }
}
