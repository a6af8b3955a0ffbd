/*
 * Holds what a grid tile needs. The fields are public and mutable, so a count can be changed in
 * place on an existing tile.
 */
package com.bramenex.Cleaner.model;

/**
 * One tile of the storage overview grid; a count of -1 shows no count.
 */
public class CategoryItem {
    public ModelTypes.CleanCategory category;
    public int iconRes;
    public int backgroundRes;
    public String title;
    public int count;

    public CategoryItem(ModelTypes.CleanCategory category, int iconRes, int backgroundRes, String title, int count) {
        this.category = category;
        this.iconRes = iconRes;
        this.backgroundRes = backgroundRes;
        this.title = title;
        this.count = count;
    }
}
