/*
 * A drawable with a title and subtitle, all three set together by the constructor; the fields stay
 * public and can be changed later.
 */
package com.bramenex.Cleaner.model;

import android.graphics.drawable.Drawable;

public class IconLabel {
    public Drawable icon;
    public String title;
    public String subtitle;

    public IconLabel(Drawable icon, String title, String subtitle) {
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
    }
}
