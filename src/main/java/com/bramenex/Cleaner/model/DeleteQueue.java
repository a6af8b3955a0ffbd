package com.bramenex.Cleaner.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A labelled batch of DeleteObject entries with kind and item count, passed in a Parcel.
 */
public class DeleteQueue implements Parcelable{
    public int kind;
    public int itemCount;
    public String label;
    public List<DeleteObject> items;

    public DeleteQueue(int kind, int itemCount, String label, List<DeleteObject> items) {
        this.kind = kind;
        this.itemCount = itemCount;
        this.items = items;
        this.label = label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(kind);
        dest.writeInt(itemCount);
        dest.writeString(label);
        // Write order is kind, itemCount, label, items, and the Parcel constructor reads in exactly
        // that order.
        dest.writeTypedList(items);
    }


    public DeleteQueue(Parcel source) {
        kind = source.readInt();
        itemCount = source.readInt();
        label = source.readString();
        // readTypedList fills an existing list, so one is created first. A null list written out
        // comes back as an empty list.
        items = new ArrayList<>();
        source.readTypedList(items, DeleteObject.CREATOR);
    }

    public static final Parcelable.Creator<DeleteQueue> CREATOR = new Parcelable.Creator<DeleteQueue>() {
        public DeleteQueue createFromParcel(Parcel source) {
            return new DeleteQueue(source);
        }

        public DeleteQueue[] newArray(int size) {
            return new DeleteQueue[size];
        }
    };
}
