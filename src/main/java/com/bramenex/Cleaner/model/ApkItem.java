/*
 * Holds one row of a two-level list in two forms told apart by viewType and state: 0 for a bucket
 * row with its path, bucket and count, and 1 for a file row with resolution, duration, size, date
 * and their display texts. Both forms start collapsed, and checked starts false.
 */
package com.bramenex.Cleaner.model;

import android.content.Context;

import com.bramenex.Cleaner.util.AppUtils;

public class ApkItem extends ListItem {
    public long duration;
    public String durationText;
    public String resolution;
    public String name;
    public long size;
    public String sizeText;
    public long dateModified;
    public String dateText;
    public boolean checked;
    public int count;

    /**
     * The short form copies bucketName into name, read by the name sort. State 0
     * and viewType 0 set these rows apart from full rows; count is the caller's video count.
     */
    public ApkItem(long rowId, String path, String bucketId, String bucketName, int count) {
        this.rowId = rowId;
        this.path = path;
        this.bucketId = bucketId;
        this.bucketName = bucketName;
        this.name = bucketName;
        this.count = count;
        this.viewType = 0;
        this.state = 0;
        this.expanded = false;
    }

    /**
     * Each text is formatted once here through AppUtils, so durationText, sizeText and dateText
     * must be rebuilt if duration, size or dateModified change; withTime only affects dateText.
     * count stays 0 in this form.
     */
    public ApkItem(Context context, long rowId, String bucketId, String bucketName, String name, String path, String resolution, long duration, long size, long dateModified, boolean withTime, int extensionHash, int width) {
        this.rowId = rowId;
        this.extensionHash = extensionHash;
        this.width = width;
        this.path = path;
        this.bucketId = bucketId;
        this.bucketName = bucketName;
        this.name = name;
        this.resolution = resolution;
        this.duration = duration;
        this.durationText = AppUtils.formatDuration(context, duration);
        this.size = size;
        this.sizeText = AppUtils.formatFileSize(context, size);
        this.dateModified = dateModified;
        this.dateText = AppUtils.formatDate(dateModified, withTime);
        this.viewType = 1;
        this.state = 1;
        this.expanded = false;
    }
}
