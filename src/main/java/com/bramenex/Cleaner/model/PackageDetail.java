/*
 * A package's display name, package name, version code and name, source directory and icon.
 */
package com.bramenex.Cleaner.model;

import android.graphics.drawable.Drawable;

public class PackageDetail {
    public String name;
    public int versionCode;
    public String packageName;
    public String versionName;
    public String sourceDir;
    public Drawable icon;
}
