/*
 * Holder for an ignore-list row. The short constructor, used when rows are read from the database,
 * leaves icon and title null for a caller to fill.
 */
package com.bramenex.Cleaner.model;

import android.graphics.drawable.Drawable;

/**
 * A row of the ignore list. type 1 is the launcher or keyboard (reserved), type 2 an app the
 * user ignored. The summary shows the package name.
 */
public class CleanItem {
    public Drawable icon;
    public String packageName;
    public String title;
    public String summary;
    public int type;

    public CleanItem(Drawable icon, String packageName, String title, int type) {
        this.icon = icon;
        this.packageName = packageName;
        this.title = title;
        // summary starts as the package name but is a separate field, so it can later be set to
        // other text.
        this.summary = packageName;
        this.type = type;
    }

    public CleanItem(String packageName, int type) {
        this(null, packageName, null, type);
    }
}
