/*
 * Formatting and launching helpers shared by the app's screens: dates, byte sizes and durations
 * become locale-aware text, the device and app version become one short string, and a file path
 * becomes a VIEW intent. Each method is stateless and reads only its arguments, the context and
 * the Build fields.
 */
package com.bramenex.Cleaner.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.webkit.MimeTypeMap;

import com.bramenex.Cleaner.R;
import com.bramenex.Cleaner.common.PackageUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppUtils {
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static String formatDate(long date, boolean withTime) {
        // With time, the pattern comes from the current locale's best match for day, short month
        // and 24-hour time, which needs API 18; without time, a fixed "MMM d yyyy" pattern is
        // used.
        return withTime ? DateFormat.format(DateFormat.getBestDateTimePattern(Locale.getDefault(), "dMMMHHmmss"), date).toString() :
                (new SimpleDateFormat("MMM d yyyy", Locale.getDefault())).format(new Date(date));
    }

    private static int getVersionCode(Context context) {
        return PackageUtils.getVersionCode(context.getPackageManager(), context.getPackageName());
    }

    public static String getDeviceInfo(Context context) {
        // SDK level, app version code and model in that order, e.g. SDK 28 and version 15 give
        // "28;15/" followed by the model name.
        return String.format("%d;%d/%s", Build.VERSION.SDK_INT, getVersionCode(context), Build.MODEL);
    }

    public static String formatFileSize(Context context, long size) {
        return Formatter.formatShortFileSize(context, size);
    }

    public static String formatDuration(Context context, long seconds) {
        StringBuilder builder = new StringBuilder();
        java.util.Formatter formatter = new java.util.Formatter(builder, Locale.getDefault());
        // Durations under one hour pick the short format string and longer ones pick the long one.
        String format = context.getString(seconds < 3600 ?
                R.string.duration_format_short : R.string.duration_format_long);
        builder.setLength(0);
        // The arguments are hours, total minutes, minutes within the hour, total seconds and
        // seconds within the minute, so 3725 seconds gives 1, 62, 2, 3725 and 5, and each format
        // picks the ones it needs.
        return formatter.format(format,
                seconds / 3600, seconds / 60, (seconds / 60) % 60, seconds, seconds % 60).toString();

    }

    public static void openFile(Context context, String file) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String extension = FileUtils.getExtension(file);
        // The MIME type comes from the extension alone and is null for an unknown extension; a
        // failure to start the viewer is swallowed by startActivitySafely.
        intent.setDataAndType(Uri.fromFile(new File(file)), MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(extension));
        IntentUtils.startActivitySafely(context, intent);

    }
}
