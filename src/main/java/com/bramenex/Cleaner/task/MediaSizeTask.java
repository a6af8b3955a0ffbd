/*
 * Counts the files in each clean category on a background thread and publishes one CategorySize
 * per category to the UI thread. doInBackground goes through every CleanCategory value. Junk files
 * and downloads are counted by walking the file system. Every other category is counted from a
 * MediaStore query, keeping only rows whose file still exists. Each published result reaches
 * onProgressUpdate, which writes the count into the tab items of the same category and refreshes
 * the fragment's adapter.
 */
package com.bramenex.Cleaner.task;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Files;
import android.provider.MediaStore.Video;
import android.text.TextUtils;

import com.bramenex.Cleaner.model.CategoryItem;
import com.bramenex.Cleaner.model.CategorySize;
import com.bramenex.Cleaner.model.ModelTypes.CleanCategory;
import com.bramenex.Cleaner.ui.adapter2.CategoryAdapter;
import com.bramenex.Cleaner.ui.category.OverviewFragment;
import com.bramenex.Cleaner.util.FileUtils;

import java.io.File;
import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;

/**
 * A task to count the files and their total size for each category.
 */
public class MediaSizeTask extends AsyncTask<Void, CategorySize, Boolean> {
	/**
	 * Tab items from the fragment; they are only read and changed in onProgressUpdate, on the UI
	 * thread.
	 */
	List<CategoryItem>items;
    CategoryAdapter adapter;
    Context context;



    /**
     * The activity, adapter and tab items are read from the fragment once, so the fragment must
     * already hold its adapter and items when the task is built.
     */
    public MediaSizeTask(OverviewFragment fragment) {
    	this.context=fragment.getActivity();
       adapter = fragment.getAdapter();
       this.items = fragment.getTabItems();
    }

    @Override
    protected void onPreExecute() {
    }

	/**
	 * Counts the *.log and *.tmp files under external storage, as the junk page lists them.
	 */
	private void scanJunkFiles() {
		CategorySize size = new CategorySize();
		size.category = CleanCategory.JUNK_FILES;
		// Breadth-first walk with a queue instead of recursion: each polled directory is listed
		// once and its writable subdirectories are appended.
		Queue<File> dirs = new ArrayDeque<File>();
		dirs.offer(Environment.getExternalStorageDirectory());
		// Cancellation is checked only between directories, so it ends the walk after the current
		// directory's listing.
		while (!dirs.isEmpty() && !isCancelled()) {
			File[] files = dirs.poll().listFiles();
			// listFiles returns null when a directory can't be listed; such directories add
			// nothing.
			if (files == null) continue;
			for (File file : files) {
				// Lower-casing makes the suffix test case-insensitive, so "Crash.LOG" is counted
				// as well.
				String name = file.getName().toLowerCase();
				if (file.isDirectory()) {
					if (file.canWrite()) dirs.offer(file);
				} else if (name.endsWith(".log") || name.endsWith(".tmp")) {
					size.count++;
				}
			}
		}
		publishProgress(size);
	}

	/**
	 * Counts the files directly inside the public Download folder, as the downloads page lists them.
	 */
	private void scanDownloads() {
		CategorySize size = new CategorySize();
		size.category = CleanCategory.DOWNLOADS;
		// Only the top level of the Download folder is listed; subfolders are not entered.
		File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
		if (files != null) {
			for (File file : files) {
				// A file counts only if it is a regular, readable file and getExtension gives a
				// non-null result for its path.
				if (file.isFile() && file.canRead() && FileUtils.getExtension(file.getPath()) != null) {
					size.count++;
				}
			}
		}
		publishProgress(size);
	}

	/**
     * Get size for each category.
     */
    @Override
    protected Boolean doInBackground(Void... params) {
        // One result is published per category, in enum declaration order.
        for (CleanCategory category : CleanCategory.values()) {
            switch (category) {
                case JUNK_FILES:
                    scanJunkFiles();
                    break;
                case DOWNLOADS:
                    scanDownloads();
                    break;
                default:
                    scanCategory(category);
                    break;
            }
        }
        return true;
    }

	public void scanCategory(CleanCategory category) {
		Cursor cursor = null;
        CategorySize size = new CategorySize();

        long totalSize = 0;
        int count = 0;
        Uri uri=null;
        String[] projection = null;
        String selection = null;
        String[] selectionArgs=null;
        // Size sits at column 0 and path at column 1; the loop below reads them by these indexes.
        projection = new String[]{Files.FileColumns.SIZE,Files.FileColumns.DATA};
        switch (category) {
            case APKS:
            	String mime = "application/vnd.android.package-archive";
                uri = Files.getContentUri("external");
                selection = Files.FileColumns.MIME_TYPE+"= ? ";
                selectionArgs = new String[]{mime};
                break;
            case VIDEOS:
            	uri = Video.Media.EXTERNAL_CONTENT_URI;
                break;
            case DOCUMENTS:
            	uri = Files.getContentUri("external");
                // Seven placeholders, one for each of the seven MIME types in selectionArgs; the
                // two counts must match.
                selection = Files.FileColumns.MIME_TYPE+"= ? "
                		+ " or "+Files.FileColumns.MIME_TYPE+" = ? "
                		+ " or "+Files.FileColumns.MIME_TYPE+" = ? "
                		+ " or "+Files.FileColumns.MIME_TYPE+" = ? "
                		+ " or "+Files.FileColumns.MIME_TYPE+" = ? "
                		+ " or "+Files.FileColumns.MIME_TYPE+" = ? "
                		+ " or "+Files.FileColumns.MIME_TYPE+" = ? ";
                selectionArgs = new String[]{"application/pdf", 
                		"application/msword", 
                		"application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                		"application/vnd.ms-excel",
                		"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                		"application/vnd.ms-powerpoint",
                		"application/vnd.openxmlformats-officedocument.presentationml.presentation"};
                break;
            case MUSIC:
            	uri = Audio.Media.EXTERNAL_CONTENT_URI;
                break;
            case IMAGES:
            	 uri =MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                break;
            case ARCHIVES:
            	uri = Files.getContentUri("external");
                // Four placeholders that match the four archive MIME types below.
                selection = Files.FileColumns.MIME_TYPE+"= ? "
                		+ " or "+Files.FileColumns.MIME_TYPE+" = ? "
                		+ " or "+Files.FileColumns.MIME_TYPE+" = ? "
                		+ " or "+Files.FileColumns.MIME_TYPE+" = ? ";
                selectionArgs = new String[]{"application/zip", 
                		"application/rar", 
                		"application/x-tar",
                		"application/x-gtar"};
                break;

            default:
                break;
        }
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                	String path = cursor.getString(1);
                	// only count entries whose file still exists
                	if (!TextUtils.isEmpty(path)) {
                		// For example, if the query returns 5 rows and 2 of those files were
                		// deleted outside MediaStore, count becomes 3 and totalSize sums only
                		// those 3 sizes.
                		if(new File(path).exists()){
                			count++;
                			totalSize += cursor.getLong(0);
                		}
                	} 
                } while (cursor.moveToNext());
            }
        } catch ( Exception e) {
            // A failed query is only printed; the category still publishes whatever was counted
            // before the failure, which may be zero.
            e.printStackTrace();
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        size.size = totalSize;
        size.count = count;
        size.category = category;


        publishProgress(size);

    }
    @Override
    protected void onPostExecute(Boolean result) {

    }

    @Override
    protected void onProgressUpdate(CategorySize... values) {
        // the passed param is exactly what we published above, so there is only one input.
        CategorySize input = values[0];
        // Only the count is copied, into every item whose category equals the published one.
        int size = items.size();
        for(int i=0;i<size;i++){
        	if(input.category==items.get(i).category) items.get(i).count = input.count;
        }
        
        // Refreshing after each category lets the counts show up one by one as they are found.
        adapter.notifyDataSetChanged();
    }
}
