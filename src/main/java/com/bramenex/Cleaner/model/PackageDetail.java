package com.bramenex.Cleaner.model;

import android.graphics.drawable.Drawable;

/**
 * From PackageUtils.loadAppInfo: version = package name, packageName = versionName, signature = APK path.
 */
public class PackageDetail {
    public String name;
    public int versionCode;
    public String version;
    public String packageName;
    public String signature;
    public Drawable icon;
}
