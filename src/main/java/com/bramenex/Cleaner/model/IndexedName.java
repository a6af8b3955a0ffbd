package com.bramenex.Cleaner.model;

/**
 * A name paired with an icon drawable resource id.
 */
public class IndexedName {
    public int iconRes;
    public String name;

    public IndexedName(int iconRes, String name) {
        this.iconRes = iconRes;
        this.name = name;
    }
}
