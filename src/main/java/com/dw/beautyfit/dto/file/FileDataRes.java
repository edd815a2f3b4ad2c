/*
 * Reply envelope for a single file. getFileData returns null when the reply carries no file.
 */
package com.dw.beautyfit.dto.file;

import com.dw.beautyfit.dto.commons.CommonRes;

public class FileDataRes extends CommonRes {
    private static final long serialVersionUID = 1L;
    private FileData fileData;

    public FileData getFileData() {
        return fileData;
    }
}
