package com.bramenex.Cleaner.model;

import android.graphics.drawable.Drawable;

/**
 * An APK's icon, package name (path) and label (title).
 */
public class IconInfo {
    public Drawable icon;
    public String path;
    public String title;
}
