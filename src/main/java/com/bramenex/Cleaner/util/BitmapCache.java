/*
 * Caches bitmaps with least-recently-used eviction, weighing each entry by its pixel byte count,
 * so maxSize is a budget in bytes.
 */
package com.bramenex.Cleaner.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class BitmapCache extends LruCache {
    public BitmapCache(int maxSize) {
        super(maxSize);
    }

    protected int byteSizeOf(String key, Bitmap bitmap) {
        return bitmap.getByteCount();
    }

    @Override
    protected int sizeOf(Object key, Object value) {
        return this.byteSizeOf((String) key, (Bitmap) value);
    }
}
