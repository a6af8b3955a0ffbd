/*
 * Feeds the download list adapter from a background scan. onPreExecute clears the adapter and
 * shows a loading text, then scanDownloads builds a DownloadItem for each qualifying file and
 * publishes it for addEntry to add on the UI thread. showResult sorts by the saved
 * "downloads_sort" key and shows an empty-state text when nothing was added.
 */
package com.bramenex.Cleaner.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.TextView;

import com.bramenex.Cleaner.R;
import com.bramenex.Cleaner.common.SortPreferences;
import com.bramenex.Cleaner.model.DownloadItem;
import com.bramenex.Cleaner.model.ModelTypes;
import com.bramenex.Cleaner.ui.adapter2.DownloadAdapter;
import com.bramenex.Cleaner.ui.category.DownloadsFragment;
import com.bramenex.Cleaner.util.AppUtils;
import com.bramenex.Cleaner.util.DeviceUtils;
import com.bramenex.Cleaner.util.FileTypes;
import com.bramenex.Cleaner.util.FileUtils;

import java.io.File;

/**
 * Lists the files directly inside the public Downloads directory and publishes one row per
 * readable file. Subdirectories are never entered.
 */
public class DownloadsLoadTask extends AsyncTask<Void, DownloadItem, Void> {
    DownloadAdapter adapter;
    TextView statusView;

    Context context;

    public DownloadsLoadTask(DownloadsFragment fragment) {
        context = fragment.getActivity();
        adapter = fragment.getAdapter();
        statusView = fragment.getEmptyView();
    }

    @Override
    protected Void doInBackground(Void... params) {
        return scanDownloads(params);
    }

    @Override
    protected void onPreExecute() {
        adapter.clear();
        statusView.setText(R.string.loading);
    }

    @Override
    protected void onProgressUpdate(DownloadItem... values) {
        addEntry(values);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        showResult(aVoid);
    }

    /**
     * Only defers to the base class, and scanDownloads never checks isCancelled, so a cancelled
     * scan keeps iterating until the directory is done.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    /**
     * Uses only values[0], since scanDownloads publishes one item per call.
     */
    protected void addEntry(DownloadItem... values) {
        adapter.addItem(values[0]);
    }

    protected Void scanDownloads(Void... params) {
        File file = null;
        boolean withTime = DeviceUtils.supportsBestDateTimePattern();
        file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

        // listFiles returns null when the directory is missing or cannot be read, in which case no
        // rows are published and showResult reports no data.
        File[] all = file.listFiles();

        if (all != null) {
            for (File item : all) {
                String path = item.getPath();
                if (item != null && !item.isDirectory() && item.canRead()) {
                    String extension = FileUtils.getExtension(path);
                    // Files for which getExtension returns null are left out entirely.
                    if (extension != null) {
                        DownloadItem result = new DownloadItem();
                        ModelTypes.FileType type = FileTypes.getInstance()
                                .typeForExtension(extension);
                        // Both values are read once and kept as raw numbers as well as formatted
                        // text.
                        long date = item.lastModified();
                        long size = item.length();

                        result.path = path;
                        // An extension that typeForExtension does not map falls back to
                        // FileType.FILE, so every published item has a type.
                        result.type = type != null ? type : ModelTypes.FileType.FILE;
                        result.dateText = AppUtils.formatDate(date, withTime);
                        result.date = date;
                        result.size = size;
                        result.sizeText = AppUtils.formatFileSize(context,
                                size);
                        result.selected = false;
                        // getExtension is called again here, and its result is non-null because of
                        // the check above.
                        result.extensionHash = FileUtils.getExtension(path).hashCode();
                        result.name = FileUtils.getFileName(path);

                        publishProgress(result);
                    }
                }
            }
        }

        return null;
    }

    protected void showResult(Void aVoid) {
        if (adapter.isEmpty()) {
            statusView.setText(R.string.no_data);
        }
        adapter.sort(SortPreferences.getSortKey(context,
                "downloads_sort"), true);
    }

}
