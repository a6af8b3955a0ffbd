/*
 * Queries the external MediaStore images table in one of two modes and streams the rows into the
 * media adapter. COVER gives one row per bucket with one image's id and path and the image count,
 * and IMAGES gives the images of the bucket whose id is the first parameter. onPreExecute clears
 * the adapter and shows a loading text, then queryImages publishes items one by one for addItem to
 * add on the UI thread. Finally showResult sets the empty-state text and sorts.
 */
package com.bramenex.Cleaner.task;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.widget.TextView;

import com.bramenex.Cleaner.R;
import com.bramenex.Cleaner.common.SortPreferences;
import com.bramenex.Cleaner.model.CacheItem;
import com.bramenex.Cleaner.ui.adapter2.MediaAdapter;
import com.bramenex.Cleaner.ui.category.ImagesFragment;
import com.bramenex.Cleaner.util.DeviceUtils;
import com.bramenex.Cleaner.util.FileOperations;
import com.bramenex.Cleaner.util.FileUtils;

public class ImageLoadTask extends AsyncTask<String, CacheItem, Void> {
    MediaAdapter adapter;
    TextView statusView;

    Context context;
    /**
     * Set in the constructor, it picks the selection and projection and decides how each cursor
     * row becomes a CacheItem.
     */
    ImageQueryMode mode;

    public enum ImageQueryMode {
        COVER, IMAGES
    }

    public ImageLoadTask(ImagesFragment fragment, ImageQueryMode mode) {
        context = fragment.getActivity();
        adapter = fragment.getAdapter();
        statusView = fragment.getEmptyView();
        this.mode = mode;
    }

    @Override
    protected Void doInBackground(String... params) {
        return queryImages(params);
    }

    @Override
    protected void onPreExecute() {
        adapter.clear();
        statusView.setText(R.string.loading);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        showResult(aVoid);
    }

    @Override
    protected void onProgressUpdate(CacheItem... values) {
        addItem(values);
    }

    /**
     * Always returns null, and an exception anywhere in the query or row loop is swallowed, so
     * only the items published before it remain.
     */
    protected Void queryImages(String... params) {
        Cursor cursor = null;
        Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver resolver = context.getContentResolver();

        String filter = null;
        // Rows arrive newest first because DATE_MODIFIED is sorted descending.
        String sort = MediaStore.Images.Media.DATE_MODIFIED + " DESC";
        String[] filterArgs = null;

        String[] projection;
        boolean withTime = DeviceUtils.supportsBestDateTimePattern();

        switch (mode) {
            case IMAGES:
                filter = MediaStore.Images.Media.BUCKET_ID + "= ? ";
                // IMAGES mode reads params[0] as the bucket id, so here the task must be executed
                // with at least one argument.
                filterArgs = new String[] { params[0] };
                projection = new String[] {
                        MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.BUCKET_ID,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Images.Media.TITLE,
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.WIDTH,
                        MediaStore.Images.Media.HEIGHT,
                        MediaStore.Images.Media.SIZE,
                        MediaStore.Images.Media.DATE_MODIFIED };
                break;

            case COVER:
            // Any mode other than IMAGES takes the grouped bucket query.
            default:
                // the selection closes the WHERE clause and groups the rows by bucket id and name
                filter = "1) GROUP BY 3,(4";
                // Because of the grouping, _ID and DATA come from one image in each bucket, and
                // the COUNT(1) column, read as index 4, is the number of images in that bucket.
                projection = new String[] {
                        MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.BUCKET_ID,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                        "COUNT(1) AS count" };
                break;
        }

        try {
            cursor = resolver
                    .query(baseUri, projection, filter, filterArgs, sort);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Cancellation is checked per row, and breaking out still runs the finally
                    // block that closes the cursor.
                    if (isCancelled()) {
                        break;
                    }

                    CacheItem item = null;

                    switch (mode) {
                        case IMAGES:
                            String path = cursor
                                    .getString(4);
                            // The resolution text is built from WIDTH (column 5) and HEIGHT
                            // (column 6) before the existence check, so it is also computed for
                            // rows that are then skipped.
                            String resolution = context.getString(
                                    R.string.resolution_format,
                                    cursor.getInt(5),
                                    cursor.getInt(6));
                            // Images whose DATA path no longer exists are not published, while
                            // bucket rows in COVER mode are published without this check.
                            if (FileOperations.fileExists(path)) {
                                // Indexes follow the IMAGES projection, and DATE_MODIFIED is in
                                // seconds and multiplied up to milliseconds, so 1,000 becomes
                                // 1,000,000. The raw width from column 5 is passed again as the
                                // last argument.
                                item = new CacheItem(
                                        context,
                                        cursor.getLong(0),
                                        cursor.getString(1),
                                        cursor.getString(2),
                                        cursor.getString(3),
                                        path,
                                        resolution,
                                        cursor.getLong(7), cursor.getLong(8) * DateUtils.SECOND_IN_MILLIS,
                                        withTime,
                                        FileUtils.getExtension(path).hashCode(),
                                        cursor.getInt(5));
                                publishProgress(item);
                            }
                            break;
                        case COVER:
                            // Indexes follow the COVER projection: 0 is the id, 1 the path, 2 the
                            // bucket id, 3 the bucket name and 4 the count.
                            item = new CacheItem(
                                    cursor.getLong(0),
                                    cursor.getString(1),
                                    cursor.getString(2), cursor.getString(3),
                                    cursor.getInt(4));
                            publishProgress(item);
                            break;
                        default:
                            break;
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * isFilterEmpty chooses between the "image_album_sort" and "image_list_sort" keys, and the same
     * flag is passed on to sort.
     */
    protected void showResult(Void aVoid) {
        if (adapter.isEmpty()) {
            statusView.setText(R.string.no_data);
        }
        adapter.sort(SortPreferences.getSortKey(context,
                adapter.isFilterEmpty() ? "image_album_sort"
                        : "image_list_sort"),
                adapter.isFilterEmpty(), true);
    }

    /**
     * Only values[0] is added, matching the single item passed to each publishProgress call.
     */
    protected void addItem(CacheItem... values) {
        adapter.addItem(values[0]);
    }
}
