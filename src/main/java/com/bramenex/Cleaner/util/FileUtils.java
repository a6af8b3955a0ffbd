package com.bramenex.Cleaner.util;

import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

public class FileUtils {

    /**
     * Returns the part after the last separator, e.g. "/sdcard/Download/a.txt" gives "a.txt";
     * empty or null input gives "".
     */
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int index = path.lastIndexOf(File.separator);
        return index != -1 ? path.substring(index + 1) : "";
    }

    /**
     * Returns the lower-cased text after the last dot of the file name, e.g. "Photo.JPG" gives "jpg"
     * and "a.tar.gz" gives "gz"; a name without a dot gives "".
     */
    public static String getExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int index = path.lastIndexOf('.');
        // Locale.US keeps lower-casing independent of the device language, so keys like "gif"
        // match FileTypes entries.
        return index > path.lastIndexOf(File.separator) ? path.substring(index + 1).toLowerCase(Locale.US) : "";
    }
}
