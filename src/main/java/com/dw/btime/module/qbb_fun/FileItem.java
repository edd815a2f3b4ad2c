/*
 * Plain holder with public fields and no behaviour. Callers fill and read it directly, and must
 * check which of the two types fileData holds before casting it.
 */
package com.dw.btime.module.qbb_fun;

/**
 * One image or video to load: what it is (fileData / gsonData), where it comes from and goes to,
 * and how it is shown.
 */
public class FileItem {
    public String url;
    public String cachedFile;
    public String existedFile;
    public String smallerCacheFile;
    public String gsonData;
    /** a com.dw.beautyfit.dto.file.FileData or a LocalFileData */
    public Object fileData;
    public int displayWidth;
    public int displayHeight;
    public int fileSize;
    public int fitType;
    public int requestTag;
    public int loadState;
    public int startPos;
    public boolean isIndependence;
    public boolean isSquare;
    public boolean isVideo;
    public boolean local;
    public boolean needOri;
}
