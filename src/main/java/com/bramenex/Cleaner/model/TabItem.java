package com.bramenex.Cleaner.model;

/**
 * Links a screen to its tab position and title.
 */
public class TabItem {
    public ModelTypes.Screen screen;
    public int position;
    public String title;

    public TabItem(ModelTypes.Screen screen, int position, String title) {
        this.screen = screen;
        this.position = position;
        this.title = title;
    }
}
