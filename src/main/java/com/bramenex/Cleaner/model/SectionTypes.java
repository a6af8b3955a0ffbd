/*
 * Holds string section keys; FEATURED is the only one.
 */
package com.bramenex.Cleaner.model;

public class SectionTypes {
    public static String FEATURED = "featured";
}
