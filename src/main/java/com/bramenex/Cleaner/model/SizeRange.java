package com.bramenex.Cleaner.model;

/**
 * A tab's icon drawable and title string resource ids.
 */
public class SizeRange {
    public int iconRes;
    public int titleRes;

    public SizeRange(int iconRes, int titleRes) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }
}
