package com.bramenex.Cleaner.model;

import android.graphics.drawable.Drawable;

/**
 * Holds a drawable icon with the path and title it belongs to.
 */
public class IconInfo {
    public Drawable icon;
    public String path;
    public String title;
}
