/*
 * A list row in two forms told apart by type: an album row with album id, album name and count,
 * and an item row with artist, duration, size, date and their display texts. The item form always
 * sets count to 1 and selected to false.
 */
package com.bramenex.Cleaner.model;

import android.content.Context;

import com.bramenex.Cleaner.util.AppUtils;

public class ScanItem extends ItemBase {
    public long id;
    public long duration;
    public long size;
    public long dateModified;
    public String name;
    public String artist;
    public int extensionHash;
    public String durationText;
    public String sizeText;
    public String dateText;
    public String path;

    /**
     * The name starts equal to album. Type 0 separates these rows from the full
     * constructor's type 1.
     */
    public ScanItem(long albumId, String album, int count) {
        this.albumId = albumId;
        this.album = album;
        this.name = album;
        this.count = count;
        this.type = 0;
        this.selected = false;
    }

    /**
     * Formats durationText, sizeText and dateText once through AppUtils, so they must be rebuilt
     * if duration, size or dateModified change; withTime only affects the date text. In the album
     * form, id and path keep their defaults, 0 and null.
     */
    public ScanItem(Context context, long id, long albumId, String album, String artist, String name, String path, long duration, long size, long dateModified, boolean withTime, int extensionHash) {
        this.id = id;
        this.extensionHash = extensionHash;
        this.artist = artist;
        this.name = name;
        this.path = path;
        this.duration = duration;
        this.durationText = AppUtils.formatDuration(context, duration);
        this.size = size;
        this.sizeText = AppUtils.formatFileSize(context, size);
        this.dateModified = dateModified;
        this.dateText = AppUtils.formatDate(dateModified, withTime);
        this.albumId = albumId;
        this.album = album;
        this.count = 1;
        this.type = 1;
        this.selected = false;
    }
}
