/*
 * Represents a question both as parsed JSON and as a list row: it extends BaseItemModel, and
 * getItemType always returns ITEM_TYPE_QUESTION. It is Parcelable, so it can travel in an Intent.
 * The Parcel format covers every field plus the logTrackInfo inherited from BaseItemModel, read
 * and written in one fixed order. Only collect and collectNum can change after parsing, so a
 * collect action can be shown on the same object.
 */
package com.dw.beauty.question.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dw.baseconfig.adapter.delegate.BaseItemModel;

import java.util.List;

/**
 * A question as the server sends it; also handed between screens as the extra "QUESTION_MODEL".
 */
public class QuestionModel extends BaseItemModel implements Parcelable {
    private long id;
    private String title;
    private List<ContentData> contentDataList;
    private int answerNum;
    private int collectNum;
    private boolean collect;
    private long createTime;
    private String secret;
    private String userName;
    private String shareUrl;

    /**
     * Public no-arg constructor, usable by Gson when parsing; the Parcel constructor is protected.
     */
    public QuestionModel() {
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE_QUESTION;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<ContentData> getContentDataList() {
        return contentDataList;
    }

    public int getAnswerNum() {
        return answerNum;
    }

    public int getCollectNum() {
        return collectNum;
    }

    /**
     * Nothing links collectNum to collect. Collecting must set both, for example collect to true
     * and collectNum from 7 to 8.
     */
    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getSecret() {
        return secret;
    }

    public String getUserName() {
        return userName;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    protected QuestionModel(Parcel in) {
        id = in.readLong();
        title = in.readString();
        contentDataList = in.createTypedArrayList(ContentData.CREATOR);
        answerNum = in.readInt();
        collectNum = in.readInt();
        // A boolean travels as one byte: writeToParcel writes 1 or 0, and any non-zero byte reads
        // back as true.
        collect = in.readByte() != 0;
        createTime = in.readLong();
        secret = in.readString();
        userName = in.readString();
        shareUrl = in.readString();
        // logTrackInfo lives in BaseItemModel, so it is restored through its setter. It is the
        // last value read because writeToParcel writes it last.
        setLogTrackInfo(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads.
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeTypedList(contentDataList);
        dest.writeInt(answerNum);
        dest.writeInt(collectNum);
        dest.writeByte((byte) (collect ? 1 : 0));
        dest.writeLong(createTime);
        dest.writeString(secret);
        dest.writeString(userName);
        dest.writeString(shareUrl);
        dest.writeString(getLogTrackInfo());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QuestionModel> CREATOR = new Creator<QuestionModel>() {
        @Override
        public QuestionModel createFromParcel(Parcel in) {
            return new QuestionModel(in);
        }

        @Override
        public QuestionModel[] newArray(int size) {
            return new QuestionModel[size];
        }
    };
}
