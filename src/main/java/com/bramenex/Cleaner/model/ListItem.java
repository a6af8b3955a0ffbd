package com.bramenex.Cleaner.model;

/**
 * Base row for lists; expanded and viewType drive how each row is shown.
 */
public class ListItem {
    public long rowId;
    public int position;
    public String title;
    public String subtitle;
    public String detail;
    public int state;
    public int depth;
    public boolean expanded;
    public int viewType;
}
