package com.dw.baseconfig.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dw.baseconfig.imageload.ImageLoader2Utils;
import com.dw.baseconfig.imageload.ImageUrlImpl;
import com.dw.beautyfit.dto.file.FileData;
import com.dw.btime.module.qbb_fun.FileModel;
import com.dw.btime.module.qbb_fun.utils.FileDataUtils;
import com.dw.core.imageloader.request.target.ITarget;
import com.dw.core.utils.ScreenUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Image descriptions the server sends (a URL, a FileModel JSON with its quality list, or a
 * FileData JSON on a farm) as FileModels the image loader takes.
 */
public class ImageUtils {

    /**
     * Never null; w and h are the size it is shown at.
     */
    public static FileModel getFileModel(String image, int w, int h) {
        FileModel fileModel = null;
        if (!TextUtils.isEmpty(image)) {
            String text = image.trim();
            if (text.startsWith("{") && text.endsWith("}")) {
                fileModel = fromJson(text, w, h);
            } else {
                fileModel = new FileModel(text, !text.startsWith("http://") && !text.startsWith("https://"));
            }
        }
        if (fileModel == null) {
            fileModel = new FileModel("", false);
        }
        fileModel.displayWidth = w;
        fileModel.displayHeight = h;
        return fileModel;
    }

    private static FileModel fromJson(String json, int w, int h) {
        try {
            JsonObject object = JsonParser.parseString(json).getAsJsonObject();
            if (object.has("fid")) {
                FileData fileData = FileDataUtils.createFileData(json);
                String[] urls = ImageUrlImpl.getInstance().getFitinImageUrl(fileData, w, h, false);
                return urls != null && urls.length > 0 ? new FileModel(urls[0], false) : null;
            }
            return GsonUtil.createGson().fromJson(object, FileModel.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Loads an avatar at sizeDp square, cropped to fill, into the target.
     */
    public static void getAvatar(Context context, String avatar, int sizeDp, ITarget target) {
        int size = ScreenUtils.dp2px(context, sizeDp);
        FileModel fileModel = getFileModel(avatar, size, size);
        fileModel.fitType = 2;
        ImageLoader2Utils.loadImage(context, fileModel, target);
    }
}
