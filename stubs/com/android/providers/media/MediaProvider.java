/*
 * Stand-in for the platform's media provider (MediaStore), which Robolectric does not have.
 * Register it in a Robolectric run with Robolectric.setupContentProvider(MediaProvider.class, "media").
 * One SQLite table "files" holds the rows of the external files, images, video and audio URIs;
 * like the platform provider it fills the columns a row leaves out from the file itself (name,
 * title, MIME type (MimeTypeMap, else the JDK's table), size, dates, media type, bucket), filters each media URI by its media type and
 * puts the caller's selection inside parentheses after that filter. A row's URI reports its MIME
 * type and opens its own file (_data) for reading, so thumbnails of image rows decode; a video row
 * keeps the app's placeholder, since no frame of a video can be decoded here.
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.Files.FileColumns;
import android.provider.MediaStore.MediaColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;
import java.util.List;
import java.util.Locale;

public class MediaProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                + " _display_name TEXT, title TEXT, mime_type TEXT, _size INTEGER, date_added INTEGER,"
                + " date_modified INTEGER, media_type INTEGER, bucket_id TEXT, bucket_display_name TEXT,"
                + " width INTEGER, height INTEGER, duration INTEGER, artist TEXT, album TEXT, album_id INTEGER)");
        return true;
    }

    /** The media type of content://media/external/{images,video,audio}/media, -1 for the files URI. */
    private static int mediaType(Uri uri) {
        List<String> path = uri.getPathSegments();
        switch (path.size() > 1 ? path.get(1) : "") {
            case "images": return FileColumns.MEDIA_TYPE_IMAGE;
            case "video": return FileColumns.MEDIA_TYPE_VIDEO;
            case "audio": return FileColumns.MEDIA_TYPE_AUDIO;
            default: return -1;
        }
    }

    private static boolean hasId(Uri uri) {
        return TextUtils.isDigitsOnly(uri.getLastPathSegment());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("files");
        qb.appendWhere(where(uri, null));
        return qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        File file = new File(row.getAsString(MediaColumns.DATA));
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String extension = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
        putIfAbsent(row, MediaColumns.DISPLAY_NAME, name);
        putIfAbsent(row, MediaColumns.TITLE, dot < 0 ? name : name.substring(0, dot));
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        putIfAbsent(row, MediaColumns.MIME_TYPE, mime != null ? mime : URLConnection.guessContentTypeFromName(name));
        putIfAbsent(row, MediaColumns.SIZE, file.length());
        putIfAbsent(row, MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        putIfAbsent(row, MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        mime = row.getAsString(MediaColumns.MIME_TYPE);
        int type = mediaType(uri);
        if (type < 0 && mime != null) {
            type = mime.startsWith("image/") ? FileColumns.MEDIA_TYPE_IMAGE
                    : mime.startsWith("video/") ? FileColumns.MEDIA_TYPE_VIDEO
                    : mime.startsWith("audio/") ? FileColumns.MEDIA_TYPE_AUDIO : FileColumns.MEDIA_TYPE_NONE;
        }
        putIfAbsent(row, FileColumns.MEDIA_TYPE, Math.max(type, FileColumns.MEDIA_TYPE_NONE));
        File parent = file.getParentFile();
        if (parent != null) {
            putIfAbsent(row, "bucket_id", String.valueOf(parent.getPath().toLowerCase(Locale.US).hashCode()));
            putIfAbsent(row, "bucket_display_name", parent.getName());
        }
        if (row.containsKey("album")) {
            putIfAbsent(row, "album_id", (long) row.getAsString("album").hashCode() & 0xffffffffL);
        }
        long id = db.insert("files", null, row);
        return ContentUris.withAppendedId(uri, id);
    }

    private static void putIfAbsent(ContentValues row, String key, Object value) {
        if (!row.containsKey(key) && value != null) {
            if (value instanceof Long) {
                row.put(key, (Long) value);
            } else if (value instanceof Integer) {
                row.put(key, (Integer) value);
            } else {
                row.put(key, value.toString());
            }
        }
    }

    private String where(Uri uri, String selection) {
        int type = mediaType(uri);
        String where = type < 0 ? "1" : "media_type=" + type;
        if (hasId(uri)) {
            where += " AND _id=" + ContentUris.parseId(uri);
        }
        return TextUtils.isEmpty(selection) ? where : where + " AND (" + selection + ")";
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("files", where(uri, selection), selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("files", values, where(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return column(uri, MediaColumns.MIME_TYPE);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = column(uri, MediaColumns.DATA);
        if (path == null) throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    /** The column's value in the URI's row, null where there is no such row. */
    private String column(Uri uri, String column) {
        try (Cursor c = query(uri, new String[]{column}, null, null, null)) {
            return hasId(uri) && c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
