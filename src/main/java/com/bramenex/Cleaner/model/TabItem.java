package com.bramenex.Cleaner.model;

/**
 * A settings row: its screen, title string resource (position) and summary text (title).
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
