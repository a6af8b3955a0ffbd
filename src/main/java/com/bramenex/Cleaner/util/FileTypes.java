/*
 * Maps file extensions to the app's file categories through one static table filled once at class
 * load. Lookups are case-insensitive because the key is lower-cased before it is read, and the
 * table's keys are all lower-case without a leading dot. Callers reach the lookup through the
 * single shared instance, which holds no state of its own.
 */
package com.bramenex.Cleaner.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import com.bramenex.Cleaner.model.ModelTypes;

public class FileTypes {
    /**
     * Created at class load, so every caller of getInstance shares this object.
     */
    private static final FileTypes instance = new FileTypes();
    /**
     * Keys are bare lower-case extensions such as "jpg"; a repeated put with the same key just
     * replaces the entry.
     */
    private static final Map<String, ModelTypes.FileType> typeByExtension = new HashMap();

    static{
        typeByExtension.put("apk", ModelTypes.FileType.APK);

        typeByExtension.put("png", ModelTypes.FileType.IMAGES);
        typeByExtension.put("jpeg", ModelTypes.FileType.IMAGES);
        typeByExtension.put("gif", ModelTypes.FileType.IMAGES);
        typeByExtension.put("webp", ModelTypes.FileType.IMAGES);
        typeByExtension.put("jpg", ModelTypes.FileType.IMAGES);
        typeByExtension.put("tif", ModelTypes.FileType.IMAGES);
        typeByExtension.put("tiff", ModelTypes.FileType.IMAGES);
        typeByExtension.put("webp", ModelTypes.FileType.IMAGES);
        typeByExtension.put("bmp", ModelTypes.FileType.IMAGES);
        typeByExtension.put("svg", ModelTypes.FileType.IMAGES);

        typeByExtension.put("webm", ModelTypes.FileType.VIDEOS);
        typeByExtension.put("3gp", ModelTypes.FileType.VIDEOS);
        typeByExtension.put("mp4", ModelTypes.FileType.VIDEOS);
        typeByExtension.put("m4v", ModelTypes.FileType.VIDEOS);
        typeByExtension.put("mpg", ModelTypes.FileType.VIDEOS);
        typeByExtension.put("mpeg", ModelTypes.FileType.VIDEOS);
        typeByExtension.put("avi", ModelTypes.FileType.VIDEOS);
        typeByExtension.put("mov", ModelTypes.FileType.VIDEOS);
        typeByExtension.put("mkv", ModelTypes.FileType.VIDEOS);
        typeByExtension.put("wmv", ModelTypes.FileType.VIDEOS);

        typeByExtension.put("flac", ModelTypes.FileType.MUSIC);
        typeByExtension.put("ogg", ModelTypes.FileType.MUSIC);
        typeByExtension.put("aac", ModelTypes.FileType.MUSIC);
        typeByExtension.put("mp3", ModelTypes.FileType.MUSIC);
        typeByExtension.put("m4a", ModelTypes.FileType.MUSIC);
        typeByExtension.put("wma", ModelTypes.FileType.MUSIC);
        typeByExtension.put("wav", ModelTypes.FileType.MUSIC);
        typeByExtension.put("mid", ModelTypes.FileType.MUSIC);
        typeByExtension.put("midi", ModelTypes.FileType.MUSIC);

        typeByExtension.put("zip", ModelTypes.FileType.ARCHIVES);
        typeByExtension.put("rar", ModelTypes.FileType.ARCHIVES);
        typeByExtension.put("gz", ModelTypes.FileType.ARCHIVES);
        typeByExtension.put("tar", ModelTypes.FileType.ARCHIVES);
        typeByExtension.put("bz2", ModelTypes.FileType.ARCHIVES);
        typeByExtension.put("7z", ModelTypes.FileType.ARCHIVES);

        typeByExtension.put("pdf", ModelTypes.FileType.PDF);
        typeByExtension.put("epub", ModelTypes.FileType.EPUB);
        typeByExtension.put("doc", ModelTypes.FileType.WORD);
        typeByExtension.put("docx", ModelTypes.FileType.WORD);
        typeByExtension.put("xls", ModelTypes.FileType.EXCEL);
        typeByExtension.put("xlsx", ModelTypes.FileType.EXCEL);
        typeByExtension.put("ppt", ModelTypes.FileType.POWERPOINT);
        typeByExtension.put("pptx", ModelTypes.FileType.POWERPOINT);

    }

    /**
     * Private so the shared instance is the only one.
     */
    private FileTypes(){

    }

    public static FileTypes getInstance() {
        return instance;
    }

    /**
     * Null or empty input gives null without a lookup; otherwise the key is lower-cased with
     * Locale.US so locale-specific case rules do not alter it, e.g. "JPG" becomes "jpg" and maps
     * to IMAGES, while an unknown extension also gives null.
     */
    public ModelTypes.FileType typeForExtension(String extension) {
        ModelTypes.FileType type = null;
        if (extension != null && !extension.isEmpty()) {
            type = typeByExtension.get(extension.toLowerCase(Locale.US));
        }
        return type;
    }

    /**
     * The returned set is the map's live key view, so removing from it removes the mapping for
     * every caller.
     */
    public Set<String> getExtensions() {
        return typeByExtension.keySet();
    }
}
