/*
 * Builds the remote URLs and local cache paths for stored files, and chooses which cached size of
 * an image to request. A path is /fid_secret+ext for the original, or sits under a /s<size> or
 * /q<size> folder for a normal or square cached size. The same path is appended to the farm URL
 * for the download and to the files cache directory for the local copy. getFitInImageUrl maps a
 * display box to one of the farm's cache sizes, and getCachedUrls then checks the disk and falls
 * back to a larger or smaller copy already cached.
 */
package com.dw.baseconfig.imageload;

import com.dw.baseconfig.engine.FileConfig;
import com.dw.beautyfit.dto.file.FarmData;
import com.dw.beautyfit.dto.file.FileData;
import com.dw.beautyfit.dto.file.FileType;
import com.dw.beautyfit.dto.file.PhotoCacheSize;
import com.dw.btime.module.qbb_fun.FileModel;
import com.dw.btime.module.qbb_fun.farm.FarmMgr;
import com.dw.btime.module.qbb_fun.imageloader.IImageUrl;
import com.dw.btime.module.qbb_fun.utils.FileDataUtils;
import com.dw.core.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class ImageUrlImpl implements IImageUrl {

    private static ImageUrlImpl instance;
    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static ImageUrlImpl getInstance () {
        if (instance == null) {
            synchronized (ImageUrlImpl.class) {
                if (instance == null) {
                    instance = new ImageUrlImpl();
                }
            }
        }

        return instance;
    }

    /**
     * Builds only the relative path, without host or cache root. Example: fid 42, secret ab,
     * extension .jpg and size 480 give /s480/42_ab.jpg, or /q480/42_ab.jpg with quality cache;
     * size 0 gives /42_ab.jpg. A null file type leaves the extension empty, and a type with no id
     * counts as 1000.
     */
    @Override
    public String getFileUrl(long fid, String secret, FileType fileType, int size, boolean isQualityCache, boolean forceOriginalExt) {
        String ext = "";
        String fmt;
        if (size == 0) {
            fmt = "/%d_%s%s";
        } else if (isQualityCache) {
            fmt = "/q%d/%d_%s%s";
        } else {
            fmt = "/s%d/%d_%s%s";
        }

        if (fileType != null) {
            int fileTypeId = fileType.getFileType() != null ? fileType.getFileType() : 1000;
            // For ids 2000 to 2999 and GIF, forceOriginalExt picks the thumbnail extension even
            // at size 0; for other ids it does so only when a size is given.
            if ((fileTypeId >= 2000 && fileTypeId < 3000) || fileTypeId == FileModel.FILE_TYPE_GIF) {
                if (forceOriginalExt) {
                    ext = fileType.getThumbExt();
                } else {
                    ext = fileType.getExt();
                }
            } else {
                if (forceOriginalExt && size != 0) {
                    ext = fileType.getThumbExt();
                } else {
                    ext = fileType.getExt();
                }
            }
        }

        return size == 0 ? String.format(fmt, fid, secret, ext) : String.format(fmt, size, fid, secret, ext);
    }


    /**
     * Returns the original file as {remote URL, local cache path}, or null when the file data, its
     * type id, its farm or its FileType is missing.
     */
    @Override
    public String[] getFileUrl(FileData fileData) {
        if (fileData != null && fileData.getFileType() != null) {
            FarmData farm = FarmMgr.getInstance().getFarm(fileData);
            if (farm == null) {
                return null;
            }
            FileType ft = FarmMgr.getInstance().getFileType(fileData.getFileType());
            if (ft == null) {
                return null;
            }
            String ext = ft.getExt();
            String suffix = String.format(Locale.getDefault(), "/%d_%s%s", fileData.getFid(), fileData.getSecret(), ext);
            String normalUrl = farm.getUrl() + suffix;
            String cacheUrl = getFileCacheFullPath(farm, suffix);
            return new String[]{normalUrl, cacheUrl};
        }
        return null;
    }


    @Override
    public String[] getFitInImageUrl(FileData fileData, int width, int height, boolean isGif, boolean isSquare) {
        if (fileData == null || fileData.getFileType() == null) {
            return null;
        }

        FarmData farmData = FarmMgr.getInstance().getFarm(fileData);
        if (farmData == null) {
            return null;
        }
        // Missing dimensions count as 0, so scaleToFit returns the box unchanged, and any non-zero
        // non-square size below exceeds the zero pixel count and falls back to the original.
        int originalWidth = fileData.getWidth() != null ? fileData.getWidth() : 0;
        int originalHeight = fileData.getHeight() != null ? fileData.getHeight() : 0;
        int[] newSize = scaleToFit(width, height, originalWidth, originalHeight);
        if (newSize != null) {
            width = newSize[0];
            height = newSize[1];
        }
        
        // Example: a 300x300 box on a 1200x800 image becomes 450x300 after scaleToFit, so 450 is
        // looked up among the cache sizes; a size of 0 stays 0 and means the original.
        int size = Math.max(width, height);
        int maxOriginalSize = Math.max(originalHeight, originalWidth);
        if (size != 0) {
            size = findCacheSize(farmData, size, isSquare, FileDataUtils.isLongImage(fileData), maxOriginalSize);
        }

        // A non-square size whose square exceeds the original pixel count falls back to the
        // original: size 480 on a 400x300 image gives 230400 against 120000, so size becomes 0.
        if (!isSquare && (size * size) > (originalWidth * originalHeight)) {
            size = 0;
        }

        if (FileDataUtils.isGIF(fileData) && !isGif) {
            size = 0;
        }

        // isSquare is passed as the quality-cache flag, which selects the /q folder, and isGif is
        // passed as forceOriginalExt.
        return getCachedUrls(farmData, fileData.getFid(), fileData.getSecret(), fileData.getFileType(), size, isSquare, isGif);
    }

    @Override
    public String[] getFitinImageUrl(FileData fileData, int width, int height, boolean isGif) {
        return getFitInImageUrl(fileData, width, height, isGif, false);
    }

    @Override
    public String[] getLargeImageUrl(FileData fileData) {
        return new String[0];
    }

    /**
     * The box is filled by the larger of the two ratios, capped at 1, so the result keeps the
     * original aspect and never exceeds the original. Example: 300x300 on 1200x800 gives ratios
     * 0.375 and 0.25, so 450x300; 2000x2000 on 1200x800 caps at 1, giving 1200x800.
     */
    private static int[] scaleToFit(float width, float height, int originalWidth, int originalHeight) {
        if (width == 0 || height == 0 || originalHeight == 0 || originalWidth == 0) {
            return new int[]{(int) width, (int) height};
        }
        float scale = Math.min(1, Math.max(height / originalHeight, width / originalWidth));
        return new int[]{(int) (originalWidth * scale), (int) (originalHeight * scale)};
    }

    /**
     * Slots: 0 is the download URL and 1 the cache path for the chosen size, 2 is right, larger or
     * smaller, 3 and 4 are the URL and path of a fallback copy already on disk, and 5 is the
     * chosen size as text. When the chosen file is cached or no fallback exists, slots 3 and 4
     * stay null and slot 2 stays right.
     */
    private String[] getCachedUrls(FarmData farmData, Long fid, String fileKey, Integer fileTypeId, int size, boolean isQualityCache, boolean forceOriginalExt) {
        if (fileTypeId == null || fid == null) {
            return null;
        }

        String[] urls = new String[6];
        FileType ft = FarmMgr.getInstance().getFileType(fileTypeId);

        if (size != 0) {
            ensureCacheDir(farmData, size, isQualityCache);
        }

        String path = getFileUrl(fid, fileKey, ft, size, isQualityCache, forceOriginalExt);
        urls[0] = farmData.getUrl() + path;
        urls[1] = getFileCacheFullPath(farmData, path);
        urls[2] = "right";
        urls[5] = Integer.toString(size);

        if (FileUtils.isFileExist(urls[1])) {
            return urls;
        }

        // A larger cached copy is preferred; the smaller search runs only when no larger one
        // exists.
        Integer fallbackSize = findLargerSize(farmData, fid, fileKey, ft, size, isQualityCache, forceOriginalExt);
        if (fallbackSize != null) {
            path = getFileUrl(fid, fileKey, ft, fallbackSize, isQualityCache, forceOriginalExt);
            urls[2] = "larger";
            urls[3] = farmData.getUrl() + path;
            urls[4] = getFileCacheFullPath(farmData, path);
        } else {
            fallbackSize = findSmallerSize(farmData, fid, fileKey, ft, size, isQualityCache, forceOriginalExt);
            if (fallbackSize != null) {
                path = getFileUrl(fid, fileKey, ft, fallbackSize, isQualityCache, forceOriginalExt);
                urls[2] = "smaller";
                urls[3] = farmData.getUrl() + path;
                urls[4] = getFileCacheFullPath(farmData, path);
            }
        }
        return urls;
    }


    /**
     * A file scope of 1 or more adds a scope folder between the cache root and the path; a null
     * farm, a null scope or a scope below 1 uses the root directly. Example: scope 2 and
     * /s480/42_ab.jpg give the cache root followed by /2/s480/42_ab.jpg.
     */
    public static String getFileCacheFullPath(FarmData farm, String path) {
        StringBuilder fullPath = new StringBuilder();
        if (farm != null) {
            int fileScope = 0;
            if (farm.getFileScope() != null) {
                fileScope = farm.getFileScope();
            }
            if (fileScope >= 1) {
                return FileConfig.getFilesCachePath() + File.separator + fileScope +  path;
            }
        }
        fullPath.append(FileConfig.getFilesCachePath()).append(path);
        return fullPath.toString();
    }


    /**
     * Scans from the end of the list and returns the first entry of the requested shape whose size
     * is at least size, skipping entries without a size. For a non-square, non-long image with
     * longest side over 2000, reaching a non-square entry at index 0 returns its size even when it
     * is below size. Returns 0, the original, when nothing matches or the list is null.
     */
    private static int findCacheSize(FarmData farmData, int size, boolean isSquare, boolean longImage, int origin) {
        ArrayList<PhotoCacheSize> lst = farmData.getCacheSizeList();
        int resize = 0;
        if (lst != null) {
            for (int i = lst.size() - 1; i >= 0; i--) {
                PhotoCacheSize pcs = lst.get(i);
                if (pcs == null || pcs.getSize() == null) {
                    continue;
                }
                if (isSquare) {
                    if (pcs.isSquare() && size <= pcs.getSize()) {
                        resize = pcs.getSize();
                        break;
                    }
                } else {
                    if (!pcs.isSquare() && size <= pcs.getSize()) {
                        resize = pcs.getSize();
                        break;
                    }
                    if (!longImage && origin > 2000 && !pcs.isSquare() && i == 0) {
                        resize = pcs.getSize();
                        break;
                    }
                }
            }
        }
        return resize;
    }

    private static void ensureCacheDir(FarmData farmData, int size, boolean isSquare) {
        if (size == 0) {
            return;
        }
        String sizeName;
        if (isSquare) {
            sizeName = "/q" + size;
        } else {
            sizeName = "/s" + size;
        }
        File fileDir = new File(getFileCacheFullPath(farmData, sizeName));
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
    }

    /**
     * Scans from the end for a same-shape copy on disk that is larger than size; a non-square
     * request then accepts a cached original as 0. Size 0 returns null at once, since nothing is
     * requested above the original.
     */
    private Integer findLargerSize(FarmData farmData, Long fid, String fileKey, FileType ft, int size, boolean isSquare, boolean forceOriginalExt) {
        if (size == 0) {
            return null;
        }
        ArrayList<PhotoCacheSize> lst = farmData.getCacheSizeList();
        if (lst != null) {
            for (int i = lst.size() - 1; i >= 0; i--) {
                PhotoCacheSize pcs = lst.get(i);
                if (pcs == null) {
                    continue;
                }
                if (isSquare) {
                    if (pcs.isSquare()) {
                        if ((size < pcs.getSize()) && FileUtils.isFileExist(getFileCacheFullPath(farmData, getFileUrl(fid, fileKey, ft, pcs.getSize(), true, forceOriginalExt)))) {
                            return pcs.getSize();
                        }
                    }
                } else {
                    if (!pcs.isSquare()) {
                        if ((size < pcs.getSize()) && FileUtils.isFileExist(getFileCacheFullPath(farmData, getFileUrl(fid, fileKey, ft, pcs.getSize(), false, forceOriginalExt)))) {
                            return pcs.getSize();
                        }
                    }
                }
            }
        }

        if (!isSquare) {
            if (FileUtils.isFileExist(getFileCacheFullPath(farmData, getFileUrl(fid, fileKey, ft, 0, false, forceOriginalExt)))) {
                return 0;
            }
        }
        return null;
    }

    /**
     * Scans from the start for a same-shape copy on disk smaller than size; when size is 0 any
     * same-shape copy on disk is accepted.
     */
    private Integer findSmallerSize(FarmData farmData, Long fid, String fileKey, FileType ft, int size, boolean isSquare, boolean forceOriginalExt) {
        ArrayList<PhotoCacheSize> lst = farmData.getCacheSizeList();
        if (lst != null) {
            for (int i = 0; i < lst.size(); i++) {
                PhotoCacheSize pcs = lst.get(i);
                if (pcs == null) {
                    continue;
                }
                if (isSquare) {
                    if (pcs.isSquare()) {
                        if ((size > pcs.getSize() || size == 0) && FileUtils.isFileExist(getFileCacheFullPath(farmData, getFileUrl(fid, fileKey, ft, pcs.getSize(), true, forceOriginalExt)))) {
                            return pcs.getSize();
                        }
                    }
                } else {
                    if (!pcs.isSquare()) {
                        if ((size > pcs.getSize() || size == 0) && FileUtils.isFileExist(getFileCacheFullPath(farmData, getFileUrl(fid, fileKey, ft, pcs.getSize(), false, forceOriginalExt)))) {
                            return pcs.getSize();
                        }
                    }
                }
            }
        }
        return null;
    }
}
