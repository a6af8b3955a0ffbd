/*
 * A byte total paired with the number of items it covers.
 */
package com.bramenex.Cleaner.model;

public class SizeCount {
    public long size;
    public int count;
}
