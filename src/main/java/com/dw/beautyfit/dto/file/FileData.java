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

    public void setFid(Long fid) {
        this.fid = fid;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public Integer getFileType() {
        return fileType;
    }

    public void setFileType(Integer fileType) {
        this.fileType = fileType;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }
}
