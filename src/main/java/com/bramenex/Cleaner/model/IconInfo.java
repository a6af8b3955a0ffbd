package com.bramenex.Cleaner.model;

import android.graphics.drawable.Drawable;

/**
 * An APK's icon, package name and label.
 */
public class IconInfo {
    public Drawable icon;
    public String packageName;
    public String label;
}
