/*
 * Request body that FeaturedRequest serializes to JSON with Gson.
 */
package com.bramenex.Cleaner.bean;

import java.util.List;

public class RequestEntity {
    public String action;
    public List<String> entries;
    public int index;
    public String mode;
}
