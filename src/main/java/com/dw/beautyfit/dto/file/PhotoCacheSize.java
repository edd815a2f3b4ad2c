/*
 * One cached size of a farm. size is boxed and may be null, while square is primitive and reads
 * false when unset.
 */
package com.dw.beautyfit.dto.file;

import java.io.Serializable;

public class PhotoCacheSize implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer size;
    private boolean square;

    public Integer getSize() {
        return size;
    }

    public boolean isSquare() {
        return square;
    }
}
