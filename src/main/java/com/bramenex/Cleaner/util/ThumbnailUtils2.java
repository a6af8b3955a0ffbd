/*
 * Makes thumbnail bitmaps either from a media store row id or straight from a file path. Media
 * store lookups cover images and videos only and return null for other types.
 */
package com.bramenex.Cleaner.util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.bramenex.Cleaner.model.ModelTypes;

public class ThumbnailUtils2 {
    public static Bitmap getMediaThumbnail(ContentResolver contentResolver, ModelTypes.FileType fileType, long id) {
        Bitmap bitmap = null;
        // Any type other than IMAGES or VIDEOS leaves the result null.
        switch(fileType){
            case IMAGES:
                // MINI_KIND asks the media store for its small thumbnail, which it may generate if
                // none exists.
                bitmap = MediaStore.Images.Thumbnails.getThumbnail(contentResolver, id, MediaStore.Images.Thumbnails.MINI_KIND, null);
                break;
            case VIDEOS:
                bitmap = MediaStore.Video.Thumbnails.getThumbnail(contentResolver, id, MediaStore.Video.Thumbnails.MINI_KIND, null);
                break;
        }
        return bitmap;
    }

    public static Bitmap getFileThumbnail(String filepath, boolean isVideo, Point size) {
        // Videos ignore the requested size and use MINI_KIND; images are decoded at full
        // resolution, then scaled and center-cropped to size.x by size.y.
        return isVideo ? ThumbnailUtils.createVideoThumbnail(filepath, MediaStore.Images.Thumbnails.MINI_KIND) :
                ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(filepath), size.x, size.y);
    }
}
