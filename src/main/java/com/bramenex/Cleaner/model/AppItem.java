/*
 * Plain holder with public fields. summary is text already made from size, so code that changes
 * size must also update summary.
 */
package com.bramenex.Cleaner.model;

import android.graphics.drawable.Drawable;

/**
 * A running app: its package, label, formatted memory size, icon and memory size in bytes.
 */
public class AppItem {
    public String packageName;
    public String name;
    public String summary;
    public Drawable icon;
    public long size;

    public AppItem(String packageName, String name, String summary, Drawable icon, long size) {
        this.packageName = packageName;
        this.name = name;
        this.summary = summary;
        this.icon = icon;
        this.size = size;
    }
}
