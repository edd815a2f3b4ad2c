/*
 * Serializable holder of one local file's type, paths, farm, video mode and size. Every field is
 * boxed or a reference, so each one stays null until it is set. Only getExistFilePath has logic:
 * it chooses which of the two paths is still on disk.
 */
package com.dw.btime.engine;

import java.io.File;
import java.io.Serializable;

/**
 * A file on the device, before or while it is uploaded.
 */
public class LocalFileData implements Serializable {
    /**
     * A fixed id keeps the serialized form readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private Integer fileType;
    private String srcFilePath;
    private String uploadTempPath;
    private String farm;
    private Integer videoMode;
    private Integer width;
    private Integer height;

    public Integer getFileType() {
        return fileType;
    }

    public void setFileType(Integer fileType) {
        this.fileType = fileType;
    }

    public String getSrcFilePath() {
        return srcFilePath;
    }

    public void setUploadTempPath(String uploadTempPath) {
        this.uploadTempPath = uploadTempPath;
    }

    public String getFarm() {
        return farm;
    }

    public void setFarm(String farm) {
        this.farm = farm;
    }

    public Integer getVideoMode() {
        return videoMode;
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }

    /**
     * The source file if it is still there, else the upload copy if that is, else null.
     */
    public String getExistFilePath() {
        // The source path wins whenever it exists, even if an upload copy exists too. Each call
        // checks the file system again, so the answer can change between calls.
        if (srcFilePath != null && new File(srcFilePath).exists()) {
            return srcFilePath;
        }
        if (uploadTempPath != null && new File(uploadTempPath).exists()) {
            return uploadTempPath;
        }
        return null;
    }
}
