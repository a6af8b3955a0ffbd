/*
 * Card data held mostly as resource ids. color is a colour value, not a resource id, and is set
 * directly as the icon's background.
 */
package com.bramenex.Cleaner.model;

/**
 * One card of the privacy protector screen: icon drawn on an ARGB colour, title and summary.
 */
public class PrivacyItem {
    public int iconRes;
    public int color;
    public int titleRes;
    public int summaryRes;

    public PrivacyItem(int iconRes, int color, int titleRes, int summaryRes) {
        this.iconRes = iconRes;
        this.color = color;
        this.titleRes = titleRes;
        this.summaryRes = summaryRes;
    }
}
