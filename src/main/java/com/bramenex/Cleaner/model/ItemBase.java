package com.bramenex.Cleaner.model;

/**
 * Base for scan results: album, albumId, selection, count and type code.
 */
public class ItemBase {
    public String album;
    public long albumId;
    public boolean selected;
    public int count;
    public int type;
}
