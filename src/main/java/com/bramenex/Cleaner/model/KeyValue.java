/*
 * A plain pair of string key and string value.
 */
package com.bramenex.Cleaner.model;

public class KeyValue {
    public String key;
    public String value;
}
