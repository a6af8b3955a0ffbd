/*
 * Walks external storage breadth-first and lists files whose names end in .log or .tmp as junk
 * entries. onPreExecute clears the adapter and shows a loading text, and scanDirectory publishes
 * each match for addFile to add on the UI thread. showResult sorts by the saved "junk_files_sort"
 * key and shows an empty-state text when nothing was found.
 */
package com.bramenex.Cleaner.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.format.Formatter;
import android.widget.TextView;

import com.bramenex.Cleaner.R;
import com.bramenex.Cleaner.common.SortPreferences;
import com.bramenex.Cleaner.model.JunkEntry;
import com.bramenex.Cleaner.model.ModelTypes;
import com.bramenex.Cleaner.ui.adapter2.JunkAdapter;
import com.bramenex.Cleaner.ui.category.JunkFilesFragment;
import com.bramenex.Cleaner.util.AppUtils;
import com.bramenex.Cleaner.util.DeviceUtils;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Queue;

public class JunkScanTask extends AsyncTask<String, JunkEntry, Void> {

    JunkAdapter adapter;
    TextView statusView;
    Context context;

    public JunkScanTask(JunkFilesFragment fragment) {
        context = fragment.getActivity();
        adapter = fragment.getAdapter();
        statusView = fragment.getEmptyView();
    }

    @Override
    protected Void doInBackground(String... params) {
        return scanStorage(params);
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
    protected void onProgressUpdate(JunkEntry... values) {
        addFile(values);
    }

    /**
     * Any exception ends the scan silently, and the entries published up to that point stay in the
     * adapter.
     */
    protected Void scanStorage(String... params) {
        try {
            scanDirectory(Environment.getExternalStorageDirectory());
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * A FIFO queue makes the scan go level by level, and the loop ends when the queue drains or
     * the task is cancelled.
     */
    public void scanDirectory(File dir) {
        Queue<File> queue = new ArrayDeque<File>();
        queue.offer(dir);
        File[] files = null;
        while (!queue.isEmpty() && !isCancelled()) {
            File current = queue.poll();
            files = current.listFiles();
            // A folder that cannot be listed is skipped, so the rest of storage is still scanned.
            if (files == null) continue;
            for (File file : files) {
                // Cancellation is also checked per entry, so a large folder does not delay
                // stopping.
                if (isCancelled())
                    return;
                if (file.isDirectory()) {
                    // Only writable subfolders that list at least one entry are queued, and each
                    // of them is listed once here to test it and again when it is taken off the
                    // queue.
                    if (file.canWrite()) {
                        File[] entries = file.listFiles();
                        if (entries != null && entries.length != 0) {
                            queue.offer(file);
                        }
                    }
                } else {
                    JunkEntry junk = new JunkEntry();
                    junk.fileName = file.getName();
                    junk.path = file.getAbsolutePath();
                    junk.modified = file.lastModified();
                    // Date and size text are filled for every plain file, before the extension
                    // test decides whether the file is published at all.
                    junk.dateText = AppUtils.formatDate(junk.modified, DeviceUtils.supportsBestDateTimePattern());
                    junk.size = file.length();
                    junk.sizeText = Formatter.formatShortFileSize(
                            context, file.length());
                    junk.selected = false;

                    // Lowercasing makes the match case-insensitive, so "Debug.LOG" is published as
                    // LOG_FILES and "cache.TMP" as RESIDUAL_FILES. A name cannot end in both, so
                    // each file is published at most once.
                    String absolutePath = file.getAbsolutePath().toLowerCase();
                    if (absolutePath.endsWith(".log")) {
                        junk.junkType = ModelTypes.JunkType.LOG_FILES;
                        publishProgress(junk);
                    }
                    if (absolutePath.endsWith(".tmp")) {
                        junk.junkType = ModelTypes.JunkType.RESIDUAL_FILES;
                        publishProgress(junk);
                    }
                }
            }
        }
    }

    protected void showResult(Void aVoid) {
        if (adapter.isEmpty()) {
            statusView.setText(R.string.no_data);
        }

        adapter.sort(
                SortPreferences.getSortKey(context,
                        "junk_files_sort"), true);
    }

    protected void addFile(JunkEntry... values) {
        adapter.addItem(values[0]);
    }
}
