package com.bramenex.Cleaner.model;

import android.content.Context;

import com.bramenex.Cleaner.util.AppUtils;

public class CacheItem extends ListItem {
    public String resolution;
    public String name;
    public long size;
    public String sizeText;
    public long dateModified;
    public String dateText;
    public boolean selected;
    public int itemCount;

    /**
     * The short form copies bucketName into name, read by the name sort. State
     * 0 and viewType 0 mark these rows; itemCount is the caller's image count.
     */
    public CacheItem(long rowId, String path, String bucketId, String bucketName, int itemCount) {
        this.rowId = rowId;
        this.path = path;
        this.bucketId = bucketId;
        this.bucketName = bucketName;
        this.name = bucketName;
        this.itemCount = itemCount;
        this.viewType = 0;
        this.state = 0;
        this.expanded = false;
    }

    /**
     * Always sets viewType 1 and state 1. The cached size text is formatted here once, so it must
     * be rebuilt if size or dateModified change.
     */
    public CacheItem(Context context, long rowId, String bucketId, String bucketName, String name, String path, String resolution, long size, long dateModified, boolean withTime, int extensionHash, int width) {
        this.rowId = rowId;
        this.extensionHash = extensionHash;
        this.width = width;
        this.path = path;
        this.bucketId = bucketId;
        this.bucketName = bucketName;
        this.name = name;
        this.resolution = resolution;
        this.size = size;
        this.sizeText = AppUtils.formatFileSize(context, size);
        this.dateModified = dateModified;
        this.dateText = AppUtils.formatDate(dateModified, withTime);
        this.viewType = 1;
        this.state = 1;
        this.expanded = false;
    }
}
