/*
 * Gson target for the featured reply: a status code plus entry list.
 */
package com.bramenex.Cleaner.bean;

import java.util.List;

public class FeaturedResponse {
    public int status;
    public List<FeaturedResponseEntry> entries;
}
