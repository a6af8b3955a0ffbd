/*
 * Shared state for storage volumes: a context, a root path and a StatFs that stays null until a
 * subclass builds it.
 */
package com.bramenex.Cleaner.storage;

import android.content.Context;
import android.os.StatFs;

public abstract class StorageInfo {
    protected Context context;
    protected String path = null;
    protected StatFs statFs = null;

}
