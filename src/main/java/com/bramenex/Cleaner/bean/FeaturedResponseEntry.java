package com.bramenex.Cleaner.bean;

// Field names match the keys of the JSON response
public class FeaturedResponseEntry {
    /**
     * Gson leaves any of these fields null when its key is missing.
     */
    public String d;
    public String i;
    public String p;
    public String s;
    public String t;
}
