/*
 * Turns a queued delete request into the flat list of DeleteObjects to remove. List kinds already
 * hold the files and pass through; album and bucket kinds hold group ids in each item's path, and
 * collectDeleteObjects expands every id into its member files with a MediaStore query through
 * queryObjects. Query errors are swallowed, so a failing group adds no files instead of aborting
 * the rest.
 */
package com.bramenex.Cleaner.common;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.bramenex.Cleaner.model.DeleteObject;
import com.bramenex.Cleaner.model.DeleteQueue;
import com.bramenex.Cleaner.model.ModelTypes.ScanTarget;

import java.util.ArrayList;
import java.util.List;

public class DeleteObjectLoader {
    /**
     * Reads column 0 as a long and column 1 as a string from each row, so the projection must list
     * the id first and the path second. Rows come newest first by modification date. Any
     * exception, including one thrown mid-iteration, is swallowed and the rows read so far are
     * returned.
     */
    public static List<DeleteObject> queryObjects(ContentResolver contentResolver, Uri externalContentUri,
                                                  String[] projection, String selectionClause, String[] selectionArgs) {
        List<DeleteObject> result = new ArrayList<DeleteObject>();
        Cursor c = null;
        try {
            c = contentResolver.query(externalContentUri,
                    projection,
                    selectionClause,
                    selectionArgs,
                    MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC"
            );
            // A null cursor or an empty result skips the loop and yields an empty list.
            if (c != null && c.moveToFirst()) {
                do {
                    result.add(new DeleteObject(c.getLong(0), c.getString(1)));
                } while (c.moveToNext());
            }

        } catch (Exception ignored) {
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    /**
     * deleteQueue.kind must be a valid ScanTarget ordinal, or the values() lookup throws. A
     * kind with no case below throws IllegalArgumentException.
     */
    public static List<DeleteObject> collectDeleteObjects(ContentResolver contentResolver, DeleteQueue deleteQueue) {
        List<DeleteObject> result = new ArrayList<DeleteObject>();
        // kind is stored as an ordinal, so reordering ScanTarget constants changes which branch a
        // stored queue takes.
        final ScanTarget kind = ScanTarget.values()[deleteQueue.kind];
        switch (kind) {
            case DOWNLOAD_LISTS:
            case JUNK_FILES:
            case FILE_LISTS:
            case MUSIC_LISTS:
            case IMAGE_LISTS:
            case VIDEO_LISTS:
                // List kinds already carry concrete files, so no query is needed.
                result.addAll(deleteQueue.items);
                break;
            case MUSIC_ALBUM: {
                // Each queued item carries the album id to expand into its tracks
                for (DeleteObject musicAlbum : deleteQueue.items) {
                    result.addAll(queryObjects(contentResolver, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{
                                    MediaStore.Audio.Media._ID,
                                    MediaStore.Audio.Media.DATA
                            }, MediaStore.Audio.Media.ALBUM_ID + "=?",
                            new String[]{musicAlbum.path}));
                }
                break;
            }
            case IMAGE_BUCKETS: {
                for (DeleteObject imageBucket : deleteQueue.items) {
                    // The Audio column constants resolve to the shared _id and _data names, which
                    // the images table also has; each bucket id is matched against BUCKET_ID and
                    // results are appended in queue order.
                    result.addAll(queryObjects(contentResolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                            MediaStore.Audio.Media._ID,
                            MediaStore.Audio.Media.DATA
                    }, MediaStore.Images.Media.BUCKET_ID + "=?", new String[]{imageBucket.path}));
                }
                break;
            }
            case VIDEO_BUCKETS: {
                for (DeleteObject videoBucket : deleteQueue.items) {
                    result.addAll(queryObjects(contentResolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{
                            MediaStore.Audio.Media._ID,
                            MediaStore.Audio.Media.DATA
                    }, MediaStore.Video.Media.BUCKET_ID + "=?", new String[]{videoBucket.path}));
                }
                break;
            }
            default:
                throw new IllegalArgumentException("Unexpected error");
        }
        return result;
    }
}
