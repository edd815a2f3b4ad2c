/*
 * Names the on-disk cache files for one FileModel's image-loader requests. Each name is an MD5 of
 * the model's fid plus qualitySize, or of loadUrl when fid is empty, so a different quality picked
 * by ImageSizeUtils.getImageUrl lands in a different file. getOriginalCacheFilePath computes the
 * path of the downloaded original and keeps it in a field. getResultCacheFilePath builds the
 * processed file's name from that stored base, so for one request it should run after the original
 * lookup. The model is fixed at construction, so each instance serves one model.
 */
package com.dw.btime.module.qbb_fun.imageloader;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dw.btime.module.qbb_fun.FileModel;
import com.dw.core.imageloader.SimpleImageLoader;
import com.dw.core.imageloader.interceptor.ICacheInterceptor;
import com.dw.core.imageloader.request.Request;
import com.dw.core.imageloader.request.image.BitmapRequest;
import com.dw.core.imageloader.request.video.VideoThumbnailRequest;
import com.dw.core.utils.BitmapUtils;
import com.dw.core.utils.FileUtils;
import com.dw.core.utils.MD5Digest;
import com.dw.core.utils.UriUtils;

import java.io.File;

public class NewCacheInterceptor implements ICacheInterceptor {
    /**
     * Holds the last path from getOriginalCacheFilePath. It stays null for resource URIs, file
     * URIs and caught failures, which sends getResultCacheFilePath down its hashing branch.
     */
    private String originalCachePath;
    private FileModel fileModel ;

    public NewCacheInterceptor(FileModel fileModel){
        this.fileModel = fileModel;
    }

    @Nullable
    @Override
    public String getOriginalCacheFilePath(Request request) {
        // Cleared first so a path left from an earlier request never feeds the result name of this
        // one.
        originalCachePath = null;
        if (request != null && request.getUri() != null) {
            // Resource URIs get no cache file at all.
            if (UriUtils.isResourceUri(request.getUri())) {
                return null;
            }
            Context context = SimpleImageLoader.getApplicationContext();
            if (request instanceof BitmapRequest) {
                // Local files are read in place: the URI string itself is returned as the path,
                // and the field stays null.
                if (UriUtils.isFileUri(request.getUri())) {
                    return request.getUri().toString();
                }
                File dir = getDefaultCacheDir(context);
                try {
                    String type = FileUtils.getFileType(request.getUri().toString());
                    MD5Digest md5 = new MD5Digest();
                    String name;
                    // Example: fid "42" with qualitySize 800 hashes the string "42800". The
                    // extension taken from the URI is appended after the hash.
                    if(TextUtils.isEmpty(fileModel.fid)) {
                         name = md5.md5crypt(fileModel.loadUrl) + type;
                    }else{
                         name = md5.md5crypt( fileModel.fid+fileModel.qualitySize) + type;
                    }
                    File f = new File(dir, name);
                    originalCachePath = f.getAbsolutePath();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (request instanceof VideoThumbnailRequest) {
                File dir = getDefaultCacheDir(context);
                try {
                    MD5Digest md5 = new MD5Digest();
                    String name;
                    if(TextUtils.isEmpty(fileModel.fid)){
                         // Thumbnail type and time are part of the key, so frames taken at
                         // different times of one video are cached apart. Thumbnails are always
                         // named .jpg.
                         name = md5.md5crypt(fileModel.loadUrl + "_" + ((VideoThumbnailRequest) request).getThumbType() + "_" + ((VideoThumbnailRequest) request).getTime()) + ".jpg";
                    }else{
                         name = md5.md5crypt(fileModel.fid+ fileModel.qualitySize + "_" + ((VideoThumbnailRequest) request).getThumbType() + "_" + ((VideoThumbnailRequest) request).getTime()) + ".jpg";
                    }
                    File f = new File(dir, name);
                    originalCachePath = f.getAbsolutePath();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                File dir = getDefaultCacheDir(context);
                try {
                    String type = FileUtils.getFileType(request.getUri().toString());
                    // For other request kinds only .png is kept; an empty or any other extension
                    // is stored as .jpg.
                    if(TextUtils.isEmpty(type) || !(".png".equals(type.toLowerCase()))) {
                        type = ".jpg";
                    }
                    MD5Digest md5 = new MD5Digest();
                    String name;
                    if(TextUtils.isEmpty(fileModel.fid)) {
                         name = md5.md5crypt(fileModel.loadUrl) + type;
                    }else{
                         name = md5.md5crypt(fileModel.fid + fileModel.qualitySize) + type;
                    }

                    File f = new File(dir, name);
                    originalCachePath = f.getAbsolutePath();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A null here means a failure was caught while building the name.
            return originalCachePath;
        }
        return null;
    }

    @Nullable
    @Override
    public String getResultCacheFilePath(Request request) {
        // Absent and resource URIs give null, as in the original lookup.
        if (request != null && request.getUri() != null) {
            if (UriUtils.isResourceUri(request.getUri())) {
                return null;
            }
            Context context = SimpleImageLoader.getApplicationContext();
            if (request instanceof BitmapRequest) {
                File dir = getDefaultCacheDir(context);
                String name = null;
                try {
                    // Without a stored original (local file, caught failure or no earlier call),
                    // the name is rebuilt from the model hash, the request type, width, height,
                    // extension and crop rect.
                    if (TextUtils.isEmpty(originalCachePath)) {
                        String type = FileUtils.getFileType(request.getUri().toString());
                        MD5Digest md5 = new MD5Digest();
                        String rectStr = BitmapUtils.getRectFStr(request.getRect());
                        if(TextUtils.isEmpty(fileModel.fid)) {
                             name = md5.md5crypt(fileModel.loadUrl) + "_" +
                                    ((BitmapRequest) request).getType() + "_" +
                                    request.getWidth() + "_" +
                                    request.getHeight() + type+rectStr;
                        }else{
                             name = md5.md5crypt(fileModel.fid + fileModel.qualitySize) + "_" +
                                    ((BitmapRequest) request).getType() + "_" +
                                    request.getWidth() + "_" +
                                    request.getHeight() + type+rectStr;
                        }
                        File f = new File(dir, name);
                        String filePath = f.getAbsolutePath();
                        return filePath;
                    } else {
                        // Otherwise the original's file name without its extension becomes the
                        // base. For example, original abc.png with width 200 and height 100
                        // becomes abc_T_200_100.png plus the rect string, where T is the request
                        // type.
                        int dotIndex = originalCachePath.lastIndexOf('.');
                        String type = null;
                        if (dotIndex >= 0) {
                            type = originalCachePath.substring(dotIndex);
                        }
                        // Unlike the hashing branch above, which keeps whatever extension the URI
                        // gives, this branch keeps only .png and maps everything else to .jpg.
                        if(TextUtils.isEmpty(type) || !(".png".equals(type.toLowerCase()))) {
                            type = ".jpg";
                        }
                        String tmpName = new File(originalCachePath.substring(0,dotIndex)).getName();
                        // As in the branch above, the rect string is appended so different
                        // crops of one size get separate files.
                        name = tmpName + "_" +
                                ((BitmapRequest) request).getType() + "_" +
                                request.getWidth() + "_" +
                                request.getHeight() + type + BitmapUtils.getRectFStr(request.getRect());
                        File f = new File(dir, name);
                        return f.getAbsolutePath();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }

            } else if (request instanceof VideoThumbnailRequest) {
                // Thumbnails share the original's path. This call also overwrites the stored
                // original path.
                return getOriginalCacheFilePath(request);
            } else {
                File dir = getDefaultCacheDir(context);
                try {
                    // Same scheme as the bitmap branch, but without request type or rect:
                    // hash_width_height followed by .png or .jpg.
                    if (TextUtils.isEmpty(originalCachePath)) {
                        String type = FileUtils.getFileType(request.getUri().toString());
                        if(TextUtils.isEmpty(type) || !(".png".equals(type.toLowerCase()))) {
                            type = ".jpg";
                        }
                        MD5Digest md5 = new MD5Digest();
                        String name;
                        if(TextUtils.isEmpty(fileModel.fid)) {
                            name = md5.md5crypt(fileModel.loadUrl) +
                                    "_" + request.getWidth() +
                                    "_" + request.getHeight() +type;
                        }else{
                             name = md5.md5crypt(fileModel.fid + fileModel.qualitySize) +
                                    "_" + request.getWidth() +
                                    "_" + request.getHeight() +type;
                        }
                        File f = new File(dir, name);
                        String filePath = f.getAbsolutePath();
                        return filePath;
                    } else {
                        int dotIndex = originalCachePath.lastIndexOf('.');
                        String type = null;
                        if (dotIndex >= 0) {
                            type = originalCachePath.substring(dotIndex);
                        }
                        if(TextUtils.isEmpty(type) || !(".png".equals(type.toLowerCase()))) {
                            type = ".jpg";
                        }
                        String name = new File(originalCachePath.substring(0,dotIndex)).getName()+
                                "_" + request.getWidth() +
                                "_" + request.getHeight() + type;
                        File f = new File(dir, name);
                        return f.getAbsolutePath();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Uses the app-specific external files directory when external storage is emulated. Otherwise
     * it uses an ImageCache folder under the internal cache dir, which is not created here.
     */
    public static File getDefaultCacheDir(Context context) {
        if(Environment.isExternalStorageEmulated()) {
            return context.getExternalFilesDir("ImageCache");
        } else {
            File f = new File(context.getCacheDir(), "ImageCache");
            return f;
        }
    }
}
