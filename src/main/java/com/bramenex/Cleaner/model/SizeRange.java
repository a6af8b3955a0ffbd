package com.bramenex.Cleaner.model;

/**
 * A tab's icon drawable (min) and title string (max) resource ids.
 */
public class SizeRange {
    public int min;
    public int max;

    public SizeRange(int min, int max) {
        this.min = min;
        this.max = max;
    }
}
