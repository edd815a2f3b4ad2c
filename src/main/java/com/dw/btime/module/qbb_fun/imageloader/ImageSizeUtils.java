/*
 * Chooses which pre-sized variant of an image to load. It works out a wanted pixel size from the
 * file and display dimensions and the fit type, then writes the matching quality entry's url and
 * size back into the same FileModel. A model whose loadUrl is already set is left untouched.
 */
package com.dw.btime.module.qbb_fun.imageloader;

import com.dw.btime.module.qbb_fun.FileModel;

import java.util.List;

public class ImageSizeUtils {
    public static void getImageUrl(FileModel fileData) {
        if (fileData.loadUrl != null)
            return;
        float fileRatio = (float) fileData.width / (float) fileData.height;
        float destRatio = (float) fileData.displayWidth
                / (float) fileData.displayHeight;
        int wantedSize = 0;
        // Fit type 2 ends at the larger display side in every branch, truncated to int. For a
        // 300x600 box the ratio is 0.5, and 300 / 0.5 gives 600. For a 600x300 box in the else
        // branch, 300 * 2 gives 600.
        if (fileData.fitType == 2) {
            if (destRatio > fileRatio) {
                wantedSize = fileData.displayWidth;
                if (destRatio < 1) {
                    wantedSize /= destRatio;
                }
            } else {
                wantedSize = fileData.displayHeight;
                if (destRatio > 1) {
                    wantedSize *= destRatio;
                }
            }
        } else if (fileData.fitType == 1) {
            if (destRatio > fileRatio) {
                wantedSize = fileData.displayHeight;
            } else {
                wantedSize = fileData.displayWidth;
            }
        } else {
            // With no display box, the file's own longer side is used instead; either way the
            // result is also stored as fileSize.
            if (fileData.displayWidth == 0 && fileData.displayHeight == 0) {
                wantedSize = fileData.width > fileData.height ? fileData.width : fileData.height;
                fileData.fileSize = wantedSize;
            } else {
                wantedSize = fileData.displayWidth > fileData.displayHeight ? fileData.displayWidth : fileData.displayHeight;
                fileData.fileSize = wantedSize;
            }
        }

        List<FileModel.QualityModel> imageList = fileData.imageList;
        if (imageList != null && imageList.size() > 0) {
            // Entries are checked in list order. The first entry up to 2000 that reaches
            // wantedSize wins, and the first entry above 2000 yields its predecessor. With sizes
            // 200, 800 and 2400 and a wanted size of 1000, 800 is chosen.
            for (int i = 0; i < imageList.size(); i++) {
                if (imageList.get(i).size <= 2000) { //小图
                    if (imageList.get(i).size >= wantedSize) {
                        fileData.loadUrl = imageList.get(i).url;
                        fileData.qualitySize = imageList.get(i).size;
                        break;
                    }
                } else { //大图
                    if (i > 0) {
                        fileData.loadUrl = imageList.get(i - 1).url;
                        fileData.qualitySize = imageList.get(i - 1).size;
                        break;
                    }
                }
            }
            // If nothing matched, the last entry is used.
            if (fileData.loadUrl == null) {
                fileData.loadUrl = imageList.get(imageList.size() - 1).url;
                fileData.qualitySize = imageList.get(imageList.size()-1).size;
            }
        } else {
            // A null or empty list still leaves loadUrl non-null, so any later call returns at
            // once.
            fileData.loadUrl = "test";
        }
    }
}
