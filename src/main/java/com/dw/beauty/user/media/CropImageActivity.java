/*
 * Lets the user crop an image and writes the crop to a file chosen by the caller. A caller builds
 * the launch intent with buildIntent. onCreate wires the title bar and the crop view, reads the
 * intent into the crop view and the fields, then starts loading the image. The right title-bar
 * item starts an async save, and the completion listener closes the screen with RESULT_OK on
 * success or shows an error and stays open. The result carries no data beyond success, so the
 * caller must read the output from the destination path it passed in.
 */
package com.dw.beauty.user.media;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.dw.baseconfig.base.BaseActivity;
import com.dw.baseconfig.utils.CommonUI;
import com.dw.beauty.user.R;
import com.dw.btime.media.crop.CropImageView;
import com.dw.core.utils.FileUtils;
import com.dw.btime.module.uiframe.TitleBarV1;

import java.io.File;

public class CropImageActivity extends BaseActivity {
    private CropImageView cropImageView;
    private Uri imageUri;
    private String dstFile;
    private TitleBarV1 titleBar;
    /**
     * Output size in pixels passed to the save; the intent extras replace it, and they also
     * default to 640.
     */
    private int outWidth = 640;
    private int outHeight = 640;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        // Must run before readIntent, which calls methods on cropImageView and needs this field
        // set. The image load comes last because it needs imageUri from the intent.
        initWaittingDialog();
        readIntent();
        cropImageView.setImageUriAsync(imageUri);
    }

    private void initWaittingDialog() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitleBarBackgroundColor(Color.parseColor("#33000000"));
        titleBar.setOnLeftItemClickListener(new TitleBarV1.OnLeftItemClickListener() {
            @Override
            public void onLeftItemClick(View view) {
                finish();
            }
        });
        titleBar.setOnRightItemClickListener(new TitleBarV1.OnRightItemClickListener() {
            @Override
            public void onRightItemClick(View view) {
                // The output is PNG only when the source path's type is .png in any letter case;
                // every other type is saved as JPEG. Both use quality 100 and are scaled to
                // outWidth by outHeight.
                String fileType = FileUtils.getFileType(imageUri.getPath());
                cropImageView.saveCroppedImageAsync(Uri.fromFile(new File(dstFile)),
                        ".png".equalsIgnoreCase(fileType) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, outWidth, outHeight);
                // The save runs asynchronously, so the dialog shown here is hidden in the
                // completion listener below.
                showBTWaittingDialog(false);
            }
        });
        cropImageView = findViewById(R.id.cropImageView);
        cropImageView.setOnCropImageCompleteListener(new CropImageView.OnCropImageCompleteListener() {
            @Override
            public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
                hideBTWaittingDialog();
                // A null result counts as a failure, the same as an unsuccessful one; the screen
                // stays open so the user can try again.
                if (result != null && result.isSuccessful()) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    CommonUI.showError(CropImageActivity.this, getString(R.string.crop_fail));
                }
            }
        });
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (null != intent) {
            imageUri = intent.getData();
            if (imageUri == null) {
                finish();
            }
            boolean fixRatio = intent.getBooleanExtra("extra_fix_ratio", false);
            cropImageView.setFixedAspectRatio(fixRatio);
            int ratioX = intent.getIntExtra("extra_ratio_x", 1);
            int ratioY = intent.getIntExtra("extra_ratio_y", 1);
            cropImageView.setAspectRatio(ratioX, ratioY);
            outWidth = intent.getIntExtra("extra_out_width", 640);
            outHeight = intent.getIntExtra("extra_out_height", 640);
            dstFile = intent.getStringExtra("extra_dst_file");
            if (dstFile == null) {
                finish();
            }
        }
    }

    public static Intent buildIntent(Context context, Uri imageUri, String dstFile, boolean fixRatio, int ratioX, int ratioY, int outWidth, int outHeight) {
        Intent intent = new Intent(context, CropImageActivity.class);
        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("extra_dst_file", dstFile);
        intent.putExtra("extra_fix_ratio", fixRatio);
        intent.putExtra("extra_ratio_x", ratioX);
        intent.putExtra("extra_ratio_y", ratioY);
        intent.putExtra("extra_out_width", outWidth);
        intent.putExtra("extra_out_height", outHeight);
        return intent;
    }

    @Override
    public String getPageName() {
        return "Beauty_Image_Crop";
    }
}
