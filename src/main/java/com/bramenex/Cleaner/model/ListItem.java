/*
 * Fields shared by list rows; in ApkItem and CacheItem, viewType and state are 0 for bucket rows
 * and 1 for file rows.
 */
package com.bramenex.Cleaner.model;

public class ListItem {
    public long rowId;
    public int extensionHash;
    public String path;
    public String bucketId;
    public String bucketName;
    public int state;
    public int width;
    public boolean expanded;
    public int viewType;
}
