/*
 * Carries preformatted strings rather than numbers, so the dialog shows them exactly as they are.
 */
package com.bramenex.Cleaner.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The four texts FileInfoDialog shows for one file, passed to it as a Parcelable.
 */
public class FileInfoObject implements Parcelable {
    public String name;
    public String path;
    public String size;
    public String dateModified;

    public FileInfoObject(String name, String path, String size, String dateModified) {
        this.name = name;
        this.path = path;
        this.size = size;
        this.dateModified = dateModified;
    }

    public FileInfoObject(Parcel source) {
        // Four reads in the order writeToParcel writes them: name, path, size, date. Any change
        // must be made on both sides.
        this(source.readString(), source.readString(), source.readString(), source.readString());
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(size);
        dest.writeString(dateModified);
    }

    /**
     * Parcelable requires this public static CREATOR. newArray lets typed arrays of these objects
     * be unparcelled.
     */
    public static final Parcelable.Creator<FileInfoObject> CREATOR = new Parcelable.Creator<FileInfoObject>() {
        public FileInfoObject createFromParcel(Parcel source) {
            return new FileInfoObject(source);
        }

        public FileInfoObject[] newArray(int size) {
            return new FileInfoObject[size];
        }
    };
}
