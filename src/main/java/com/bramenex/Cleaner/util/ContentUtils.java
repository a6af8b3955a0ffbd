/*
 * Wraps a content resolver delete, giving true only when at least one row was removed.
 */
package com.bramenex.Cleaner.util;

import android.content.ContentResolver;
import android.net.Uri;

public class ContentUtils {

    public static boolean deleteRows(ContentResolver contentResolver, Uri uri, String whereClause, String[] selectionArgs) {
        return contentResolver.delete(uri, whereClause, selectionArgs) > 0;
    }

}
