/*
 * A display name paired with a file path.
 */
package com.bramenex.Cleaner.model;

public class TextPair {
    public String name;
    public String path;

    public TextPair(String name, String path) {
        this.name = name;
        this.path = path;
    }
}
