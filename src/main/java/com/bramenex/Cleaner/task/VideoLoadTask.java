package com.bramenex.Cleaner.task;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore.Video.Media;
import android.text.format.DateUtils;
import android.widget.TextView;

import com.bramenex.Cleaner.R;
import com.bramenex.Cleaner.common.SortPreferences;
import com.bramenex.Cleaner.model.ApkItem;
import com.bramenex.Cleaner.ui.adapter2.VideoAdapter;
import com.bramenex.Cleaner.ui.category.VideosFragment;
import com.bramenex.Cleaner.util.DeviceUtils;
import com.bramenex.Cleaner.util.FileOperations;
import com.bramenex.Cleaner.util.FileUtils;

/**
 * MediaStore is sort of heavy operation, so use a background task. We need to build both a list for
 * albums and for videos in a specific album. So we reuse this task.
 */
public class VideoLoadTask extends AsyncTask<String, ApkItem, Void> {
    public enum LoadMode{COVER,VIDEOS}
    /**
     * Context is useful for many purposes.
     */
    Context context;

    /**
     * Shows the loading or "no data" status.
     */
    TextView statusView;

    /**
     * The adapter that receives the loaded albums or videos.
     */
    VideoAdapter adapter;

    /**
     * Record current load mode.
     */
    LoadMode mode;

    public VideoLoadTask(VideosFragment fragment, LoadMode mode) {
        this.context = fragment.getActivity();
        adapter = fragment.getAdapter();
        this.statusView = fragment.getEmptyView();
        this.mode = mode;
    }

    @Override
    protected void onPreExecute() {
        // clear the list and show the loading status
        adapter.clear();
        statusView.setText(R.string.loading);
    }

    /**
     * @param params the bucket id, only needed when mode is {@link LoadMode#VIDEOS}
     */
    @Override
    protected Void doInBackground(String... params) {
        // Read once and passed into every item rather than queried per row.
        boolean withTime = DeviceUtils.supportsBestDateTimePattern();

        Cursor cursor = null;
        String[] projection = null;
        String selection = null;
        String[] selectionArgs = null;
        Uri uri = Media.EXTERNAL_CONTENT_URI;
        ContentResolver resolver = context.getContentResolver();
        switch (mode) {
            case COVER:
                // build GROUP result, hacking here: the selection closes the WHERE clause and
                // groups by the 3rd and 4th projection columns (bucket id and bucket name)
                selection = "1) GROUP BY 3,(4";
                // Indices 0 to 4 are read at item construction below. "count" is the number of
                // videos in each bucket, and _ID and DATA come from one row of that bucket.
                projection = new String[]{
                        Media._ID,

                        Media.DATA,
                        Media.BUCKET_ID,
                        Media.BUCKET_DISPLAY_NAME,
                        "COUNT(1) AS count"
                };
                break;
            case VIDEOS:
                // List videos directly
                selection = Media.BUCKET_ID + "= ? ";
                // In VIDEOS mode the caller must pass a bucket id as the first parameter, or this
                // throws before the query.
                selectionArgs = new String[]{params[0]};
                projection = new String[]{
                        Media._ID,
                        Media.BUCKET_ID,
                        Media.BUCKET_DISPLAY_NAME,
                        Media.TITLE,
                        Media.DATA,
                        Media.WIDTH,
                        Media.HEIGHT,
                        Media.DURATION,
                        Media.SIZE,
                        Media.DATE_MODIFIED
                };
                break;
        }
        try {
            // Newest first. In COVER mode the ordering applies to the grouped rows.
            cursor = resolver.query(uri, projection, selection, selectionArgs, Media.DATE_MODIFIED + " DESC");

            if (cursor != null && cursor.moveToFirst()) {
                do {

                    // After cancel(), AsyncTask skips onPostExecute, so onLoaded and the "no data"
                    // text do not run.
                    if (isCancelled()) {
                        return null;
                    }
                    ApkItem item;
                    switch (mode) {
                        case COVER:
                            item = new ApkItem(cursor.getLong(0),
                                    cursor.getString(1),
                                    cursor.getString(2),
                                    cursor.getString(3),
                                    cursor.getInt(4)
                            );
                            publishProgress(item);
                            break;
                        case VIDEOS:

                            // VIDEOS projection indices: 4 DATA, 5 WIDTH, 6 HEIGHT, 7 DURATION, 8
                            // SIZE, 9 DATE_MODIFIED.
                            String path = cursor.getString(4);
                            String resolution = context.getString(R.string.resolution_format,
                                    cursor.getInt(5), cursor.getInt(6));
                            // skip entries whose file no longer exists
                            if (FileOperations.fileExists(path)) {



                                // Integer division truncates the duration, e.g. 125,400 ms becomes
                                // 125 s.
                                publishProgress(new ApkItem(context, cursor.getLong(0),
                                        cursor.getString(1),
                                        cursor.getString(2),
                                        cursor.getString(3),
                                        cursor.getString(4),
                                        resolution,
                                        cursor.getLong(7) / DateUtils.SECOND_IN_MILLIS,
                                        cursor.getLong(8),
                                        cursor.getLong(9) * DateUtils.SECOND_IN_MILLIS,
                                        withTime,
                                      FileUtils.getExtension(path).hashCode(),cursor.getInt(5))
                                );
                            }
                            break;
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(ApkItem... values) {
        // Each publishProgress call passes exactly one item.
        addVideo(values);
    }

    /**
     * Add a loaded album or video to the adapter.
     *
     * @param videos item to add
     */
    protected void addVideo(ApkItem... videos) {
        adapter.addItem(videos[0]);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        onLoaded(aVoid);
    }

    protected void onLoaded(Void aVoid) {
        // Progress updates posted earlier are handled on the UI thread before this, so the
        // emptiness check sees every delivered item.
        if (adapter.isEmpty()) {
            statusView.setText(R.string.no_data);
        }
        // restore sort preference for user
        adapter.sortItems(
                SortPreferences.getSortKey(
                        context, adapter.isFilterEmpty() ? "video_album_sort" : "video_list_sort"),
                adapter.isFilterEmpty(), true
        );
    }
}
