/*
 * Shares one static Lazy whose create() supplies a new FileEntry when the holder builds its value.
 */
package com.bramenex.Cleaner.common;

import com.bramenex.Cleaner.model.FileEntry;
import com.bramenex.Cleaner.util.Lazy;

public class AdHolder {
    public static final Lazy<FileEntry> storagePaths = new Lazy<FileEntry>() {
        @Override
        protected FileEntry create() {
            return new FileEntry();
        }
    };
}
