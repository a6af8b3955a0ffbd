package com.bramenex.Cleaner.model;

/**
 * Integer bounds stored as given; min is never checked against max.
 */
public class SizeRange {
    public int min;
    public int max;

    public SizeRange(int min, int max) {
        this.min = min;
        this.max = max;
    }
}
