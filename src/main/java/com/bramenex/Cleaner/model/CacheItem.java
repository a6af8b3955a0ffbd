package com.bramenex.Cleaner.model;

import android.content.Context;

import com.bramenex.Cleaner.util.AppUtils;

public class CacheItem extends ListItem {
    public String label;
    public String packageName;
    public long cacheSize;
    public String cacheSizeText;
    public long totalSize;
    public String totalSizeText;
    public boolean selected;
    public int itemCount;

    /**
     * The short form copies detail (the bucket name) into packageName, read by the name sort. State
     * 0 and viewType 0 mark these rows; itemCount is the caller's image count.
     */
    public CacheItem(long rowId, String title, String subtitle, String detail, int itemCount) {
        this.rowId = rowId;
        this.title = title;
        this.subtitle = subtitle;
        this.detail = detail;
        this.packageName = detail;
        this.itemCount = itemCount;
        this.viewType = 0;
        this.state = 0;
        this.expanded = false;
    }

    /**
     * Always sets viewType 1 and state 1. The cached size text is formatted here once, so it must
     * be rebuilt if cacheSize or totalSize change.
     */
    public CacheItem(Context context, long rowId, String subtitle, String detail, String packageName, String title, String label, long cacheSize, long totalSize, boolean withTime, int position, int depth) {
        this.rowId = rowId;
        this.position = position;
        this.depth = depth;
        this.title = title;
        this.subtitle = subtitle;
        this.detail = detail;
        this.packageName = packageName;
        this.label = label;
        this.cacheSize = cacheSize;
        this.cacheSizeText = AppUtils.formatFileSize(context, cacheSize);
        this.totalSize = totalSize;
        this.totalSizeText = AppUtils.formatDate(totalSize, withTime);
        this.viewType = 1;
        this.state = 1;
        this.expanded = false;
    }
}
