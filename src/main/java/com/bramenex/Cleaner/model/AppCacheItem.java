/*
 * Plain holder of two byte counts and their ready text. The constructor stores the three values
 * unchanged.
 */
package com.bramenex.Cleaner.model;

/**
 * Size record of an installed app: the APK file size, its cache size and the size as shown.
 */
public class AppCacheItem {
    public long size;
    public long cacheSize;
    public String sizeText;

    public AppCacheItem(long size, long cacheSize, String sizeText) {
        this.size = size;
        this.cacheSize = cacheSize;
        this.sizeText = sizeText;
    }
}
