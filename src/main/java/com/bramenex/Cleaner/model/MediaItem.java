package com.bramenex.Cleaner.model;

/**
 * A file entry with an extra name and a checked flag.
 */
public class MediaItem extends FileBase {
    public String name2;
    public boolean checked;
    public long id;
    public String sizeText;
    public String dateText;
    public boolean selected;
    public long time;
}
