/*
 * Request body for posting a comment or a reply. Most fields have only setters, because the object
 * is filled in and then serialized. itemId is the only field read back.
 */
package com.dw.beauty.question.model;

import java.util.List;

/**
 * Body of /beauty/comment/add and /beauty/reply/add.
 */
public class CommentAddRequest {
    private long itemId;
    private int itemType;
    private List<ContentData> contentDataList;
    /**
     * cid, uidTo and replyTo stay 0 unless they are set, so a plain comment carries zeros for
     * them.
     */
    private long cid;
    private long uidTo;
    private long replyTo;

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setContentDataList(List<ContentData> contentDataList) {
        this.contentDataList = contentDataList;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public void setUidTo(long uidTo) {
        this.uidTo = uidTo;
    }

    public void setReplyTo(long replyTo) {
        this.replyTo = replyTo;
    }
}
