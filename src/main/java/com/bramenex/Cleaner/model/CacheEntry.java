/*
 * One package's cache row with icon, package name, label, date text and size; modified and
 * cacheSize start at 0, and the row starts unselected.
 */
package com.bramenex.Cleaner.model;

import android.graphics.drawable.Drawable;

public class CacheEntry {
    public Drawable icon;
    public String label;
    public String dateText;
    public String packageName;
    public long size;
    public long modified;
    public boolean selected;
    public long cacheSize;

    public CacheEntry(Drawable icon, String packageName, String label, String dateText, long size) {
        this.icon = icon;
        this.packageName = packageName;
        this.label = label;
        this.dateText = dateText;
        this.size = size;
        this.modified = 0;
        this.selected = false;
        this.cacheSize = 0;
    }
}
