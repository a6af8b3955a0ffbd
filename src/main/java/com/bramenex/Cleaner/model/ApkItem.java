package com.bramenex.Cleaner.model;

import android.content.Context;

import com.bramenex.Cleaner.util.AppUtils;

public class ApkItem extends ListItem {
    public long dataSize;
    public String dataSizeText;
    public String label;
    public String packageName;
    public long cacheSize;
    public String cacheSizeText;
    public long totalSize;
    public String totalSizeText;
    public boolean checked;
    public int count;

    /**
     * The short form copies detail (the bucket name) into packageName, read by the name sort. State 0
     * and viewType 0 set these rows apart from full rows; count is the caller's video count.
     */
    public ApkItem(long rowId, String title, String subtitle, String detail, int count) {
        this.rowId = rowId;
        this.title = title;
        this.subtitle = subtitle;
        this.detail = detail;
        this.packageName = detail;
        this.count = count;
        this.viewType = 0;
        this.state = 0;
        this.expanded = false;
    }

    /**
     * Always sets viewType 1 and state 1. The text fields are formatted once here and do not
     * follow later changes to the numbers.
     */
    public ApkItem(Context context, long rowId, String subtitle, String detail, String packageName, String title, String label, long dataSize, long cacheSize, long totalSize, boolean withTime, int position, int depth) {
        this.rowId = rowId;
        this.position = position;
        this.depth = depth;
        this.title = title;
        this.subtitle = subtitle;
        this.detail = detail;
        this.packageName = packageName;
        this.label = label;
        this.dataSize = dataSize;
        this.dataSizeText = AppUtils.formatDuration(context, dataSize);
        this.cacheSize = cacheSize;
        this.cacheSizeText = AppUtils.formatFileSize(context, cacheSize);
        this.totalSize = totalSize;
        this.totalSizeText = AppUtils.formatDate(totalSize, withTime);
        this.viewType = 1;
        this.state = 1;
        this.expanded = false;
    }
}
