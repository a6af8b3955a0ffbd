/*
 * Fills an ApkListFragment's adapter with the APK files MediaStore knows about. onPreExecute
 * clears the adapter and shows loading text, and doInBackground walks the query cursor and
 * publishes one MediaItem per existing file whose archive info loads. onProgressUpdate adds each
 * item on the UI thread, and onPostExecute shows the no-data text if nothing arrived and then has
 * the host re-sort. Each loaded icon is also put in the app's bitmap cache under its file path.
 */
package com.bramenex.Cleaner.task;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.TextView;

import com.bramenex.Cleaner.MyApplication;
import com.bramenex.Cleaner.R;
import com.bramenex.Cleaner.common.PackageUtils;
import com.bramenex.Cleaner.common.SortPreferences;
import com.bramenex.Cleaner.model.IconInfo;
import com.bramenex.Cleaner.model.MediaItem;
import com.bramenex.Cleaner.ui.adapter2.ApkAdapter;
import com.bramenex.Cleaner.ui.category.ApkListFragment;
import com.bramenex.Cleaner.util.AppUtils;
import com.bramenex.Cleaner.util.BitmapUtils;
import com.bramenex.Cleaner.util.DeviceUtils;

import java.io.File;

/**
 * Lists APK files known to MediaStore, one item per progress update, then applies the saved sort.
 */
public class ApkScanTask extends AsyncTask<Void, MediaItem, Void> {

    Context context;
    ApkAdapter adapter;
    TextView emptyText;
    ApkListFragment host;

    /**
     * The host must already be attached and have its adapter and empty view, since all three are
     * read here and kept for the task's whole life.
     */
    public ApkScanTask(ApkListFragment host) {
        this.host = host;
        context = host.getActivity();
        this.adapter = host.getAdapter();
        emptyText = host.getEmptyView();
    }

    @Override
    protected Void doInBackground(Void... params) {

        boolean withTime = DeviceUtils.supportsBestDateTimePattern();
        Uri uri = MediaStore.Files.getContentUri("external");

        // Column order fixes the indexes read below: 0 is the file path, 1 the row id.
        String[] projection = {MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns._ID};
        String selection = MediaStore.Files.FileColumns.MIME_TYPE + "= ? ";
        String[] selectionArgs = new String[]{"application/vnd.android.package-archive"};
        // Newest first by date added; this order is replaced by the saved sort once the scan
        // finishes.
        String sortOrder = MediaStore.Files.FileColumns.DATE_ADDED + " DESC";

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    projection,
                    selection,
                    selectionArgs,
                    sortOrder);
            if (cursor != null && cursor.moveToFirst()) {

                PackageManager pkgMgr = context.getPackageManager();
                Resources resources = context.getResources();

                File file;
                IconInfo iconInfo;
                Bitmap bitmap;
                do {
                    String path = cursor.getString(0);
                    if (!TextUtils.isEmpty(path)) {
                        file = new File(path);
                        if (file != null && file.exists()) {
                            // Pre-cache the apk icon in the memory cache for faster display.
                            iconInfo = new IconInfo();
                            // Only files whose package info can be parsed become items; other
                            // paths are skipped without notice.
                            if (PackageUtils.loadArchiveInfo(pkgMgr, resources, path, iconInfo)) {
                                bitmap = BitmapUtils.drawableToBitmap(iconInfo.icon);
                                if (bitmap != null) {
                                    // Keyed by file path, so a later lookup with that path needs
                                    // no second parse of the archive.
                                    MyApplication.getCacheForScreen(context, new Point(100, 100)).put(path, bitmap);
                                }

                                MediaItem mediaItem = new MediaItem();
                                long size = file.length();
                                long lastModified = file.lastModified();
                                mediaItem.id = cursor.getLong(1);
                                mediaItem.path = path;
                                mediaItem.name = iconInfo.label;
                                mediaItem.size = size;
                                mediaItem.sizeText = AppUtils.formatFileSize(context, size);
                                mediaItem.dateText = AppUtils.formatDate(lastModified, withTime);
                                mediaItem.time = lastModified;
                                mediaItem.packageName = iconInfo.packageName;
                                mediaItem.installed = PackageUtils.isPackageInstalled(pkgMgr, iconInfo.packageName);
                                mediaItem.hidden = false;
                                publishProgress(mediaItem);
                            }
                        }
                    }
                } while(cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any failure ends the scan early; items already published stay in the adapter and
            // onPostExecute still runs.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Runs on the UI thread after the scan; the loading text is replaced only when no item
     * arrived, otherwise it stays as set in onPreExecute.
     */
    protected void showEmptyState(Void param) {
        if (adapter.isEmpty()) {
            emptyText.setText(R.string.no_data);
        }
        // After every item is in, the order saved under "apks_sort" is applied to the whole list.
        host.onSortSelected(SortPreferences.choiceId(SortPreferences.getSortKey(context, "apks_sort")));
    }

    /**
     * Each publishProgress call carries exactly one item, so only the first element is read.
     */
    protected void addItem(MediaItem... apk) {
        adapter.addItem(apk[0]);
    }

    @Override
    protected void onPreExecute() {
        adapter.clearItems();
        emptyText.setText(R.string.loading);
    }

    @Override
    protected void onProgressUpdate(MediaItem... values) {
        addItem(values);
    }

    @Override
    protected void onCancelled() {
        // After a cancel, onPostExecute is skipped, so neither the no-data text nor the saved sort
        // is applied.
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Void param) {
        showEmptyState(param);
    }
}
