/*
 * A name and a string value, both set by the constructor.
 */
package com.bramenex.Cleaner.model;

public class NameValue {
    public String name;
    public String value;

    public NameValue(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
