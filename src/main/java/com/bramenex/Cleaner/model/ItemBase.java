package com.bramenex.Cleaner.model;

/**
 * Base for scan results: path, size, selection, status and type code.
 */
public class ItemBase {
    public String path;
    public long size;
    public boolean selected;
    public int status;
    public int type;
}
