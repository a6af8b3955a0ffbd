/*
 * Deletes the files in a DeleteConfirmDialog's queue off the main thread while driving the
 * dialog's progress bar and summary text. doInBackground turns the queue into DeleteObjects and
 * picks a MediaStore table from the queue's kind. It then deletes each file and, for most kinds,
 * its MediaStore row, publishing a running count after every object. The outcome code returns to
 * the dialog through deliverResult: from onPostExecute after a full run, or from onCancelled with
 * code 31 after a cancel.
 */
package com.bramenex.Cleaner.task;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bramenex.Cleaner.R;
import com.bramenex.Cleaner.common.DeleteObjectLoader;
import com.bramenex.Cleaner.model.DeleteObject;
import com.bramenex.Cleaner.model.DeleteQueue;
import com.bramenex.Cleaner.model.DeleteResult;
import com.bramenex.Cleaner.model.ModelTypes.ScanTarget;
import com.bramenex.Cleaner.ui.delete.DeleteConfirmDialog;
import com.bramenex.Cleaner.util.ContentUtils;
import com.bramenex.Cleaner.util.FileOperations;

import java.util.List;

public class DeleteTask extends AsyncTask<Void, Integer, Integer> {

    DeleteConfirmDialog host;
    Context context;
    DeleteQueue deleteQueue;
    ProgressBar progressBar;
    TextView progressText;
    View progressView;
    int total;

    public DeleteTask(DeleteConfirmDialog host) {
        this.context = host.getActivity();
        this.host = host;
        // The queue and views are taken from the host once; the task keeps them for its whole run.
        bindViews();
    }

    private void bindViews() {
        deleteQueue = host.getQueue();
        progressBar = host.getProgressBar();
        progressText = host.getSummaryView();
        progressView = host.getProgressLayout();
    }

    @Override
    protected Integer doInBackground(Void... params) {

        int deleted = 0;
        ContentResolver resolver = context.getContentResolver();
        List<DeleteObject> objects = DeleteObjectLoader.collectDeleteObjects(resolver, deleteQueue);
        int counter = 0;

        int objectCount = objects.size();

        Uri contentUri = null;
        String where = null;

        // kind is used as an ordinal of ScanTarget, so it must lie within the enum's range or this
        // line throws.
        ScanTarget target = ScanTarget.values()[deleteQueue.kind];

        // Targets not named here, such as DOWNLOAD_LISTS and JUNK_FILES, leave the URI and where
        // clause null; those two never touch MediaStore below.
        switch (target) {
            case IMAGE_BUCKETS:
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                where = MediaStore.Images.Media._ID + "= ? ";
                break;
            case VIDEO_BUCKETS:
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                where = MediaStore.Video.Media._ID + "= ? ";
                break;
            case IMAGE_LISTS:
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                where = MediaStore.Images.Media._ID + "= ? ";
                break;
            case VIDEO_LISTS:
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                where = MediaStore.Video.Media._ID + "= ? ";
                break;
            case MUSIC_LISTS:
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                where = MediaStore.Images.Media._ID + "= ? ";
                break;
            case MUSIC_ALBUM:
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                where = MediaStore.Audio.Media._ID + "= ? ";
                break;
            case FILE_LISTS:
                contentUri = MediaStore.Files.getContentUri("external");
                where = MediaStore.Files.FileColumns._ID + "= ? ";
                break;
        }

        for (DeleteObject object : objects) {

            // Checked before each object, so a cancel stops after the current file and onCancelled
            // reports instead of onPostExecute.
            if (isCancelled()) break;
            Log.e("doInBackground: ", "="+object.path);

            try {
                if (FileOperations.deleteFile(object.path)) {

                    // The row is removed only after the file itself was deleted, so a failed file
                    // keeps its MediaStore entry.
                    switch (target) {
                        case DOWNLOAD_LISTS:
                        case JUNK_FILES:
                            break;
                        default:
                            // The object's id is bound to the single where placeholder, so exactly
                            // that row is targeted.
                            ContentUtils.deleteRows(resolver, contentUri, where, new String[]{String.valueOf(object.id)});
                            break;
                    }

                    ++deleted;
                }
            } catch (Exception e) {
                // a failed file is skipped and counted as not deleted
            }
            // Counts every object processed, deleted or not, so the counter ends at the object
            // count even when some deletions fail.
            publishProgress(++counter);
        }

        // Example: 5 objects with 5 deleted returns 30; with 3 deleted returns 32.
        int result = 33;

        if (deleted == objectCount) {
            result = 30;
        } else if (deleted < objectCount) {
            result = 32;
        }
        return result;
    }

    public void notifyResult(int result) {
        host.deliverResult(new DeleteResult(deleteQueue.kind, result, deleteQueue.label));
    }

    /**
     * Hides the progress area before handing the code to the host.
     */
    protected void finishDelete(Integer result) {
        progressView.setVisibility(View.GONE);
        notifyResult(result);
    }

    /**
     * Called when {@link #publishProgress} is called.
     */
    protected void updateProgress(Integer... values) {
        // values[0] is the running counter, shown against the total set in onPreExecute.
        progressBar.setProgress(values[0]);
        progressText.setText(context.getString(R.string.format_progress, values[0], total));
    }

    /**
     * Called before {@link #doInBackground(Void...)} is called.
     */
    @Override
    protected void onPreExecute() {
        // The bar's maximum and the total in the progress text both come from deleteQueue.itemCount.
        total = deleteQueue.itemCount;
        progressView.setVisibility(View.VISIBLE);
        progressBar.setMax(deleteQueue.itemCount);
    }

    /**
     * Called after {@link #cancel(boolean)} is called.
     */
    @Override
    protected void onCancelled() {
        // Code 31 goes out here, so the host hears of a cancel even though doInBackground's own
        // result is dropped.
        progressView.setVisibility(View.GONE);
        notifyResult(31);
        super.onCancelled();
    }

    /**
     * Called after {@link #doInBackground(Void...)} is called.
     */
    @Override
    protected void onPostExecute(Integer result) {
        finishDelete(result);
    }

    /**
     * Called when {@link #publishProgress} is called.
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }
}
