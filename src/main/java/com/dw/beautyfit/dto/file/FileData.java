/*
 * Identity and size of one stored file. Every field is boxed, so any field may be null and must be
 * checked before it is unboxed to a primitive.
 */
package com.dw.beautyfit.dto.file;

import java.io.Serializable;

/** A stored file: its URL is the farm's url + "/" + fid + "_" + secret + the type's ext. */
public class FileData implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long fid;
    private String secret;
    private Integer fileType;
    private Integer width;
    private Integer height;

    public Long getFid() {
        return fid;
    }

    public String getSecret() {
        return secret;
    }

    public Integer getFileType() {
        return fileType;
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }
}
