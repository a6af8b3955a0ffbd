package com.bramenex.Cleaner.model;

import android.content.Context;

import com.bramenex.Cleaner.util.AppUtils;

public class ScanItem extends ItemBase {
    public long modified;
    public long totalSize;
    public long cacheSize;
    public long fileSize;
    public String name;
    public String path2;
    public int depth;
    public String totalSizeText;
    public String cacheSizeText;
    public String fileSizeText;
    public String mimeType;

    /**
     * The name starts equal to path, the album name. Type 0 separates these rows from the full
     * constructor's type 1.
     */
    public ScanItem(long size, String path, int status) {
        this.size = size;
        this.path = path;
        this.name = path;
        this.status = status;
        this.type = 0;
        this.selected = false;
    }

    /**
     * Status and type are always 1 here, whatever the caller passes. The text fields are formatted
     * once and do not follow later changes to the numbers.
     */
    public ScanItem(Context context, long modified, long size, String path, String path2, String name, String mimeType, long totalSize, long cacheSize, long fileSize, boolean withTime, int depth) {
        this.modified = modified;
        this.depth = depth;
        this.path2 = path2;
        this.name = name;
        this.mimeType = mimeType;
        this.totalSize = totalSize;
        this.totalSizeText = AppUtils.formatDuration(context, totalSize);
        this.cacheSize = cacheSize;
        this.cacheSizeText = AppUtils.formatFileSize(context, cacheSize);
        this.fileSize = fileSize;
        this.fileSizeText = AppUtils.formatDate(fileSize, withTime);
        this.size = size;
        this.path = path;
        this.status = 1;
        this.type = 1;
        this.selected = false;
    }
}
