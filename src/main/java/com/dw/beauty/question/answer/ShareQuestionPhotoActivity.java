/*
 * Shows a preview of a prepared share image and lets the user save it or send it to one of three
 * share platforms. The image is taken from the Share singleton in initWindow, then padded or
 * clamped in height and shown in photoView by initWaittingDialog; the intent carries only the item
 * type. When a grid item is tapped, a background executor draws the whole shareView into a new
 * bitmap, not just the source image. That bitmap goes either to ShareMainActivity or to a file
 * under photoSavePath. The wait dialog opened on a tap is closed from those background paths, so
 * hideWaitDialog is routed onto the UI thread.
 */
package com.dw.beauty.question.answer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.baseconfig.adapter.OnItemClickListener;
import com.dw.baseconfig.base.BaseTitleBarActivity;
import com.dw.baseconfig.engine.FileConfig;
import com.dw.baseconfig.utils.BTViewUtils;
import com.dw.baseconfig.utils.CommonUI;
import com.dw.baseconfig.view.CustomToolbar;
import com.dw.beauty.question.R;
import com.dw.beauty.question.adapter.ShareAdapter;
import com.dw.beauty.question.constant.QuestionConstant;
import com.dw.beauty.question.model.ShareType;
import com.dw.beauty.question.utils.Share;
import com.dw.btime.engine.BTExecutorService;
import com.dw.core.utils.FileUtils;
import com.dw.core.utils.MD5Digest;
import com.dw.core.utils.ScreenUtils;
import com.dw.share.ShareAction;
import com.dw.share.ShareMainActivity;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description:         分享预览页   </p>
 */
public class ShareQuestionPhotoActivity extends BaseTitleBarActivity {

    /**
     * The view drawn into a bitmap on each share tap, so the shared image is whatever this view
     * draws at that moment.
     */
    private View shareView;
    private CustomToolbar titleBar;
    private ImageView photoView, photoShadowView;
    private RecyclerView contentList;
    private ShareAdapter shareAdapter;
    /**
     * The order of this list is the grid order; onItemClick maps a tapped position back to its
     * type through it.
     */
    private List<ShareType> shareTypes;

    private int screenWidth, screenHeight;
    private Paint paint;

    private int itemType; // 分享对象的类型
    /**
     * Read from the Share singleton in initWindow rather than from the intent, and cleared there
     * in onDestroy.
     */
    private Bitmap shareBitmap;
    private int maxPreviewHeight; //预览最大高度
    private int minPreviewHeight; //预览最小高度

    private String photoSavePath; //保存路径

    private ShareAction shareAction;
    private View divider;

    @Override
    public void initWindow() {
        super.initWindow();
        // Defaults to TYPE_ANSWER when the caller put no type, which leaves the shadow to depend
        // only on whether the image was clamped.
        itemType = getIntent().getIntExtra(QuestionConstant.ITEM_TYPE, QuestionConstant.TYPE_ANSWER);
        shareBitmap = Share.getInstance().getShareBitmap();
        photoSavePath = FileConfig.getPhotoSavePath();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_question_photo);
        titleBar = findViewById(R.id.title_bar);
        shareView = findViewById(R.id.share_view);
        divider = findViewById(R.id.divider);

        setToolbarStyle(ToolbarStyle.DARK);
        setupToolbar(titleBar, getString(R.string.share_view_title));
        photoView = findViewById(R.id.iv_photo);
        photoShadowView = findViewById(R.id.iv_photo_shadow);
        contentList = findViewById(R.id.rv_content);
        // Four columns, so the four share types added below fill a single row.
        contentList.setLayoutManager(new GridLayoutManager(contentList.getContext(), 4));
        shareTypes = new ArrayList<>(4);
        shareTypes.add(ShareType.SHARE_DOWNLOAD);
        shareTypes.add(ShareType.SHARE_WEIXIN);
        shareTypes.add(ShareType.SHARE_CIRCLE);
        shareTypes.add(ShareType.SHARE_WEIBO);
        shareAdapter = new ShareAdapter(shareTypes, 1);
        contentList.setAdapter(shareAdapter);
        shareAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Shown on the UI thread before the background task starts. The share branches
                // close it directly, and the download branch closes it only after the media scan
                // completes.
                showWaitDialog();
                BTExecutorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        final ShareType type = shareTypes.get(position);
                        shareAction = new ShareAction();
                        // A fresh ARGB_8888 bitmap of shareView's current size receives the view's
                        // drawing, so shareView must already be laid out when the tap happens.
                        Bitmap bitmap = Bitmap.createBitmap(shareView.getWidth(), shareView.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        shareView.draw(canvas);
                        switch (type) {
                            case SHARE_WEIXIN:
                                hideWaitDialog();
                                // The three share branches differ only in the platform code given
                                // to ShareAction; each sends the rendered view bitmap.
                                shareAction.setPlatform(16).withBitmap(bitmap);
                                ShareMainActivity.startShare(ShareQuestionPhotoActivity.this, shareAction, false);
                                break;
                            case SHARE_CIRCLE:
                                hideWaitDialog();
                                shareAction.setPlatform(17).withBitmap(bitmap);
                                ShareMainActivity.startShare(ShareQuestionPhotoActivity.this, shareAction, false);
                                break;
                            case SHARE_WEIBO:
                                hideWaitDialog();
                                shareAction.setPlatform(4096).withBitmap(bitmap);
                                ShareMainActivity.startShare(ShareQuestionPhotoActivity.this, shareAction, false);
                                break;
                            case SHARE_DOWNLOAD:
                                String path = "";
                                try {
                                    // The file name is the MD5 of the current time in milliseconds
                                    // plus .png, so saves made in different milliseconds get
                                    // different names.
                                    path = photoSavePath + File.separator + new MD5Digest().md5crypt(String.valueOf(System.currentTimeMillis())) + ".png";
                                } catch (NoSuchAlgorithmException e) {
                                    e.printStackTrace();
                                }
                                FileUtils.saveBitmapToFile(bitmap, path);
                                // Scanning the new file registers it with the media store; the
                                // wait dialog and the saved tip wait for this callback.
                                MediaScannerConnection.scanFile(view.getContext(), new String[]{path}, new String[]{"image/jpeg"}, new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {
                                        hideWaitDialog();
                                        // The tip shows the save directory with the sdcard
                                        // directory prefix removed. For example, a save path of
                                        // the sdcard dir followed by /Pictures is shown as
                                        // /Pictures after the fixed prefix text.
                                        CommonUI.showFastTipInfo(view.getContext(), "已保存至" + photoSavePath.replace(FileConfig.getSdcardDir(), ""));
                                    }
                                });
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        });

        // White anti-aliased paint used to compose the preview: it draws the source bitmap and
        // fills the strip below it.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        screenWidth = ScreenUtils.getScreenWidth(this);
        screenHeight = ScreenUtils.getScreenHeight(this);
        // Preview height bounds are at least 244 dp and at most 1.5 times the screen height, for
        // example 3000 px on a 2000 px tall screen.
        minPreviewHeight = ScreenUtils.dp2px(this, 244);
        maxPreviewHeight = (int) (screenHeight * 1.5F);
        // Must run last, because it needs the paint, the screen size and both bounds set above.
        initWaittingDialog();
    }

    @Override
    public void hideWaitDialog() {
        // Posts the base implementation to the UI thread, because the executor task calls this off
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareQuestionPhotoActivity.super.hideWaitDialog();
            }
        });
    }

    /**
     * Builds the preview bitmap at screen width, with a height equal to the source height clamped
     * to [minPreviewHeight, maxPreviewHeight]. With a 732 px minimum and a 3000 px maximum, a 400
     * px image gets a 732 px preview. A 3500 px image gets a 3000 px preview with its bottom cut
     * off, and crop is set.
     */
    private void initWaittingDialog() {
        // A null share bitmap counts as height 0 here, so the preview takes the minimum height.
        int imageHeight = shareBitmap != null ? shareBitmap.getHeight() : 0;
        int previewHeight = imageHeight;
        boolean crop = false;
        if (previewHeight < minPreviewHeight) {
            previewHeight = minPreviewHeight;
        } else if (previewHeight >= maxPreviewHeight) {
            previewHeight = maxPreviewHeight;
            crop = true;
        }
        if (crop) {
            BTViewUtils.setViewVisible(photoShadowView);
        }
        // The item type overrides the crop decision: questions hide the shadow and show the
        // divider, articles always show the shadow, and answers keep the crop result.
        if (itemType == QuestionConstant.TYPE_QUESTION) {
            BTViewUtils.setViewGone(photoShadowView);
            BTViewUtils.setViewVisible(divider);
        } else if (itemType == QuestionConstant.TYPE_ARTICLE) {
            BTViewUtils.setViewVisible(photoShadowView);
        }
        Bitmap bitmap = Bitmap.createBitmap(screenWidth, previewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(shareBitmap, 0, 0, paint);
        // Pads the area below a short source image with the white paint, down to the preview
        // height.
        canvas.drawRect(0, shareBitmap.getHeight(), screenWidth, previewHeight, paint);
        photoView.setImageBitmap(bitmap);
    }


    /**
     * Only the item type travels in the intent. The caller must put the image into the Share
     * singleton before starting this page, because initWindow reads it from there.
     */
    public static Intent buildIntent(Context context, int itemType) {
        Intent intent = new Intent(context, ShareQuestionPhotoActivity.class);
        intent.putExtra(QuestionConstant.ITEM_TYPE, itemType);
        return intent;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared bitmap held by the singleton so it does not outlive this page; a
        // page recreated for a configuration change reads it again in initWindow.
        if (!isChangingConfigurations()) {
            Share.getInstance().setShareBitmap(null);
        }
    }

    @Override
    public String getPageName() {
        return "Beauty_Share_Haibao";
    }

}
