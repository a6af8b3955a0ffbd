/*
 * Queries the external MediaStore audio table in one of two modes and streams the rows into the
 * music adapter. ALBUM gives one row per album with its track count, and MUSIC gives the tracks of
 * the album whose id is passed as the first parameter. onPreExecute clears the adapter and shows a
 * loading text, then queryAudio publishes rows one at a time for addTrack to add on the UI thread.
 * Finally showResult sets the empty-state text and sorts with a key chosen by the adapter's filter
 * state.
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
import com.bramenex.Cleaner.model.ScanItem;
import com.bramenex.Cleaner.ui.adapter2.MusicAdapter;
import com.bramenex.Cleaner.ui.category.MusicFragment;
import com.bramenex.Cleaner.util.DeviceUtils;
import com.bramenex.Cleaner.util.FileOperations;
import com.bramenex.Cleaner.util.FileUtils;

public class AudioLoadTask extends AsyncTask<String, ScanItem, Void>{
    MusicAdapter adapter;
    TextView statusView;

    Context context;
    /**
     * Set in the constructor, it selects both the query built in queryAudio and the way each
     * cursor row is read.
     */
    AudioQueryMode mode;

    public enum AudioQueryMode {
        ALBUM, MUSIC
    }

    public AudioLoadTask(MusicFragment fragment, AudioQueryMode mode) {
        context = fragment.getActivity();
        adapter = fragment.getAdapter();
        statusView = fragment.getEmptyView();
        this.mode = mode;
    }

    @Override
    protected void onPreExecute() {
        adapter.clear();
        statusView.setText(R.string.loading);
    }

    @Override
    protected Void doInBackground(String... params) {
        return queryAudio(params);
    }

    @Override
    protected void onProgressUpdate(ScanItem... values) {
        addTrack(values);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        showResult(aVoid);
    }

    /**
     * Always returns null, and any exception from the query or a row ends the scan quietly,
     * leaving the rows already published in the adapter.
     */
    protected Void queryAudio(String... params) {
        Cursor cursor = null;
        String[] projection = null;
        String filter = null;
        String[] filterArgs = null;
        Uri baseUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        ContentResolver resolver = context.getContentResolver();

        // Rows arrive newest first because DATE_MODIFIED is sorted descending.
        String sort = MediaStore.Audio.Media.DATE_MODIFIED + " DESC";
        boolean withTime = DeviceUtils.supportsBestDateTimePattern();

        switch (mode) {
            case ALBUM:
                // the selection closes the WHERE clause and groups the rows by album id and name
                filter = "1) GROUP BY 1,(2";
                projection = new String[] {
                        MediaStore.Audio.Media.ALBUM_ID,
                        MediaStore.Audio.Media.ALBUM, "COUNT(1) AS count" };
                break;
            case MUSIC:
                filter = MediaStore.Audio.Media.ALBUM_ID + "= ? ";
                // MUSIC mode reads params[0] as the album id, so in this mode the task must be
                // executed with at least one argument.
                filterArgs = new String[] { params[0] };
                projection = new String[] { MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.ALBUM_ID,
                        MediaStore.Audio.Media.ALBUM,
                        MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media.DURATION,
                        MediaStore.Audio.Media.SIZE,
                        MediaStore.Audio.Media.DATE_MODIFIED };
                break;
            default:
                break;
        }

        try {
            cursor = resolver.query(baseUri, projection, filter, filterArgs,
                    sort);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Cancellation is checked per row, and breaking out still runs the finally
                    // block that closes the cursor.
                    if (isCancelled()) {
                        break;
                    }

                    ScanItem item = null;
                    switch (mode) {
                        case ALBUM:
                            // Column indexes follow the ALBUM projection: 0 is the album id, 1 the
                            // album name and 2 the COUNT(1) alias.
                            item = new ScanItem(
                                    cursor.getLong(0),
                                    cursor.getString(1),
                                    cursor.getInt(2));
                            publishProgress(item);
                            break;
                        case MUSIC:
                            String path = cursor
                                    .getString(5);
                            // Tracks whose DATA path no longer exists on disk are skipped, while
                            // album rows are published without this check.
                            if (FileOperations.fileExists(path)) {
                                // Indexes follow the MUSIC projection. DURATION is in milliseconds
                                // and is divided down to seconds, so 215000 becomes 215, while
                                // DATE_MODIFIED is in seconds and is multiplied up to
                                // milliseconds, so 1,000 becomes 1,000,000.
                                item = new ScanItem(
                                        context,
                                        cursor.getLong(0),
                                        cursor.getLong(1),
                                        cursor.getString(2),
                                        cursor.getString(3),
                                        cursor.getString(4),
                                        path,
                                        cursor.getLong(6) / DateUtils.SECOND_IN_MILLIS,
                                        cursor.getLong(7),
                                        cursor.getLong(8) * DateUtils.SECOND_IN_MILLIS, withTime,
                                        FileUtils.getExtension(path).hashCode());
                                publishProgress(item);
                            }
                            break;
                        default:
                            break;
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception ignored) {
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
      return null;
    }

    protected void showResult(Void aVoid) {
        if (adapter.isEmpty()) {
            statusView.setText(R.string.no_data);
        }
        // An empty filter selects the album sort key and a non-empty one selects the track sort
        // key, and the same flag is passed to setSortOrder together with true.
        adapter.setSortOrder(SortPreferences.getSortKey(context,
                adapter.isFilterEmpty() ? "music_album_sort"
                        : "music_list_sort"),
                adapter.isFilterEmpty(), true);
    }

    /**
     * Only values[0] is added, because each publishProgress call carries a single item.
     */
    protected void addTrack(ScanItem... values) {
        adapter.addItem(values[0]);
    }
}
