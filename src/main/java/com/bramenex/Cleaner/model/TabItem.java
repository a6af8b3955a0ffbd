package com.bramenex.Cleaner.model;

/**
 * A settings row: its screen, title string resource and summary text.
 */
public class TabItem {
    public ModelTypes.Screen screen;
    public int titleRes;
    public String summary;

    public TabItem(ModelTypes.Screen screen, int titleRes, String summary) {
        this.screen = screen;
        this.titleRes = titleRes;
        this.summary = summary;
    }
}
