/*
 * Describes one media file so it can be passed between Android components. It holds the server's
 * fields (id, type code, size, URLs, and per-quality image, video and audio lists) plus
 * client-side extras such as the URL to load, the display size and the video start position.
 * writeToParcel and the Parcel constructor must write and read the same fields in the same order,
 * with nested QualityModel lists going through QualityModel.CREATOR. A new field has to be added
 * at the same position in both.
 */
package com.dw.btime.module.qbb_fun;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FileModel implements Parcelable {

    /**
     * Codes are grouped by their thousands digit: 1000s for image formats, 2000s for video formats
     * and 3000s for audio formats, going by the names.
     */
    public static final int FILE_TYPE_JPG = 1001;
    public static final int FILE_TYPE_BMP = 1002;
    public static final int FILE_TYPE_PNG = 1003;
    public static final int FILE_TYPE_GIF = 1004;
    public static final int FILE_TYPE_LIVE_PHOTO = 1005;
    public static final int FILE_TYPE_WEBP = 1006;
    public static final int FILE_TYPE_PNG_UNKNOW = 1009;
    public static final int FILE_TYPE_MP4 = 2001;
    public static final int FILE_TYPE_3GPP = 2002;
    public static final int FILE_TYPE_3GP = 2003;
    public static final int FILE_TYPE_MOV = 2004;
    public static final int FILE_TYPE_MP3 = 3001;
    public static final int FILE_TYPE_M4A = 3002;
    public static final int FILE_TYPE_ACC = 3003;
    public static final int FILE_TYPE_AMR = 3004;


    public static final Creator<FileModel> CREATOR = new Creator<FileModel>() {
        @Override
        public FileModel createFromParcel(Parcel in) {
            return new FileModel(in);
        }

        @Override
        public FileModel[] newArray(int size) {
            return new FileModel[size];
        }
    };

    /**
     * Every value is read back at the same position it was written. Skipping or reordering one
     * would shift all later fields. Each boolean is a single byte, and any nonzero value means
     * true.
     */
    protected FileModel(Parcel in) {
        fid = in.readString();
        type = in.readInt();
        width = in.readInt();
        height = in.readInt();
        url = in.readString();
        summaryUrl = in.readString();
        // A list written as null by writeTypedList comes back as null rather than empty, so code
        // reading these lists must still check for null.
        imageList = in.createTypedArrayList(QualityModel.CREATOR);
        videoList = in.createTypedArrayList(QualityModel.CREATOR);
        audioList = in.createTypedArrayList(QualityModel.CREATOR);
        loadUrl = in.readString();
        fitType = in.readInt();
        requestTag = in.readInt();
        fileSize = in.readInt();
        displayWidth = in.readInt();
        displayHeight = in.readInt();
        qualitySize = in.readInt();
        isLocal = in.readByte() != 0;
        isVideo = in.readByte() != 0;
        startPos = in.readInt();
    }

    public FileModel() {
    }

    /**
     * Sets only the path to load and whether it is local, for example a file path with isLocal
     * true. Every other field keeps its default of 0, null or false.
     */
    public FileModel(String loadUrl, boolean isLocal) {
        this.loadUrl = loadUrl;
        this.isLocal = isLocal;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fid);
        dest.writeInt(type);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(url);
        dest.writeString(summaryUrl);
        dest.writeTypedList(imageList);
        dest.writeTypedList(videoList);
        dest.writeTypedList(audioList);
        dest.writeString(loadUrl);
        dest.writeInt(fitType);
        dest.writeInt(requestTag);
        dest.writeInt(fileSize);
        dest.writeInt(displayWidth);
        dest.writeInt(displayHeight);
        dest.writeInt(qualitySize);
        // Each boolean goes out as one byte, 1 or 0, which the constructor turns back into a
        // boolean with its != 0 check.
        dest.writeByte((byte) (isLocal ? 1 : 0));
        dest.writeByte((byte) (isVideo ? 1 : 0));
        dest.writeInt(startPos);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    public String fid;
    public int type;
    public int width;
    public int height;
    public String url;
    public String summaryUrl;
    public List<QualityModel> imageList;
    public List<QualityModel> videoList;
    public List<QualityModel> audioList;

    // extra
    public String loadUrl;
    public int fitType;
    public int requestTag;
    public int fileSize;
    public int displayWidth;
    public int displayHeight;
    // 表示当前url的质量等级
    public int qualitySize;
    // 是url是否是本地路径
    public boolean isLocal = false;
    public boolean isVideo = false;
    public int startPos = 0; //视频播放位置

    /**
     * One quality variant of a file, pairing a URL with its size level. It is parcelled as url
     * first, then size, in both directions.
     */
    public static class QualityModel implements Parcelable {

        public static final Creator<QualityModel> CREATOR = new Creator<QualityModel>() {
            @Override
            public QualityModel createFromParcel(Parcel in) {
                return new QualityModel(in);
            }

            @Override
            public QualityModel[] newArray(int size) {
                return new QualityModel[size];
            }
        };

        public String url;
        public int size;

        protected QualityModel(Parcel in) {
            url = in.readString();
            size = in.readInt();
        }

        public QualityModel() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
            dest.writeInt(size);
        }
    }

}
