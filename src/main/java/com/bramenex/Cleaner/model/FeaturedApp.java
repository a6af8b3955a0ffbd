/*
 * Holder filled in one constructor call. Every field is a String, and iconUrl is a URL as text,
 * not a loaded image.
 */
package com.bramenex.Cleaner.model;

/**
 * A featured app row: package, title, description, button label and icon URL.
 */
public class FeaturedApp {
    public String packageName;
    public String title;
    public String summary;
    public String buttonText;
    public String iconUrl;

    public FeaturedApp(String packageName, String title, String summary, String buttonText, String iconUrl) {
        this.packageName = packageName;
        this.title = title;
        this.summary = summary;
        this.buttonText = buttonText;
        this.iconUrl = iconUrl;
    }
}
