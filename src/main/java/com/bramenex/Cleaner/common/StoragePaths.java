/*
 * Builds paths of the standard public external-storage folders, and of the hidden .thumbnails
 * folder inside DCIM.
 */
package com.bramenex.Cleaner.common;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StoragePaths {
    public static String getThumbnailPath() {
        // The path is absolute and is returned whether or not the folder exists.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".thumbnails").getAbsolutePath();
    }

    /**
     * Returns ten File entries in the fixed order listed; none is checked for existence.
     */
    public static List<File> getPublicDirectories() {
        List<String> names = new ArrayList<String>();
        names.add(Environment.DIRECTORY_ALARMS);
        names.add(Environment.DIRECTORY_DCIM);
        names.add(Environment.DIRECTORY_PICTURES);
        names.add(Environment.DIRECTORY_DOCUMENTS);
        names.add(Environment.DIRECTORY_DOWNLOADS);
        names.add(Environment.DIRECTORY_MOVIES);
        names.add(Environment.DIRECTORY_MUSIC);
        names.add(Environment.DIRECTORY_NOTIFICATIONS);
        names.add(Environment.DIRECTORY_PODCASTS);
        names.add(Environment.DIRECTORY_RINGTONES);

        List<File> result = new ArrayList<File>();
        for (String s : names) {
            // Resolves each type name to its folder under the primary external storage root.
            File f = Environment.getExternalStoragePublicDirectory(s);
            result.add(f);
        }
        return result;
    }
}
