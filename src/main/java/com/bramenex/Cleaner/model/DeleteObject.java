package com.bramenex.Cleaner.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A single file path and its MediaStore row id (or -1), passed between components as a Parcelable.
 */
public class DeleteObject implements Parcelable {
    public long id;
    public String path;

    public DeleteObject(long id, String path) {
        this.id = id;
        this.path = path;
    }


    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the Parcel constructor: id first, then path.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(path);
    }


    public DeleteObject(Parcel source) {
        id = source.readLong();
        path = source.readString();
    }

    public static final Parcelable.Creator<DeleteObject> CREATOR = new Parcelable.Creator<DeleteObject>() {
        public DeleteObject createFromParcel(Parcel source) {
            return new DeleteObject(source);
        }

        public DeleteObject[] newArray(int size) {
            return new DeleteObject[size];
        }
    };
}
