/*
 * Negative upload error codes added to IErrorCode; the upload methods in CommonMgr report 100, 106
 * and 107 instead of these.
 */
package com.dw.baseconfig.engine;

import com.dw.core.utils.IErrorCode;

public class ErrorCode extends IErrorCode {
    public static final int UPLOAD_ERROR_FILE_NOT_EXIST = -404;
    public static final int UPLOAD_COPY_IMG_FILE_ERROR = -200;
    public static final int UPLOAD_COPY_AND_CLIP_IMG_FILE_ERROR = -201;
    public static final int UPLOAD_COPY_IMG_OOM = -202;
    public static final int UPLOAD_ERROR_TEMP_CREATE_FAILED = -300;
    public static final int UPLOAD_COPY_VIDEO_FILE_ERROR = -210;
    public static final int UPLOAD_COPY_AND_CLIP_VIDEO_FILE_ERROR = -211;
    public static final int UPLOAD_VIDEO_NOT_SUPPORT = -500;

}
