/*
 * Models a comment and its first replies as parsed from JSON. The like flag and likeNum have
 * setters, so a like can be shown at once without reloading. openReply is a client-side flag only.
 * The nested CommentReplyModel is Parcelable, writing and reading its fields in one fixed order,
 * so a reply can travel inside an Intent or Bundle.
 */
package com.dw.beauty.question.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A comment on an answer (itemType 1) or an article (itemType 2) with its first replies;
 * moreReply tells that the comment has more replies than sent. openReply is client state.
 */
public class CommentModel {
    private long id;
    private long itemId;
    private int itemType;
    private long uid;
    private String userName;
    private String userAvatar;
    private long createTime;
    private List<ContentData> contentDataList;
    /**
     * Nothing here ties like to likeNum. Whoever toggles the flag must also change the count:
     * liking moves like from false to true and likeNum from 4 to 5.
     */
    private int likeNum;
    private boolean like;
    /**
     * setReplyList lets the first replies be swapped for another list of the same comment's
     * replies.
     */
    private List<CommentReplyModel> replyList;
    private boolean moreReply;
    /**
     * Transient, and Gson by default neither reads nor writes transient fields, so a freshly
     * parsed comment always starts with openReply false.
     */
    private transient boolean openReply;

    public long getId() {
        return id;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public int getItemType() {
        return itemType;
    }

    public long getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public long getCreateTime() {
        return createTime;
    }

    public List<ContentData> getContentDataList() {
        return contentDataList;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public List<CommentReplyModel> getReplyList() {
        return replyList;
    }

    public void setReplyList(List<CommentReplyModel> replyList) {
        this.replyList = replyList;
    }

    public boolean isMoreReply() {
        return moreReply;
    }

    public boolean isOpenReply() {
        return openReply;
    }

    public void setOpenReply(boolean openReply) {
        this.openReply = openReply;
    }

    /**
     * A reply under comment cid; replyTo is the id of the reply it answers (0 when it answers the
     * comment) and userToName the name of the user it answers.
     */
    public static class CommentReplyModel implements Parcelable {
        private long id;
        private long cid;
        private long uid;
        private String userName;
        private String userAvatar;
        private long createTime;
        private List<ContentData> contentDataList;
        private long replyTo;
        private String userToName;

        /**
         * Public no-arg constructor for building a reply on the client; every field stays 0 or
         * null until its setter runs.
         */
        public CommentReplyModel() {
        }

        public long getId() {
            return id;
        }

        public long getCid() {
            return cid;
        }

        public void setCid(long cid) {
            this.cid = cid;
        }

        public long getUid() {
            return uid;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserAvatar() {
            return userAvatar;
        }

        public long getCreateTime() {
            return createTime;
        }

        public List<ContentData> getContentDataList() {
            return contentDataList;
        }

        public long getReplyTo() {
            return replyTo;
        }

        public String getUserToName() {
            return userToName;
        }

        /**
         * Parcel has no field names, so this must read in exactly the order writeToParcel writes.
         * Changing one side without the other makes every later field read from the wrong
         * position.
         */
        protected CommentReplyModel(Parcel in) {
            id = in.readLong();
            cid = in.readLong();
            uid = in.readLong();
            userName = in.readString();
            userAvatar = in.readString();
            createTime = in.readLong();
            // Needs ContentData.CREATOR to rebuild each element; yields null when a null list was
            // written.
            contentDataList = in.createTypedArrayList(ContentData.CREATOR);
            replyTo = in.readLong();
            userToName = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Same order as the Parcel constructor reads.
            dest.writeLong(id);
            dest.writeLong(cid);
            dest.writeLong(uid);
            dest.writeString(userName);
            dest.writeString(userAvatar);
            dest.writeLong(createTime);
            // writeTypedList writes a length, or a null marker, and then each element through
            // ContentData's own writeToParcel.
            dest.writeTypedList(contentDataList);
            dest.writeLong(replyTo);
            dest.writeString(userToName);
        }

        @Override
        public int describeContents() {
            // 0 means the contents hold no file descriptors.
            return 0;
        }

        /**
         * Android finds this static field by name when it rebuilds a reply from a Parcel, so it
         * must keep this name and stay public.
         */
        public static final Creator<CommentReplyModel> CREATOR = new Creator<CommentReplyModel>() {
            @Override
            public CommentReplyModel createFromParcel(Parcel in) {
                return new CommentReplyModel(in);
            }

            @Override
            public CommentReplyModel[] newArray(int size) {
                // Only allocates an empty array; the caller fills the elements.
                return new CommentReplyModel[size];
            }
        };
    }
}
