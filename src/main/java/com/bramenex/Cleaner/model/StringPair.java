/*
 * Two strings, first and second, set together by the constructor.
 */
package com.bramenex.Cleaner.model;

public class StringPair {
    public String first;
    public String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
