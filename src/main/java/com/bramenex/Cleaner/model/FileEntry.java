/*
 * A named path with a selection flag.
 */
package com.bramenex.Cleaner.model;

public class FileEntry {
    public String name;
    public String path;
    public boolean selected;
}
