/*
 * File and media-index helpers for paths given as strings. The existence and size checks turn any
 * exception into false or zero, the scan request swallows its errors, while the two delete methods
 * let exceptions through.
 */
package com.bramenex.Cleaner.util;

import android.content.ContentResolver;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

import java.io.File;

public class FileOperations {

    public static boolean fileExists(String path) {
        boolean result = false;
        try {
            // An exception, e.g. from a null path in the File constructor, leaves the result
            // false.
            result = (new File(path)).exists();
        }
        catch (Exception ignored) {

        }
        return result;
    }

    public static long getFileSize(String path) {
        long size = 0L;
        try {
            // File.length gives 0 for a missing file, so a missing file and an empty file both
            // report 0.
            size = new File(path).length();

        }
        catch (Exception ignored) {

        }
        return size;
    }

    public static void scanMediaFile(Context context, String path) {
        try {
            // The scan runs asynchronously; passing no MIME types and no listener means the caller
            // is never told when or whether it finished.
            MediaScannerConnection.scanFile(context, new String[] {
                    path
            }, null, null);
        }
        catch (Exception ignored) {

        }
    }
    public static void deleteMediaFile(ContentResolver contentResolver, String path) {
        // Removes only the media store rows whose _data column equals the path exactly; the file
        // on disk is not touched.
        contentResolver.delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[] {
                path
        });
    }

    public static boolean deleteFile(String path) {
        // The media index row is left alone; a non-empty directory is not deleted and returns
        // false.
        return new File(path).delete();
    }
}
