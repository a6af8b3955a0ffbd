/*
 * Byte total and item count for one clean category.
 */
package com.bramenex.Cleaner.model;

public class CategorySize {
    public ModelTypes.CleanCategory category;
    public long size;
    public int count;
}
