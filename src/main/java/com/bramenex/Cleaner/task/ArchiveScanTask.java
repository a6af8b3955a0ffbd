/*
 * Lists zip, rar, tar and gtar files known to MediaStore in an ArchiveListFragment's adapter.
 * onPreExecute clears the adapter and shows loading text, and doInBackground publishes one
 * GroupItem per file still on disk. onProgressUpdate adds each item on the UI thread, and
 * onPostExecute shows the no-data text when empty and passes the sort saved under archives_sort to
 * the adapter's saveSortOrder.
 */
package com.bramenex.Cleaner.task;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.TextView;

import com.bramenex.Cleaner.R;
import com.bramenex.Cleaner.common.SortPreferences;
import com.bramenex.Cleaner.model.GroupItem;
import com.bramenex.Cleaner.model.ModelTypes.ListSortKey;
import com.bramenex.Cleaner.ui.adapter2.ArchiveAdapter;
import com.bramenex.Cleaner.ui.category.ArchiveListFragment;
import com.bramenex.Cleaner.util.AppUtils;
import com.bramenex.Cleaner.util.DeviceUtils;
import com.bramenex.Cleaner.util.FileUtils;

import java.io.File;

public class ArchiveScanTask extends AsyncTask<Void, GroupItem, Void> {
    Context context;
    ArchiveAdapter adapter;
    TextView emptyText;
    /**
     * Chosen once in the constructor and passed to each formatDate call, so every date in one scan
     * uses the same pattern.
     */
    boolean withTime;

    public ArchiveScanTask(ArchiveListFragment host) {
        context = host.getActivity();
        this.adapter = host.getAdapter();
        emptyText = host.getEmptyView();
        withTime = DeviceUtils.supportsBestDateTimePattern();
    }

    @Override
    protected Void doInBackground(Void... params) {
        Uri uri = MediaStore.Files.getContentUri("external");

        // Indexes used below follow this order: 0 path, 1 title, 2 row id.
        String[] projection = {MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.TITLE, MediaStore.Files.FileColumns._ID};
        // Four placeholders ORed together, matched one to one with the four selectionArgs values.
        String selection = MediaStore.Images.Media.MIME_TYPE + "= ? "+
                " or " + MediaStore.Images.Media.MIME_TYPE + " = ? "+
                " or " + MediaStore.Images.Media.MIME_TYPE + " = ? "+
                " or " + MediaStore.Images.Media.MIME_TYPE + " = ? ";
        String[] selectionArgs = new String[] {"application/zip", "application/rar", "application/x-tar", "application/x-gtar"};
        // Largest first by MediaStore's recorded size, though each item stores the size read from
        // the file itself.
        String sortOrder = MediaStore.Files.FileColumns.SIZE + " DESC";

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String path = cursor.getString(0);
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        // Rows whose file is gone from disk are dropped, so stale MediaStore
                        // entries never show.
                        if (file != null && file.exists()) {
                            long size = file.length();
                            long lastModified = file.lastModified();

                            GroupItem groupItem = new GroupItem();
                            groupItem.modified = lastModified;
                            groupItem.dateText = AppUtils.formatDate(lastModified, withTime);
                            groupItem.size = size;
                            groupItem.id = cursor.getLong(2);
                            groupItem.path = path;
                            groupItem.sizeText = AppUtils.formatFileSize(context, size);
                            groupItem.hidden = false;
                            groupItem.name = FileUtils.getFileName(path);
                            // The Type sort groups by this key, the extension's hash.
                            groupItem.extensionHash = FileUtils.getExtension(path).hashCode();
                            publishProgress(groupItem);
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // A failure stops the loop, but items already published remain listed.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Runs once after the scan, so the saved archives_sort order is applied to the complete list.
     */
    protected void showEmptyState(Void param) {
        if (adapter.isEmpty()) {
            emptyText.setText(R.string.no_data);
        }
        ListSortKey key = SortPreferences.getSortKey(context, "archives_sort");
        adapter.saveSortOrder(key, true);
    }

    /**
     * Each publishProgress passes a single item, so only element 0 is used.
     */
    protected void addItem(GroupItem... item) {
        adapter.addItem(item[0]);
    }

    @Override
    protected void onPreExecute() {
        adapter.clearItems();
        emptyText.setText(R.string.loading);
    }

    @Override
    protected void onProgressUpdate(GroupItem... values) {
        addItem(values);
    }

    @Override
    protected void onCancelled() {
        // A cancelled scan skips onPostExecute, so the loading text stays and no saved sort is
        // applied.
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Void param) {
        showEmptyState(param);
    }
}
