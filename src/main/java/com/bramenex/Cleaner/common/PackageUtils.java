/*
 * Wraps PackageManager lookups for installed apps and unparsed APK files, plus launching the
 * uninstall and app-details screens. Lookups report failure through values such as -1, null or
 * false rather than throwing. The two archive readers build a temporary Resources over the APK's
 * own AssetManager so its icon and label ids resolve against the archive, closing it in finally.
 * getLastUpdateTime and loadAppInfo reuse getPackageInfoOrNull.
 */
package com.bramenex.Cleaner.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;

import com.bramenex.Cleaner.model.IconInfo;
import com.bramenex.Cleaner.model.PackageDetail;
import com.bramenex.Cleaner.util.BitmapUtils;
import com.bramenex.Cleaner.util.IntentUtils;

public class PackageUtils {
    /**
     * Returns -1 when the package is not installed; a lastUpdateTime of 0 falls back to
     * firstInstallTime.
     */
    public static long getLastUpdateTime(PackageManager packageManager, String packageName) {
        PackageInfo pi = getPackageInfoOrNull(packageManager, packageName);
        if (pi == null) {
            return -1;
        }

        if (pi.lastUpdateTime != 0)
            return pi.lastUpdateTime;

        return pi.firstInstallTime;
    }

    public static void uninstallPackage(Context context, String packageName) {
        Intent uninstall = new Intent(Intent.ACTION_DELETE,
                Uri.parse("package:" + packageName));
        // This extra asks the uninstaller to remove the package for every user on the device, not
        // just the current one.
        uninstall.putExtra("android.intent.extra.UNINSTALL_ALL_USERS", true);
        IntentUtils.startActivitySafely(context, uninstall);
    }

    public static boolean isSystemApp(ApplicationInfo ai) {
        // Either flag counts, so a preinstalled app that received an update is still treated as a
        // system app.
        return (ai.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
    }

    /**
     * Returns true only when icon, label and package name were all read; out may be partly written
     * on failure, for example an icon set before the label lookup throws.
     */
    public static boolean loadArchiveInfo(PackageManager pm, Resources appRes, String path, IconInfo out) {
        boolean isOk = false;
        PackageInfo pi = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        if (pi != null) {
            AssetManager assets = null;
            try {
                assets = new AssetManager();
                assets.addAssetPath(path);
                // Using the app's own display metrics and configuration picks the icon density and
                // label locale the app itself would use.
                Resources res = new Resources(assets, appRes.getDisplayMetrics(), appRes.getConfiguration());

                // These are resource ids inside the archive, so they must be resolved through res,
                // not appRes.
                out.icon = res.getDrawable(pi.applicationInfo.icon);
                out.label = res.getString(pi.applicationInfo.labelRes);
                out.packageName = pi.packageName;
                isOk = true;
            } catch (Exception e) {
            } finally {
                if (assets != null) {
                    assets.close();
                }
            }
        }
        return isOk;
    }

    /**
     * Returns false only when the package is not installed.
     */
    public static boolean loadAppInfo(PackageManager pm, String packageName, PackageDetail out, boolean includeVersion) {
        boolean isOk = false;
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            ai = null;
        }
        if (null == ai) return isOk;

        out.packageName = packageName;
        out.icon = ai.loadIcon(pm);
        CharSequence label = ai.loadLabel(pm);
        // A null label falls back to the package name.
        out.name = label != null ? label.toString() : ai.packageName;
        out.sourceDir = ai.sourceDir;

        if (!includeVersion) {
            isOk = true;
        } else {
            // When the PackageInfo lookup fails, the version fields keep their previous values and
            // the call still succeeds.
            final PackageInfo pi = getPackageInfoOrNull(pm, packageName);
            if (pi != null) {
                out.versionName = pi.versionName;
                out.versionCode = pi.versionCode;
            }
            isOk = true;
        }
        return isOk;
    }

    /**
     * Any exception, not only NameNotFoundException, yields null.
     */
    public static PackageInfo getPackageInfoOrNull(PackageManager pm, String packageName) {
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(packageName, 0);
        } catch (Exception e) {
            /* Intentionally blank */
        }
        return pi;
    }

    /**
     * Same archive handling as loadArchiveInfo, but returns only the icon as a Bitmap, or null
     * when the APK cannot be parsed or the icon cannot be loaded.
     */
    public static Bitmap loadArchiveIcon(Context context, String path) {
        final PackageManager pm = context.getPackageManager();
        Bitmap image = null;
        PackageInfo pi = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        if (pi != null) {
            final Resources appRes = context.getResources();
            AssetManager assets = null;
            try {
                assets = new AssetManager();
                assets.addAssetPath(path);
                Resources res = new Resources(assets, appRes.getDisplayMetrics(), appRes.getConfiguration());

                Drawable d = res.getDrawable(pi.applicationInfo.icon);
                image = BitmapUtils.drawableToBitmap(d);
            } catch (Exception e) {
            } finally {
                if (assets != null) {
                    assets.close();
                }
            }
        }
        return image;
    }

    public static void openAppSettings(Context context, String packageName) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.fromParts("package", packageName, null));
        IntentUtils.startActivitySafely(context, intent);
    }

    public static boolean isPackageInstalled(PackageManager pm, String packageName) {
        boolean isInstalled;
        try {
            // A NameNotFoundException for a missing package lands in the catch and gives false.
            isInstalled = pm.getPackageInfo(packageName, 0) != null;
        } catch (Exception e) {
            isInstalled = false;
        }
        return isInstalled;
    }

    /**
     * Returns -1 when the package is missing or the lookup fails.
     */
    public static int getVersionCode(PackageManager packageManager, String packageName) {
        try {
            return packageManager.getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
        }
        return -1;
    }
}
