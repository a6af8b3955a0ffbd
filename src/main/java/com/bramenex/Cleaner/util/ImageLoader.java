/*
 * Shows thumbnails in image views, reading from a bitmap cache first and otherwise loading in the
 * background. On a miss the view is cleared, tagged with a new load task, and the task is handed
 * to the executor ProviderExecutor gives for the path. The task builds a bitmap from the file or
 * from the media store, stores it in the cache for this screen size, and on the main thread
 * applies it only if the view's tag is still that task. The view tag is thus the shared state that
 * lets a reused view ignore loads meant for an earlier path.
 */
package com.bramenex.Cleaner.util;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.bramenex.Cleaner.MyApplication;
import com.bramenex.Cleaner.R;
import com.bramenex.Cleaner.common.PackageUtils;
import com.bramenex.Cleaner.common.ProviderExecutor;
import com.bramenex.Cleaner.model.ModelTypes;

public class ImageLoader {
    BitmapCache cache;
    Context context;
    Point size;
    public ImageLoader(Context context, Point size){
        this.context = context;
        // The cache is chosen by screen size; the task later stores into the cache the same call
        // returns for this size.
        cache = MyApplication.getCacheForScreen(context, size);
        this.size = size;
    }

    public void display(Context context, ModelTypes.FileType type, boolean local, String path, ImageView image){
        Bitmap bitmap = (Bitmap) cache.get(path);
        if(bitmap != null){
            // Dropping the tag keeps a pending load for this view's earlier path from writing over it.
            image.setTag(null);
            image.setImageBitmap(bitmap);
        }
        else{
            // Clearing first keeps a reused view from showing its previous picture while the new
            // one loads.
            image.setImageDrawable(null);
            BitmapLoadTask task = new BitmapLoadTask(context, type, local, path, image, size);
            // The tag is set before the task is submitted so applyBitmap can check that the view
            // still wants this result.
            image.setTag(task);
            ProviderExecutor.getExecutor(path).executeTask(task);
        }
    }

    private static class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> implements ProviderExecutor.Cancelable{
        private final Context context;
        private final ModelTypes.FileType fileType;
        private final boolean isFilePath;
        private final Point size;
        private final String path;
        private final ImageView target;

        @Override
        public void cancel() {
            // Passing false does not interrupt a decode that is already running; loadBitmap checks
            // for cancellation only before it starts.
            this.cancel(false);
        }

        public BitmapLoadTask(Context context, ModelTypes.FileType type, boolean fromFile, String path, ImageView image, Point size){
            this.context = context;
            fileType = type;
            isFilePath = fromFile;
            this.path = path;
            target = image;
            this.size = size;
        }

        protected Bitmap loadBitmap(Void... params) {
            final Bitmap bitmap;
            if(isCancelled()){
                bitmap = null;
            }
            else {
                if(isFilePath){
                    switch(fileType){
                        case VIDEOS:
                        case IMAGES:
                            bitmap = ThumbnailUtils2.getFileThumbnail(path, (fileType == ModelTypes.FileType.VIDEOS), size);
                            break;
                        case APK:
                            bitmap = PackageUtils.loadArchiveIcon(context, path);
                            break;
                        default:
                            // Other file types get the generic file icon decoded from resources.
                            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_files);
                    }
                }
                else{
                    // A non-file path is a content URI ending in a row id, e.g.
                    // ".../images/media/42" yields 42.
                    long id = ContentUris.parseId(Uri.parse(path));
                    bitmap = ThumbnailUtils2.getMediaThumbnail(context.getContentResolver(), fileType, id);
                }
                // Null results are not cached, so a failed load is tried again on the next
                // display.
                if(bitmap != null){
                    MyApplication.getCacheForScreen(context, size).put(path, bitmap);
                }

            }
            return bitmap;
        }

        protected void applyBitmap(Bitmap bitmap){
            // Identity check against the tag: if the view was rebound or served from the cache in
            // the meantime, this result is dropped.
            if(target.getTag() == this){
                target.setTag(null);
                if(bitmap != null){
                    target.setImageBitmap(bitmap);
                }
                else{
                    // A failed or cancelled-before-start load falls back to the generic file icon.
                    target.setImageResource(R.drawable.ic_files);
                }
            }
        }

        /**
         * Runs on a background thread.
         */
        protected Bitmap doInBackground(Void... params){
            return loadBitmap(params);
        }

        /**
         * Runs on the main thread, and AsyncTask skips it for a cancelled task.
         */
        protected void onPostExecute(Bitmap bitmap){
            applyBitmap(bitmap);
        }
    }
}
