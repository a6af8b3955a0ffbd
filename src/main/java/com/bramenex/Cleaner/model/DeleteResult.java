/*
 * Parcelable result record, so a DeleteResult can be passed through an Intent or a Bundle.
 */
package com.bramenex.Cleaner.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What DeleteTask reports back to a page: the queue's kind (a ScanTarget ordinal), the result
 * code (30 all deleted, 31 cancelled, 32 partly deleted) and the queue's filter.
 */
public class DeleteResult implements Parcelable {
    public int type;
    public int code;
    public String filter;

    public DeleteResult(int type, int code, String filter) {
        this.type = type;
        this.code = code;
        this.filter = filter;
    }

    public DeleteResult(Parcel source) {
        // Reads in the exact order writeToParcel writes: two ints, then the string. Reordering
        // either side mixes up the fields.
        this(source.readInt(), source.readInt(), source.readString());
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(code);
        dest.writeString(filter);
    }

    /**
     * CREATOR is the public static field the Parcelable contract looks up by name to rebuild
     * instances and typed arrays.
     */
    public static final Parcelable.Creator<DeleteResult> CREATOR = new Parcelable.Creator<DeleteResult>() {
        public DeleteResult createFromParcel(Parcel source) {
            return new DeleteResult(source);
        }

        public DeleteResult[] newArray(int size) {
            return new DeleteResult[size];
        }
    };
}
