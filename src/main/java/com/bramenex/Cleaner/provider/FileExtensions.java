/*
 * Static pass-through to the FileTypes singleton, so callers need no reference to it.
 */
package com.bramenex.Cleaner.provider;

import com.bramenex.Cleaner.util.FileTypes;

import java.util.Set;

/**
 * Extensions (lower case, without the dot) of the files MediaStore should know: every extension
 * that FileTypes maps to a category.
 */
public class FileExtensions {
    public static Set<String> getExtensions() {
        return FileTypes.getInstance().getExtensions();
    }
}
