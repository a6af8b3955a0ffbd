package com.bramenex.Cleaner.task;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.bramenex.Cleaner.MainActivity;
import com.bramenex.Cleaner.common.StoragePaths;
import com.bramenex.Cleaner.provider.FileExtensions;
import com.bramenex.Cleaner.util.FileOperations;
import com.bramenex.Cleaner.util.FileUtils;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

/**
 * This one is a bit tricky, since we're dealing with the file system, and user could have changed
 * anything meanwhile. We wrap an annoying try-catch for {@link Exception} around the MediaStore
 * query, since the task is performed in background. Entries whose files are gone are removed from
 * MediaStore, then the public directories are walked and whitelisted files that MediaStore doesn't
 * know yet are scanned.
 */
public class JunkCleanTask extends AsyncTask<Void, File, Void> {
    /**
     * The UI relevant.
     */
    MainActivity activity;

    /**
     * Extensions of files that should be known to MediaStore.
     */
    Set<String> whitelist;
    public JunkCleanTask(MainActivity activity) {
        this.activity = activity;
        whitelist = FileExtensions.getExtensions();
    }

    /**
     * Check whether the given extension is in the whitelist.
     *
     * @param extension extension to check
     * @return whether this extension is in the whitelist
     */
    private boolean isWhitelisted(String extension) {
        return whitelist.contains(extension);
    }

    /**
     * Pre-filter all files which is already known by MediaStore, then start the real scan.
     */
    @Override
    protected Void doInBackground(Void... params) {
        // files known to MediaStore
        Set<String> knownFiles = new HashSet<>();
        // The "external" Files table holds every media type, so this one query yields every path
        // MediaStore knows on shared storage.
        Uri uri = MediaStore.Files.getContentUri("external");
        ContentResolver resolver = activity.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri,
                    new String[]{MediaStore.Files.FileColumns.DATA}, null,
                    null, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // canceled, just quit without the directory scan
                    if (isCancelled()) {
                        return null;
                    }
                    // Only DATA is projected, so column 0 is always the file path.
                    String path = cursor.getString(0);
                    if (!TextUtils.isEmpty(path)) {
                        // Paths on disk go into knownFiles so the walk below skips them. Stale
                        // rows are deleted from MediaStore as the cursor is read.
                        if (FileOperations.fileExists(path)) {
                            knownFiles.add(path);
                        } else {
                            // A file doesn't exist any more, so remove it from MediaStore.
                            FileOperations.deleteMediaFile(resolver,path);
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any failure stops the MediaStore pass but not the walk below. A path not yet
            // collected is only scanned again, which costs time but changes no result.
            e.printStackTrace();
        }
        finally {
            // The cursor is also closed on the early return taken when the task is cancelled.
            if (cursor != null) {
                cursor.close();
            }
        }

        // start our own scan
        for (File storage : StoragePaths.getPublicDirectories()) {
            // One knownFiles set serves every public directory, so a path is tested the same way
            // whichever root reaches it.
            scanDirectory(knownFiles, storage);
        }

        return null;
    }

    /**
     * Tells the activity that the scan is finished.
     */
    @Override
    protected void onPostExecute(Void result) {
        activity.onScanFinishing();
        super.onPostExecute(result);
    }

    /**
     * Walks the directory tree without recursion and scans whitelisted files that are not known
     * yet. Directories under the thumbnail path and read-only directories are skipped.
     *
     * @param knownFiles paths already known to MediaStore
     * @param directory  directory to start from
     */
    public void scanDirectory(Set<String> knownFiles, File directory) {
        Context context = activity.getApplicationContext();
        String thumbnailPath = StoragePaths.getThumbnailPath();
        // offer() adds at the tail and poll() takes from the head, so this is a FIFO queue and the
        // walk is breadth-first. There is no recursion depth to overflow on deep trees.
        Deque<File> queue = new ArrayDeque<>();
        queue.offer(directory);
        while(!queue.isEmpty()){
            if(isCancelled()){
                return;
            }

            File dir = queue.poll();
            // listFiles() returns null for unreadable directories or on I/O error; such
            // directories are passed over.
            File[] subFiles = dir.listFiles();
            if(subFiles!=null){
                for(File f:subFiles){
                    if(isCancelled()){
                        return;
                    }
                    if(f.isDirectory()){
                        // This is a plain string prefix test, so any sibling whose path starts
                        // with the same characters is skipped too.
                        if(!f.getAbsolutePath().startsWith(thumbnailPath)){
                            // Read-only directories are never entered, so files under them are
                            // never scanned.
                            if(f.canWrite()){
                                queue.offer(f);
                            }
                        }
                    }
                    else{
                        // The name is lower-cased first, so "A.JPG" and "a.jpg" give the same
                        // lookup key.
                        String extension = FileUtils.getExtension(f.getName().toLowerCase());
                        if(isWhitelisted(extension)){
                            // This is an exact string match against the DATA value; the same file
                            // spelled another way counts as unknown and is scanned.
                            if(!knownFiles.contains(f.getAbsolutePath()))
                                FileOperations.scanMediaFile(context,f.getAbsolutePath());
                        }
                    }

                }
            }
        }



    }
    /**
     * AsyncTask calls this instead of onPostExecute after cancel(), so the activity gets exactly
     * one of the two callbacks.
     */
    @Override
    protected void onCancelled() {
        activity.onScanCancelled();
        super.onCancelled();
    }
}
