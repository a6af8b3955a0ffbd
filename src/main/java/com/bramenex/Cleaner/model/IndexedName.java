package com.bramenex.Cleaner.model;

/**
 * A name paired with an icon drawable resource id (index).
 */
public class IndexedName {
    public int index;
    public String name;

    public IndexedName(int index, String name) {
        this.index = index;
        this.name = name;
    }
}
