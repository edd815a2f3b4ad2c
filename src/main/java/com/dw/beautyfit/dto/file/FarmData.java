/*
 * Says where files are served from. getCacheSizeList returns the field's own ArrayList, so a
 * caller's changes to it reach this object.
 */
package com.dw.beautyfit.dto.file;

import java.io.Serializable;
import java.util.ArrayList;

/** A file farm: the base URL files are served from and its cached sizes. */
public class FarmData implements Serializable {
    private static final long serialVersionUID = 1L;
    private String url;
    private Integer fileScope;
    private ArrayList<PhotoCacheSize> cacheSizeList;

    public String getUrl() {
        return url;
    }

    public Integer getFileScope() {
        return fileScope;
    }

    public ArrayList<PhotoCacheSize> getCacheSizeList() {
        return cacheSizeList;
    }
}
