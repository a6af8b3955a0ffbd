package com.bramenex.Cleaner.model;

/**
 * A file entry with a package name and an installed flag, as for an APK.
 */
public class MediaItem extends FileBase {
    public String packageName;
    public boolean installed;
    public long id;
    public String sizeText;
    public String dateText;
    public boolean selected;
    public long time;
}
