package com.bramenex.Cleaner.model;

/**
 * A file entry with the hash of its extension, the key of the type sort.
 */
public class GroupItem extends FileBase {
    public int extensionHash;
    public long id;
    public String sizeText;
    public String dateText;
    public boolean checked;
}
