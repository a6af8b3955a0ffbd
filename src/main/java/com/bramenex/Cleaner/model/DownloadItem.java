/*
 * Mutable file record with no constructor. Its fields are filled one by one, and selected tracks
 * the row's tick.
 */
package com.bramenex.Cleaner.model;

/**
 * One file of the public Download folder, as DownloadsLoadTask lists it.
 */
public class DownloadItem {
    public String path;
    public String name;
    public ModelTypes.FileType type;
    public long date;
    public String dateText;
    public long size;
    public String sizeText;
    public boolean selected;
    public int extensionHash;
}
