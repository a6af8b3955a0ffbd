/*
 * Content provider over a single SQLite table. Every call ignores the URI path and acts on the
 * whole table, using the caller's selection.
 */
package com.bramenex.Cleaner.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Keeps the ignore list of memory cleanup in SQLite: one row per package (unique) with its type.
 */
public class WhitelistProvider extends ContentProvider {

    /**
     * The authority must match the provider's declaration for resolvers to reach it. CONTENT_URI
     * is the address WhitelistRepository passes.
     */
    public static final String AUTHORITY = "com.bramenex.Cleaner.whitelist";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/whitelist");
    public static final String TABLE = "whitelist";
    public static final String COLUMN_PACKAGE = "package";
    public static final String COLUMN_TYPE = "type";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // The helper opens the database lazily, on the first getReadableDatabase or
        // getWritableDatabase call, so onCreate does no disk work. Version 1 is the only schema.
        helper = new SQLiteOpenHelper(getContext(), "whitelist.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The UNIQUE package column is what lets insert replace an existing row instead of
                // adding a second one.
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + COLUMN_PACKAGE + " TEXT NOT NULL UNIQUE, " + COLUMN_TYPE + " INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // CONFLICT_REPLACE deletes the clashing row and inserts a new one, so adding a listed
        // package again gives it a new _id and the new type.
        long id = helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        // insertWithOnConflict returns -1 on error, which becomes a null URI here.
        return id < 0 ? null : Uri.withAppendedPath(CONTENT_URI, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Returns the number of rows removed; a null selection deletes every row.
        return helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
