/*
 * Static reads and writes of the ignore list through a ContentResolver, mapping table rows to
 * CleanItem objects and back.
 */
package com.bramenex.Cleaner.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.bramenex.Cleaner.model.CleanItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The ignore list of memory cleanup, kept by WhitelistProvider.
 */
public class WhitelistRepository {

    public static List<CleanItem> getEntries(ContentResolver resolver) {
        List<CleanItem> entries = new ArrayList<>();
        // The column indexes 0 and 1 in the loop below follow this projection's order.
        Cursor cursor = resolver.query(WhitelistProvider.CONTENT_URI,
                new String[]{WhitelistProvider.COLUMN_PACKAGE, WhitelistProvider.COLUMN_TYPE}, null, null, null);
        // A null cursor yields an empty list. The finally block closes the cursor even if a read
        // throws.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    entries.add(new CleanItem(cursor.getString(0), cursor.getInt(1)));
                }
            } finally {
                cursor.close();
            }
        }
        return entries;
    }

    /**
     * Returns the names in the cursor's order, with no sorting.
     */
    public static List<String> getPackageNames(ContentResolver resolver) {
        List<String> names = new ArrayList<>();
        for (CleanItem item : getEntries(resolver)) {
            names.add(item.packageName);
        }
        return names;
    }

    /**
     * Only package and type are stored. A package already listed is replaced by the provider, not
     * duplicated.
     */
    public static void insertEntry(ContentResolver resolver, CleanItem item) {
        ContentValues values = new ContentValues();
        values.put(WhitelistProvider.COLUMN_PACKAGE, item.packageName);
        values.put(WhitelistProvider.COLUMN_TYPE, item.type);
        resolver.insert(WhitelistProvider.CONTENT_URI, values);
    }

    /**
     * Deletes by exact name; a name that is not listed removes nothing.
     */
    public static void removeEntry(ContentResolver resolver, String packageName) {
        resolver.delete(WhitelistProvider.CONTENT_URI,
                WhitelistProvider.COLUMN_PACKAGE + "=?", new String[]{packageName});
    }
}
