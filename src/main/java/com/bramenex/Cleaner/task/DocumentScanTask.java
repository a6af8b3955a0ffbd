/*
 * Lists PDF, Word, Excel and PowerPoint files known to MediaStore in a DocumentListFragment's
 * adapter. onPreExecute clears the adapter and shows loading text, and doInBackground queries
 * seven MIME types and publishes one DocumentItem per file still on disk, tagged with a
 * DocumentType from its MIME type. onProgressUpdate adds each item on the UI thread, and
 * onPostExecute shows the no-data text when empty and applies the sort saved under docs_sort.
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
import com.bramenex.Cleaner.model.DocumentItem;
import com.bramenex.Cleaner.model.ModelTypes.DocumentType;
import com.bramenex.Cleaner.model.ModelTypes.ListSortKey;
import com.bramenex.Cleaner.ui.adapter2.DocAdapter;
import com.bramenex.Cleaner.ui.category.DocumentListFragment;
import com.bramenex.Cleaner.util.AppUtils;
import com.bramenex.Cleaner.util.DeviceUtils;
import com.bramenex.Cleaner.util.FileUtils;

import java.io.File;

public class DocumentScanTask extends AsyncTask<Void, DocumentItem, Void> {
    Context context;
    DocAdapter adapter;
    TextView emptyText;
    /**
     * Fixed once per task, so every date formatted in one scan follows the same pattern.
     */
    boolean withTime;

    public DocumentScanTask(DocumentListFragment host) {
        context = host.getActivity();
        this.adapter = host.getAdapter();
        emptyText = host.getEmptyView();
        withTime = DeviceUtils.supportsBestDateTimePattern();
    }


    /**
     * Exact string matches only; TextUtils.equals is null-safe, so a null MIME type falls through
     * to FILE. Example: the xlsx type returns EXCEL, and any unlisted type returns FILE.
     */
    private DocumentType toDocumentType(String mimeType) {

        if (TextUtils.equals(mimeType, "application/pdf")) {
            return DocumentType.PDF;
        } else if (TextUtils.equals(mimeType, "application/msword") ||
                TextUtils.equals(mimeType, "application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
            return DocumentType.WORD;
        } else if (TextUtils.equals(mimeType, "application/vnd.ms-excel") ||
                TextUtils.equals(mimeType, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")) {
            return DocumentType.EXCEL;

        } else if (TextUtils.equals(mimeType, "application/vnd.ms-powerpoint") ||
                TextUtils.equals(mimeType, "application/vnd.openxmlformats-officedocument.presentationml.presentation")) {
            return DocumentType.POWERPOINT;
        }

        return DocumentType.FILE;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Uri uri = MediaStore.Files.getContentUri("external");

        // Indexes read below follow this order: 0 path, 1 title, 2 MIME type, 3 row id.
        String[] projection = {MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.TITLE,
                MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns._ID};
        String selection = MediaStore.Files.FileColumns.MIME_TYPE + "= ? "+
                " or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? "+
                " or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? "+
                " or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? "+
                " or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? "+
                " or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? "+
                " or " + MediaStore.Files.FileColumns.MIME_TYPE + " = ? ";
        String[] selectionArgs = new String[] {"application/pdf",
                "application/msword",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "application/vnd.ms-excel",
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                "application/vnd.ms-powerpoint",
                "application/vnd.openxmlformats-officedocument.presentationml.presentation"};
        // Largest first by MediaStore's size column; item sizes themselves come from File.length.
        String sortOrder = MediaStore.Files.FileColumns.SIZE + " DESC";

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
            // A null or empty cursor skips the loop and leaves the adapter empty.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String path = cursor.getString(0);
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        // Rows whose file no longer exists are skipped, so the size and date below
                        // come from files actually present.
                        if (file != null && file.exists()) {
                            long size = file.length();
                            long lastModified = file.lastModified();

                            DocumentItem documentItem = new DocumentItem();
                            documentItem.modified = lastModified;
                            documentItem.dateText = AppUtils.formatDate(lastModified, withTime);
                            // The MIME type in column 2 decides the DocumentType.
                            documentItem.documentType = toDocumentType(cursor.getString(2));
                            documentItem.size = size;
                            documentItem.id = cursor.getLong(3);
                            documentItem.path = path;
                            documentItem.sizeText = AppUtils.formatFileSize(context, size);
                            documentItem.hidden = false;
                            documentItem.name = FileUtils.getFileName(path);
                            publishProgress(documentItem);
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any failure ends the scan; items published before it stay in the adapter.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Runs only after a full scan; the loading text is replaced only when nothing was added.
     */
    protected void showEmptyState(Void param) {
        if (adapter.isEmpty()) {
            emptyText.setText(R.string.no_data);
        }
        ListSortKey key = SortPreferences.getSortKey(context, "docs_sort");
        adapter.saveSortOrder(key, true);
    }

    /**
     * Each publishProgress passes one item, so only element 0 is read.
     */
    protected void addItem(DocumentItem... item) {
        adapter.addItem(item[0]);
    }

    @Override
    protected void onPreExecute() {
        // Clearing first keeps items from an earlier run out of the new list.
        adapter.clearItems();
        emptyText.setText(R.string.loading);
    }

    @Override
    protected void onProgressUpdate(DocumentItem... values) {
        addItem(values);
    }

    @Override
    protected void onCancelled() {
        // After a cancel, onPostExecute does not run, so the no-data text and the saved sort are
        // never applied.
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Void param) {
        showEmptyState(param);
    }
}
