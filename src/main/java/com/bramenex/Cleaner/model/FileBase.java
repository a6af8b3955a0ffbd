/*
 * Common file fields that DocumentItem and the other file entry types extend: path, name,
 * timestamps, size, type and hidden flag.
 */
package com.bramenex.Cleaner.model;

public class FileBase {
    public String path;
    public String name;
    public long created;
    public long modified;
    public long size;
    public String extension;
    public String mimeType;
    public boolean hidden;
}
