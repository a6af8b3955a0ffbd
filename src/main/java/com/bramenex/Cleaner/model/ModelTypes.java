/*
 * Groups the enums used across the model: screens, junk kinds, scan targets, match modes, document
 * and file types, clean categories, and sort keys for lists and apps.
 */
package com.bramenex.Cleaner.model;

public class ModelTypes {
    /**
     * TabItem.screen takes this type, and HOME is its only value.
     */
    public enum Screen {
        HOME
    }

    /**
     * JunkEntry.junkType takes one of these four kinds.
     */
    public enum JunkType {
        EMPTY_DIRECTORY,
        AD_CACHE,
        RESIDUAL_FILES,
        LOG_FILES
    }

    public enum ScanTarget {
        FILE_LISTS,
        DOWNLOAD_LISTS,
        MUSIC_ALBUM,
        MUSIC_LISTS,
        IMAGE_BUCKETS,
        IMAGE_LISTS,
        VIDEO_BUCKETS,
        JUNK_FILES,
        VIDEO_LISTS,
    }

    public enum MatchMode {
        NONE,
        MULTIPLE
    }

    /**
     * DocumentItem.documentType takes one of these values.
     */
    public enum DocumentType {
        PDF,
        WORD,
        EXCEL,
        POWERPOINT,
        FILE
    }

    public enum FileType {
        VIDEOS,
        IMAGES,
        MUSIC,
        APK,
        PDF,
        WORD,
        EXCEL,
        POWERPOINT,
        ARCHIVES,
        FILE,
        EPUB,
        DIRECTORY
    }

    /**
     * CategorySize.category takes one of these, so there is one size and count total per value.
     */
    public enum CleanCategory {
        JUNK_FILES,
        DOWNLOADS,
        MUSIC,
        VIDEOS,
        IMAGES,
        DOCUMENTS,
        ARCHIVES,
        APKS
    }

    public enum ListSortKey {
        NAME,
        SIZE,
        DATE_MODIFIED,
        TYPE,
        DURATION,
        RESOLUTION,
        ARTIST,
        INSTALLED,
        QUANTITY,
        SELECTED
    }

    public enum AppSortKey {
        NAME,
        TOTAL_SIZE,
        DATETIME,
        CACHE_SIZE,
        SELECTED
    }

    public enum SortOrder {
        NAME,
        SIZE
    }
}
