/*
 * Callback for upload results, carrying two codes and the file data, plus byte progress.
 */
package com.dw.btime.engine;

import com.dw.beautyfit.dto.file.FileData;

public interface FileUploadListener {
    void onFileUpload(int code, int uploadCode, FileData fileData);
    void onFileUploadProgress(long currentSize, long totalSize);
}
