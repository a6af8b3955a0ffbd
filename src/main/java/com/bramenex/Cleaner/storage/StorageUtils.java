/*
 * Two storage helpers. One finds the second volume's path by calling StorageManager.getVolumeList
 * and StorageVolume.getPath through reflection. The other reports whether primary external storage
 * is mounted.
 */
package com.bramenex.Cleaner.storage;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StorageUtils {
    // Reads the path of the second storage volume through the hidden StorageManager API.
    public static String getSecondaryStoragePath(Context context){
        String path = null;

        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            Method getPath = storageVolumeClazz.getMethod("getPath");
            Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
            Object result = getVolumeList.invoke(storageManager);

            int length = Array.getLength(result);
            // With fewer than two volumes, path stays null, and SecondaryStorage then builds no
            // StatFs.
            if(length >= 2){
                path = (String) getPath.invoke(Array.get(result, 1));
            }

        } catch (ClassNotFoundException|IllegalAccessException|IllegalArgumentException|InvocationTargetException|NoSuchMethodException e) {
        }

        // A failure in any reflective lookup or call is caught above, so the method returns null.
        return path;
    }

    public static boolean isExternalStorageMounted(){
        String state = Environment.getExternalStorageState();

        // Read-only mounts count as mounted, so sizes can still be read from them.
        return TextUtils.equals(state, Environment.MEDIA_MOUNTED) || TextUtils.equals(state, Environment.MEDIA_MOUNTED_READ_ONLY);
    }
}
