package com.bramenex.Cleaner.model;

import android.graphics.drawable.Drawable;

public class CacheEntry {
    public Drawable icon;
    public String path;
    public String label;
    public String name;
    public long bytes;
    public long modified;
    public boolean selected;
    public long cacheSize;

    /**
     * modified, selected and cacheSize always start at zero or false, so callers set them
     * afterwards.
     */
    public CacheEntry(Drawable icon, String name, String path, String label, long bytes) {
        this.icon = icon;
        this.name = name;
        this.path = path;
        this.label = label;
        this.bytes = bytes;
        this.modified = 0;
        this.selected = false;
        this.cacheSize = 0;
    }
}
