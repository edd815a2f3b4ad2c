/*
 * Declares how file descriptors become image URLs: one URL built from an id, key, type and size,
 * or arrays of URLs for a whole FileData, its large form, or a fit-in box of a given width and
 * height.
 */
package com.dw.btime.module.qbb_fun.imageloader;

import com.dw.beautyfit.dto.file.FileData;
import com.dw.beautyfit.dto.file.FileType;

public interface IImageUrl {
    public static final String SMALLER = "smaller";
    public static final String LARGER = "larger";
    public static final String RIGHT = "right";

    public String getFileUrl(long fid , String key , FileType type, int size, boolean isImg , boolean isAvatar);

    public String[] getFileUrl(FileData fd);

    public String[] getLargeImageUrl(FileData fd);

    public String[] getFitinImageUrl(FileData fd, int width , int height , boolean isAvatar);

    public String[] getFitInImageUrl(FileData fd, int width , int height , boolean boolSquare , boolean isAvatar);
}
