/*
 * Shows a small message banner with one avatar and a line of text, floating below the top of the
 * window. The constructor fixes its position and behaviour. It has no shadow, is not dismissed by
 * an outside touch, takes no focus and lets clicks pass through to the page below. The model can
 * be set before or after initPopupContent, and either way updateView fills the views. Tapping the
 * banner records the message id, opens the message URL and dismisses the popup.
 */
package com.dw.beauty.question.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.imageload.ImageLoader2Utils;
import com.dw.baseconfig.utils.BTViewUtils;
import com.dw.baseconfig.utils.ImageUtils;
import com.dw.baseconfig.utils.WindowInfo;
import com.dw.baseconfig.utils.bturl.BTUrl;
import com.dw.baseconfig.window.PopupAnimation;
import com.dw.baseconfig.window.PopupInfo;
import com.dw.baseconfig.window.PopupStatus;
import com.dw.baseconfig.window.PopupType;
import com.dw.baseconfig.window.PositionPopupView;
import com.dw.beauty.question.R;
import com.dw.beauty.question.model.MessagePromptModel;
import com.dw.btime.module.qbb_fun.FileModel;
import com.dw.core.imageloader.request.target.ITarget;
import com.dw.core.utils.BitmapUtils;
import com.dw.core.utils.ScreenUtils;

/**
 * 消息提示弹框
 */
public class PromptPopupView extends PositionPopupView {
    /**
     * Avatar edge length in pixels (24 dp), used as the requested image size.
     */
    private int avatarSize;
    private View rootView;
    private ImageView avatarView;
    private TextView contentView;
    /**
     * The shown message. It may be null, in which case nothing is drawn and a tap only dismisses.
     */
    private MessagePromptModel promptModel;

    public PromptPopupView(@NonNull Context context) {
        super(context);
        popupInfo = new PopupInfo();
        popupInfo.popupAnimation = PopupAnimation.TranslateAlphaFromTop;
        popupInfo.isCenterHorizontal = true;
        popupInfo.popupType = PopupType.Position;
        popupInfo.hasShadowBg = false;// 去掉半透明背景
        popupInfo.isDismissOnTouchOutside = false;
        popupInfo.isRequestFocus = false;
        // 点击事件是否能透传到当前页面的View上
        popupInfo.isClickThrough = true;
        // For example, at density 3 with an 80 px window top the banner sits 168 + 80 = 248 px
        // below the top.
        popupInfo.offsetY = ScreenUtils.dp2px(context, 56.0F) + WindowInfo.getInstance().getWindowTop();
        avatarSize = ScreenUtils.dp2px(context, 24.0F);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_prompt;
    }

    @Override
    public void initPopupContent() {
        super.initPopupContent();
        rootView = findViewById(R.id.root_view);
        avatarView = findViewById(R.id.iv_avatar);
        contentView = findViewById(R.id.tv_content);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AopLog.autoLog(v);
                // The message id is saved before navigating, and dismiss runs whether or not a
                // model was set.
                if (promptModel != null) {
                    BTEngine.singleton().getSpMgr().getMessageSp().setPromptMessageId(promptModel.getMsgId());
                    BTUrl.go(v.getContext(), promptModel.getUrl());
                }
                dismiss();
            }
        });

        updateView();
    }

    private void updateView() {
        if (promptModel != null) {
            // Only the first avatar in the list is loaded. With no avatars, the image view keeps
            // whatever it had and only the text is set.
            if (promptModel.getAvatarList() != null && promptModel.getAvatarList().size() > 0) {
                FileModel fileModel = ImageUtils.getFileModel(promptModel.getAvatarList().get(0), avatarSize, avatarSize);
                fileModel.fitType = 2;
                ImageLoader2Utils.loadImage(avatarView.getContext(), fileModel, R.drawable.ic_placeholder_avatar, new ITarget() {
                    @Override
                    public void loadResult(Object resource, int loadMode) {
                        setAvatarBitmap((Bitmap) resource, loadMode);

                    }

                    @Override
                    public void loadPlaceholder(Drawable placeDrawable, int loadMode) {
                        avatarView.setImageDrawable(placeDrawable);
                    }

                    @Override
                    public void loadError(Drawable errorDrawable, int loadMode) {
                        avatarView.setImageDrawable(errorDrawable);
                    }

                    // The bitmap is cropped to a circle. If that runs out of memory, the uncropped
                    // bitmap is used instead.
                    private void setAvatarBitmap(Bitmap value, int loadMode) {
                        try {
                            avatarView.setImageBitmap(BitmapUtils.getCircleBitmap(value, 0));
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                            avatarView.setImageBitmap(value);
                        }
                    }
                });
            }
            contentView.setText(promptModel.getContent());
        }
    }

    public void setMessagePromptModel(MessagePromptModel model) {
        promptModel = model;
        // A null rootView means initPopupContent has not run yet. The model is only stored, and
        // initPopupContent draws it later.
        if (rootView != null) {
            updateView();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The status is set to Dismissing after the base dismiss has run, replacing whatever value
        // the base call left.
        popupStatus = PopupStatus.Dismissing;
    }

    /**
     * Shows or hides only the banner content; the popup stays attached and keeps its status.
     */
    public void showView() {
        BTViewUtils.setViewVisible(rootView);
    }

    public void hideView() {
        BTViewUtils.setViewGone(rootView);
    }
}
