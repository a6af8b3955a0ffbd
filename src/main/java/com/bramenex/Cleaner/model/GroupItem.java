package com.bramenex.Cleaner.model;

/**
 * A file entry that also carries a count of grouped items.
 */
public class GroupItem extends FileBase {
    public int count;
    public long id;
    public String sizeText;
    public String dateText;
    public boolean checked;
}
