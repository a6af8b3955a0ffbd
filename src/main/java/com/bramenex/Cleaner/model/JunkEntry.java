/*
 * One junk file tagged with its JunkType, holding raw size and time and their display texts.
 */
package com.bramenex.Cleaner.model;

public class JunkEntry {
    public String fileName;
    public long size;
    public boolean selected;
    public long modified;
    public ModelTypes.JunkType junkType;
    public String path;
    public String dateText;
    public String sizeText;
}
