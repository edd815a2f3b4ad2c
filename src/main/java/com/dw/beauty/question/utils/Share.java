/*
 * Builds and shows a share panel through one process-wide Share object. Builder collects the
 * buttons, listener, share data and view. build() creates a new SharePopupView from them and
 * stores it on the singleton, replacing any earlier panel, and show() displays the most recently
 * built one. The singleton also holds a Bitmap that is recycled when cleared with null.
 */
package com.dw.beauty.question.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.dw.baseconfig.model.ShareModel;
import com.dw.beauty.question.dialog.OnShareClickListener;
import com.dw.beauty.question.dialog.SharePopupView;
import com.dw.beauty.question.model.ShareType;

import java.util.ArrayList;
import java.util.List;

public class Share {
    private Bitmap shareBitmap;

    public SharePopupView getSharePopupView() {
        return sharePopupView;
    }

    public void setSharePopupView(SharePopupView sharePopupView) {
        this.sharePopupView = sharePopupView;
    }

    private SharePopupView sharePopupView;

    public Bitmap getShareBitmap() {
        return shareBitmap;
    }

    public void setShareBitmap(Bitmap shareBitmap) {
        // Passing null recycles the held bitmap unless it is already recycled, so nothing may draw
        // it afterward. Passing a new bitmap replaces the old one without recycling it.
        if (shareBitmap == null) {
            if (this.shareBitmap != null && !this.shareBitmap.isRecycled()) {
                this.shareBitmap.recycle();
            }

        }
        this.shareBitmap = shareBitmap;
    }

    private static Share shareInstance;

    /**
     * The instance is created on first call, without synchronization.
     */
    public static Share getInstance() {

        if (shareInstance == null) {
            shareInstance = new Share();

        }
        return shareInstance;
    }

    private Share() {

    }

    public void show() {
        // Does nothing until build() has stored a panel.
        if (sharePopupView != null) {
            sharePopupView.show();
        }
    }

    public static class Builder {
        private Context context;

        public Builder(Context context) {
            this.context = context;
            // Starts empty, so skipping setShareType gives the panel an empty button list.
            shareTypes = new ArrayList<>();
        }

        private List<ShareType> shareTypes;
        private OnShareClickListener listener;
        private ShareModel shareModel;
        private View shareView;

        /**
         * Appends five buttons in this order and leaves SHARE_DOWNLOAD out; calling it twice adds
         * each one again.
         */
        public Builder setShareType() {
            shareTypes.add(ShareType.SHARE_WEIXIN);
            shareTypes.add(ShareType.SHARE_CIRCLE);
            shareTypes.add(ShareType.SHARE_WEIBO);
            shareTypes.add(ShareType.SHARE_PHOTO);
            shareTypes.add(ShareType.SHARE_URL);
            return this;
        }

        public Builder setOnShareClickListener(OnShareClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setShareModel(ShareModel shareModel) {
            this.shareModel = shareModel;
            return this;
        }

        public Builder setShareView(View shareView) {
            this.shareView = shareView;
            return this;
        }

        public Share build() {
            // Every build returns the same Share, so a second build replaces the panel that show()
            // uses.
            Share share = Share.getInstance();
            SharePopupView sharePopupView = new SharePopupView(context);
            sharePopupView.setShareType(shareTypes);//设置要展示的分享按钮
            sharePopupView.setOnShareClickListener(listener);
            sharePopupView.setShareModel(shareModel);
            sharePopupView.setShareView(shareView);
            share.setSharePopupView(sharePopupView);
            return share;
        }
    }

}
