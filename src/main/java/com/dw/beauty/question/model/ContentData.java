/*
 * Carries one piece of content as a type code plus a data string, and can turn that string into a
 * FileModel on first request. The parsed FileModel is cached in a field and parcelled after type
 * and data, so a parsed file survives being passed between Android components.
 */
package com.dw.beauty.question.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dw.baseconfig.utils.GsonUtil;
import com.dw.btime.module.qbb_fun.FileModel;
import com.google.gson.Gson;

/**
 * 回答/追问对应的内容模型
 */
public class ContentData implements Parcelable {
    private int type;
    private String data;

    private FileModel file;

    public ContentData() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * 当 data 是 JSON 对象字符串时，懒解析为 FileModel
     */
    @Nullable
    public FileModel getFile() {
        // Parsing runs only when nothing is cached and data is non-empty, does not start with
        // "http", and is wrapped in braces. For example, "{...}" is parsed, while a URL or plain
        // text leaves file null and is checked again on every call.
        if (file == null && !TextUtils.isEmpty(data) && !data.startsWith("http") && data.startsWith("{") && data.endsWith("}")) {
            Gson gson = GsonUtil.createGson();
            file = gson.fromJson(data, FileModel.class);
        }
        return file;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.data);
        dest.writeParcelable(this.file, flags);
    }

    /**
     * Reads int, string, then FileModel, in the same order writeToParcel wrote them; changing one
     * side alone breaks unparcelling.
     */
    protected ContentData(Parcel in) {
        this.type = in.readInt();
        this.data = in.readString();
        this.file = in.readParcelable(FileModel.class.getClassLoader());
    }

    public static final Creator<ContentData> CREATOR = new Creator<ContentData>() {
        @Override
        public ContentData createFromParcel(Parcel source) {
            return new ContentData(source);
        }

        @Override
        public ContentData[] newArray(int size) {
            return new ContentData[size];
        }
    };
}
