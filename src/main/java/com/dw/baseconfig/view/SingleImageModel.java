/*
 * Holds one image's path, size, date, id, picked flag, upload status and attached file objects,
 * and carries it between Android components as a Parcelable. A model is created empty, copied from
 * another model, or rebuilt from a Parcel through CREATOR, which reads the fields in the same
 * order writeToParcel writes them. Equality and image matching both go by path.
 */
package com.dw.baseconfig.view;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dw.beautyfit.dto.file.FileData;
import com.dw.btime.module.qbb_fun.FileModel;

public class SingleImageModel implements Parcelable {
    /**
     * Values for loadStatus; a new model starts at STATUS_UPLOADING.
     */
    public static final int STATUS_UPLOADING = 1;
    public static final int STATUS_UPLOAD_SUCCESS = 2;
    public static final int STATUS_UPLOAD_FAILED = 3;

    public String path;
    public boolean isPicked;
    public long date;
    public long id;
    public int width;
    public int height;
    public int loadStatus = STATUS_UPLOADING;
    public int loadId;
    public FileModel fileModel;
    public FileData fileData;

    public SingleImageModel() {

    }

    /**
     * Field-by-field copy; a null source leaves the defaults, with loadStatus at STATUS_UPLOADING.
     * The two object fields are assigned as references, so both models share the same fileModel
     * and fileData.
     */
    public SingleImageModel(SingleImageModel imageModel) {
        if (imageModel != null) {
            this.path = imageModel.path;
            this.isPicked = imageModel.isPicked;
            this.date = imageModel.date;
            this.id = imageModel.id;
            this.width = imageModel.width;
            this.height = imageModel.height;
            this.loadStatus = imageModel.loadStatus;
            this.loadId = imageModel.loadId;
            this.fileModel = imageModel.fileModel;
            this.fileData = imageModel.fileData;
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing the order in one
     * method without the other shifts every later value. The boolean travels as a byte, 1 for
     * true.
     */
    protected SingleImageModel(Parcel in) {
        path = in.readString();
        isPicked = in.readByte() != 0;
        date = in.readLong();
        id = in.readLong();
        width = in.readInt();
        height = in.readInt();
        loadStatus = in.readInt();
        loadId = in.readInt();
        fileModel = in.readParcelable(FileModel.class.getClassLoader());
        fileData = (FileData) in.readSerializable();
    }

    /**
     * Compares paths ignoring case, while equals compares them case-sensitively.
     */
    public boolean isThisImage(String path) {
        return (this.path.equalsIgnoreCase(path));
    }

    /**
     * Equal only when the other model has a non-empty path that matches this path exactly; all
     * other fields are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof SingleImageModel) {
            if (TextUtils.isEmpty(((SingleImageModel) o).path))
                return false;
            else
                return ((SingleImageModel) o).path.equals(this.path);
        } else {
            return false;
        }
    }

    public static final Creator<SingleImageModel> CREATOR = new Creator<SingleImageModel>() {
        @Override
        public SingleImageModel createFromParcel(Parcel in) {
            return new SingleImageModel(in);
        }

        @Override
        public SingleImageModel[] newArray(int size) {
            return new SingleImageModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeByte((byte) (isPicked ? 1 : 0));
        dest.writeLong(date);
        dest.writeLong(id);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(loadStatus);
        dest.writeInt(loadId);
        dest.writeParcelable(fileModel, flags);
        dest.writeSerializable(fileData);
    }
}
