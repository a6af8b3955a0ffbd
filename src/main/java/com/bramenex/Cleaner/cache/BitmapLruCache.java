package com.bramenex.Cleaner.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Keys are image URLs or file paths, values are Bitmaps, and the limit is counted in kilobytes.
 */
public class BitmapLruCache extends LruCache implements ImageLoader.ImageCache {

    public BitmapLruCache() {
        this(defaultCacheSize());
    }

    /**
     * The size must be in kilobytes, the unit sizeOf returns.
     */
    public BitmapLruCache(int sizeInKiloBytes) {
        super(sizeInKiloBytes);
    }

    public static int defaultCacheSize() {
        // Dividing before the cast keeps the value small: a 256 MiB heap gives 262144 KB, and one
        // eighth is 32768 KB.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // Expressed in kilobytes. Use one eighth of the available memory for this memory cache.
        return maxMemory / 8;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return (Bitmap) get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }

    protected int bitmapSize(String key, Bitmap bitmap) {
        // The cache size will be measured in kilobytes rather than number of items.
        int bitmapByteCount = bitmap.getRowBytes() * bitmap.getHeight();

        // Integer division rounds down, so a bitmap under 1024 bytes weighs 0.
        return bitmapByteCount / 1024;
    }

    @Override
    protected int sizeOf(Object key, Object value) {
        // The cache size will be measured in kilobytes rather than number of items.
        return bitmapSize((String) key, (Bitmap) value);
    }
}
