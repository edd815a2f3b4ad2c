/*
 * Bottom popup that lays share targets out in a grid of two rows of three and turns a tapped
 * target into a share action. Callers set the types, model, capture view and listener before the
 * content is initialized. initPopupContent then splits the types into rows and wires each row's
 * adapter back to onClick with an index into the full list. onClick normalizes the model's text
 * and image, then starts a share activity, opens the photo screen with a bitmap kept in the Share
 * singleton, or copies the URL. dismiss releases the action and the captured view.
 */
package com.dw.beauty.question.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.adapter.OnItemClickListener;
import com.dw.baseconfig.model.ShareModel;
import com.dw.baseconfig.utils.BTViewUtils;
import com.dw.baseconfig.utils.CommonUI;
import com.dw.baseconfig.view.btwebview.WebViewEx;
import com.dw.baseconfig.window.BottomPopupView;
import com.dw.baseconfig.window.PopupInfo;
import com.dw.baseconfig.window.PopupType;
import com.dw.beauty.question.R;
import com.dw.beauty.question.adapter.ShareAdapter;
import com.dw.beauty.question.answer.ShareQuestionPhotoActivity;
import com.dw.beauty.question.model.ShareType;
import com.dw.beauty.question.utils.Share;
import com.dw.core.utils.ScreenUtils;
import com.dw.share.ShareAction;
import com.dw.share.ShareMainActivity;
import com.dw.share.obj.BitmapObject;
import com.dw.share.obj.TextObject;
import com.dw.share.obj.WebObject;

import java.util.ArrayList;
import java.util.List;

/**
 * @Desc 分享弹窗
 */
public class SharePopupView extends BottomPopupView {

    /**
     * Filled only through setShareType, which appends, so calling it twice keeps both batches; the
     * row split and onClick both index this list.
     */
    private List<ShareType> shareTypes = new ArrayList<>();

    private ShareAdapter topAdapter;
    private ShareAdapter bottomAdapter;
    private RecyclerView topRecyclerView, bottomRecyclerView;
    private View dividerView;

    private ShareModel shareModel;

    private ShareAction shareAction;
    private View shareView;
    private OnShareClickListener shareClickListener;

    /**
     * Upper bound for captureView's bitmap height, one and a half screen heights; a 2000 px tall
     * screen gives 3000.
     */
    private int maxCaptureHeight;
    /**
     * The rows are subList views over shareTypes, not copies.
     */
    private List<List<ShareType>> shareRows;

    public SharePopupView(@NonNull Context context) {
        super(context);
        // The popup is anchored at the bottom, and dragging it does not dismiss it.
        popupInfo = new PopupInfo();
        popupInfo.popupType = PopupType.Bottom;
        popupInfo.enableDrag = false;
        // An action exists from construction, so dismiss can unregister it even when no target was
        // tapped.
        shareAction = new ShareAction();
        maxCaptureHeight = (int) (ScreenUtils.getScreenHeight(context) * 1.5f);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_share;
    }

    @Override
    public void initPopupContent() {
        super.initPopupContent();
        topRecyclerView = findViewById(R.id.rv_share_1);
        bottomRecyclerView = findViewById(R.id.rv_share_2);
        dividerView = findViewById(R.id.line_divider);

        //取消按钮
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AopLog.autoLog(v);
                dismiss();
            }
        });

        //设置布局管理器
        topRecyclerView.setLayoutManager(new GridLayoutManager(topRecyclerView.getContext(), 3));
        bottomRecyclerView.setLayoutManager(new GridLayoutManager(bottomRecyclerView.getContext(), 3));

        //一行三个分割item
        shareRows = splitIntoRows(shareTypes);

        //动态收缩-如果只有一行则不显示第二行
        if (shareRows.size() < 2) {
            BTViewUtils.setViewGone(bottomRecyclerView);
            BTViewUtils.setViewGone(dividerView);
            initTopRow();
        } else {
            BTViewUtils.setViewVisible(bottomRecyclerView);
            BTViewUtils.setViewVisible(dividerView);
            initTopRow();
            bottomAdapter = new ShareAdapter(shareRows.get(1), 0);
            bottomRecyclerView.setAdapter(bottomAdapter);
            bottomAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int i) {
                    SharePopupView.this.onClick(view, i + 3);
                }
            });
        }
    }

    /**
     * Needs at least one row because it reads row 0; top-row positions equal shareTypes indices.
     */
    private void initTopRow() {
        topAdapter = new ShareAdapter(shareRows.get(0), 0);
        topRecyclerView.setAdapter(topAdapter);
        topAdapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(View view, int i) {
                SharePopupView.this.onClick(view, i);
            }
        });
    }

    /**
     * index is a position in shareTypes, not in a row. The listener hears every tap, before any
     * early return.
     */
    public void onClick(@NonNull View paramView, int index) {
        ShareType type = shareTypes.get(index);
        if (this.shareClickListener != null) {
            this.shareClickListener.onClickShare(type);
        }
        // A photo share of a WebViewEx page needs a bitmap already held by the Share singleton.
        // Without one, the method returns here, leaving the popup open and nothing shared.
        if ((type == ShareType.SHARE_PHOTO) && ((this.shareView instanceof WebViewEx)) && (Share.getInstance().getShareBitmap() == null)) {
            return;
        }
        // A fresh action for each tap, so a share does not carry the previous tap's platform or
        // payload.
        shareAction = new ShareAction();
        // Text is normalized in the shared model itself. Empty content becomes one space, and
        // content longer than 40 characters keeps only its first 40, so 55 characters keep indices
        // 0 to 39.
        if (TextUtils.isEmpty(shareModel.getShareContent())) {
            shareModel.setShareContent(" ");
        } else if (shareModel.getShareContent().length() > 40) {
            shareModel.setShareContent(this.shareModel.getShareContent().substring(0, 40));
        }
        // When there is no bitmap, the app share icon is used and the image URL is set to
        // "question" to mark that the icon was substituted; the SHARE_WEIBO case tests that
        // marker.
        if (shareModel.getShareBitmap() == null) {
            shareModel.setShareImageUrl("question");
            shareModel.setShareBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.app_icon_share));
        }
        // Built from the normalized model and used only by the first two cases.
        WebObject localWebObject = new WebObject(shareModel.getShareUrl(), shareModel.getShareTitle(), shareModel.getShareContent(), shareModel.getShareBitmap());
        switch (type) {
            case SHARE_WEIXIN: {
                this.shareAction.setPlatform(16).withWeb(localWebObject);
                ShareMainActivity.startShare((Activity) getContext(), this.shareAction, false);
                break;
            }
            case SHARE_CIRCLE: {
                this.shareAction.setPlatform(17).withWeb(localWebObject);
                ShareMainActivity.startShare((Activity) getContext(), this.shareAction, false);
                break;
            }
            case SHARE_WEIBO: {
                // Sends the bitmap when it came from the caller, and plain text when the marker
                // shows the default icon was substituted. Both forms carry the title joined
                // directly to the URL.
                if (TextUtils.isEmpty(shareModel.getShareImageUrl()) || !"question".equals(shareModel.getShareImageUrl())) {
                    BitmapObject localBitmapObject = new BitmapObject(shareModel.getShareBitmap());
                    localBitmapObject.setTitle(shareModel.getShareTitle() + shareModel.getShareUrl());
                    localBitmapObject.setDes(shareModel.getShareTitle() + shareModel.getShareUrl());
                    this.shareAction.setPlatform(4096).withBitmap(localBitmapObject);
                } else {
                    TextObject localTextObject = new TextObject(shareModel.getShareTitle() + shareModel.getShareUrl(), shareModel.getShareTitle() + shareModel.getShareUrl());
                    this.shareAction.setPlatform(4096).withText(localTextObject);
                }
                ShareMainActivity.startShare((Activity) getContext(), this.shareAction, false);
                break;
            }
            case SHARE_PHOTO: {
                // Without a capture view, this case does nothing before dismiss. A non-web view is
                // captured again on every tap, while a web view reuses a bitmap already stored in
                // Share.
                if (shareView != null) {
                    if ((shareView instanceof WebViewEx)) {
                        if (Share.getInstance().getShareBitmap() == null) {
                            Share.getInstance().setShareBitmap(captureWebView((android.webkit.WebView) shareView));
                        }
                    } else {
                        Share.getInstance().setShareBitmap(captureView(shareView));
                    }
                    // Started from the tapped view's context, with the model's share type passed
                    // in the intent.
                    paramView.getContext().startActivity(ShareQuestionPhotoActivity.buildIntent(paramView.getContext(), shareModel.getShareType()));
                }
                break;
            }
            case SHARE_URL:
                ClipboardManager localClipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the URL as a raw URI clip and then shows a short confirmation tip.
                localClipboardManager.setPrimaryClip(ClipData.newRawUri("Label", Uri.parse(shareModel.getShareUrl())));
                CommonUI.showFastTipInfo(getContext(), R.string.share_url_copy);
                break;
        }
        // Reached for every type, including types that match no case.
        dismiss();
    }

    public void setShareType(List<ShareType> paramShareType) {
        shareTypes.addAll(paramShareType);
    }


    /**
     * 分割item，一行三个分割
     */
    private List<List<ShareType>> splitIntoRows(List<ShareType> shareTypes) {
        // Ceiling division: 7 types give (7 + 2) / 3 = 3 rows, split as [0,3), [3,6) and [6,7).
        // end is clamped, so the last row may be short.
        int size = 3; // 每行3个元素
        int totalSize = shareTypes.size();
        int numRows = (totalSize + size - 1) / size; // 计算需要的行数

        List<List<ShareType>> rows = new ArrayList<>(numRows);
        for (int i = 0; i < numRows; i++) {
            int start = i * size;
            int end = (i + 1) * size;
            if (end >= totalSize) {
                end = totalSize;
            }
            rows.add(shareTypes.subList(start, end)); // 从start到end(不含end)的元素
        }

        return rows;
    }


    public void setShareModel(ShareModel shareModel) {
        this.shareModel = shareModel;
    }

    public void setShareView(View paramView) {
        shareView = paramView;
    }

    public void setOnShareClickListener(OnShareClickListener shareClickListener) {
        this.shareClickListener = shareClickListener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Unregisters the action created most recently, which is the one from construction if no
        // target was tapped.
        shareAction.unRegister();
        // Drops the view reference, and the shared Share's hold on this popup, so neither a
        // captured page nor its activity is held after the popup closes.
        shareView = null;
        Share.getInstance().setSharePopupView(null);
    }

    private Bitmap captureWebView(WebView paramWebView) {
        // 按WebView当前大小绘制截图
        Bitmap bitmap = Bitmap.createBitmap(paramWebView.getWidth(), paramWebView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        paramWebView.draw(canvas);
        return bitmap;
    }

    private Bitmap captureView(View paramView) {
        // Uses the measured size, so the view must have been measured first. Heights above
        // maxCaptureHeight are cut, which drops the bottom of the view.
        int bitmapHeight = paramView.getMeasuredHeight();
        if (bitmapHeight > maxCaptureHeight) {
            bitmapHeight = maxCaptureHeight;
        }
        Bitmap bitmap = Bitmap.createBitmap(paramView.getMeasuredWidth(), bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        paramView.draw(canvas);
        return bitmap;
    }
}
