/*
 * An image picker screen. It reads a pick limit and any earlier picks from the launching intent,
 * then scans the device's JPEG and PNG images on a background executor and shows them newest first
 * in a four-column grid. The grid adapter and the full-screen viewer share one selection list, so
 * each sees the other's changes, and the count label is refreshed from adapter callbacks and when
 * the viewer closes. Confirming from the label or from the viewer returns the picks as a
 * parcelable array under SELECTED_IMAGE with RESULT_OK. Cancel and back finish without setting a
 * result.
 */
package com.dw.beauty.question.answer;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.adapter.OnItemClickListener;
import com.dw.baseconfig.adapter.delegate.GridItemDecoration;
import com.dw.baseconfig.base.BaseTitleBarActivity;
import com.dw.baseconfig.view.CustomToolbar;
import com.dw.baseconfig.view.SingleImageModel;
import com.dw.baseconfig.window.ImageViewerPopupView;
import com.dw.baseconfig.window.OnSrcViewUpdateListener;
import com.dw.baseconfig.window.PopupInfo;
import com.dw.baseconfig.window.PopupType;
import com.dw.beauty.question.R;
import com.dw.beauty.question.adapter.PhotoDataAdapter;
import com.dw.btime.engine.BTExecutorService;
import com.dw.btime.module.qbb_fun.FileModel;

import java.util.ArrayList;
import java.util.List;

public class PhotoSelectActivity extends BaseTitleBarActivity {


    /**
     * Intent extra keys; SELECTED_IMAGE is used both for the picks passed in and for the picks
     * returned.
     */
    public static final String IMAGE_NUM = "IMAGE_NUM";
    public static final String SELECTED_IMAGE = "SELECTED_IMAGE";

    /**
     * Handed by reference to the adapter and the viewer, so the scan result is copied into this
     * same list on the UI thread rather than assigned as a new list.
     */
    private ArrayList<SingleImageModel> allImages = new ArrayList<>();
    /**
     * The same list object is given to the adapter and the viewer, so a selection made in either
     * one shows in the other; initWindow seeds it from the intent.
     */
    private ArrayList<SingleImageModel> selectedImages = new ArrayList<>();
    /**
     * Filled from allImages on the first item click only; once it is non-empty it is not refilled,
     * so it reflects allImages as they were at that first click.
     */
    private ArrayList<FileModel> fileModels = new ArrayList<>();


    private RecyclerView contentRecycler;
    private TextView completeText;
    private PhotoDataAdapter photoAdapter;
    private int imageNum;

    @Override
    public void initWindow() {
        super.initWindow();

        // Falls back to 9 when the caller did not supply IMAGE_NUM.
        imageNum = getIntent().getIntExtra(IMAGE_NUM, 9);
        Parcelable[] parcelables =  getIntent().getParcelableArrayExtra(SELECTED_IMAGE);
        if(parcelables != null && parcelables.length > 0) {
            for (Parcelable parcelable : parcelables) {
                // The cast relies on every element being a SingleImageModel, which is how
                // buildIntent writes the array.
                selectedImages.add((SingleImageModel) parcelable);
            }
        }
    }

    @Override
    public String getPageName() {
        return "Beauty_Image_Pick";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_select);

        final CustomToolbar toolbar = findViewById(R.id.title_bar);
        // The right-hand cancel text closes the screen the same way the navigation button does.
        toolbar.setRightText(getString(R.string.cancel), 16)
        .setRightTextSize(15.0F)
                .setRightTextColor(ContextCompat.getColor(this,R.color.textUnSelectedColor))
        .setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AopLog.autoLog(v);
                initWaittingDialog();
            }
        });
        setupToolbar(toolbar, "");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AopLog.autoLog(v);
                initWaittingDialog();
            }
        });

        completeText = findViewById(R.id.tv_ensure);

        contentRecycler = findViewById(R.id.rv_content);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        contentRecycler.setLayoutManager(layoutManager);
        GridItemDecoration gridItemDecoration = new GridItemDecoration(2);
        contentRecycler.addItemDecoration(gridItemDecoration);

        // The adapter gets the same list objects rather than copies, so filling allImages later
        // needs notifyDataSetChanged to show up.
        photoAdapter = new PhotoDataAdapter(allImages, selectedImages, imageNum);
        contentRecycler.setAdapter(photoAdapter);


        // The MediaStore query runs off the main thread, and its results are handed back through
        // contentRecycler.post.
        BTExecutorService.execute(new Runnable() {


            @Override
            public void run() {

                Uri imgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver contentResolver = PhotoSelectActivity.this.getContentResolver();
                // Only JPEG and PNG MIME types match, and sorting by modified date descending puts
                // the newest images first.
                String selections = MediaStore.Images.Media.MIME_TYPE + "=\"image/jpeg\" or " + MediaStore.Images.Media.MIME_TYPE + "=\"image/png\"";
                Cursor cursor = contentResolver.query(imgUri, null, selections, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");


                if (cursor != null) {
                    // The list is replaced on the UI thread after refilling, so a second scan does
                    // not duplicate entries. It is replaced only when the query returned a cursor.
                    final ArrayList<SingleImageModel> images = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        SingleImageModel imageModel = new SingleImageModel();
                        String data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        imageModel.path = data;
                        try {
                            // getString can return null, and Long.parseLong then throws
                            // NumberFormatException, so a missing or unparsable date falls back to
                            // the current time in milliseconds.
                            long time = Long.parseLong(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED)));
                            imageModel.date = time;
                        } catch (NumberFormatException e) {
                            imageModel.date = System.currentTimeMillis();
                        }

                        try {
                            // A missing or unparsable id becomes 0.
                            long id = Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)));
                            imageModel.id = id;
                        } catch (NumberFormatException e) {
                            imageModel.id = 0;
                        }

                        try {
                            // A missing or unparsable width, like the height below, becomes 0, and
                            // that keeps the image out of the ratio check.
                            int w = Integer.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH)));
                            imageModel.width = w;
                        } catch (NumberFormatException e) {
                            imageModel.width = 0;
                        }

                        try {
                            int h = Integer.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT)));
                            imageModel.height = h;
                        } catch (NumberFormatException e) {
                            imageModel.height = 0;
                        }

                        // The ratio is the longer side divided by the shorter using integer
                        // division, and it is computed only when both sides are known and neither
                        // exceeds 2000. For example, 1000x200 gives 5 and is dropped, while
                        // 900x200 gives 4 and is kept. An image with an unknown size, or with a
                        // side over 2000, keeps rate 0 and is always listed.
                        int rate = 0;
                        if(imageModel.width != 0 && imageModel.height != 0 && imageModel.height <= 2000 && imageModel.width <= 2000) {
                            if(imageModel.width > imageModel.height) {
                                rate = imageModel.width / imageModel.height;
                            }else{
                                rate = imageModel.height / imageModel.width;
                            }
                        }

                        // skip images with an extreme aspect ratio
                        if(rate < 5) {
                            // Each kept image gets a FileModel that carries its path and
                            // dimensions for the viewer.
                            imageModel.fileModel = new FileModel(imageModel.path, true);
                            imageModel.fileModel.width = imageModel.width;
                            imageModel.fileModel.height = imageModel.height;
                            imageModel.fileModel.fitType = 2;
                            images.add(imageModel);
                        }
                    }
                    cursor.close();
                    contentRecycler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing and refilling keeps the list instance the adapter already
                            // holds.
                            allImages.clear();
                            allImages.addAll(images);
                            photoAdapter.notifyDataSetChanged();
                            // Shows the count of any picks passed in, now that the grid is
                            // populated.
                            updateCompleteText(selectedImages.size());
                        }
                    });
                }
            }
        });

        photoAdapter.setOnSelectedImageListener(new PhotoDataAdapter.OnSelectedImageListener() {
            @Override
            public void onSelectedImage(int position, int selectedNum) {
                // The adapter reports the new selection total, which drives the label.
                updateCompleteText(selectedNum);
            }
        });

        photoAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if(fileModels.size() == 0) {
                    for (SingleImageModel allImage : allImages) {
                        fileModels.add(allImage.fileModel);
                    }
                }

                // Opens a full-screen viewer from the tapped cell. It uses the whole image list,
                // the shared selection and the pick limit, and paging stops at the ends of the
                // list.
                ImageViewerPopupView viewer = new ImageViewerPopupView(PhotoSelectActivity.this);
                viewer.setSrcView((ImageView) view, position)
                        .isShowIndicator(false)
                        .setSingleImageList(allImages, true)
                        .setSelectedImageList(selectedImages,imageNum)
                        .isInfinite(false)
                        .setOnClickSelectListener(new ImageViewerPopupView.OnClickSelectListener() {
                            @Override
                            public void onClickSelect(int position, boolean isSelected) {
                                // Keeps the grid cell's selected state in step with a toggle made
                                // inside the viewer.
                                photoAdapter.notifyItemChanged(position);
                            }
                        })
                        .setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                // Toggles in the viewer do not update the label, so the count is
                                // refreshed when the viewer closes.
                                updateCompleteText(selectedImages.size());
                            }
                        })
                        .setSrcViewUpdateListener(new OnSrcViewUpdateListener() {
                            @Override
                            public void onSrcViewUpdate(@Nullable ImageViewerPopupView popupView, int position) {
                                if (popupView != null) {
                                    // Looks up the grid child at that index to give the viewer an
                                    // image view; when no such child is attached, it passes null
                                    // instead.
                                    if (contentRecycler.getChildAt(position) != null) {
                                        PhotoDataAdapter.PhotoHolder holder = (PhotoDataAdapter.PhotoHolder) contentRecycler.getChildViewHolder(contentRecycler.getChildAt(position));
                                        popupView.updateSrcView(holder.getPhotoView());
                                    } else {
                                        popupView.updateSrcView(null);
                                    }
                                }
                            }
                        })
                        .setOnCompletedListener(new ImageViewerPopupView.OnCompletedListener() {
                            @Override
                            public void onCompleted(List<SingleImageModel> selectedImageList) {
                                Intent resultIntent = new Intent();
                                // Completing in the viewer returns the viewer's list instead of
                                // selectedImages, then closes the screen.
                                resultIntent.putExtra(SELECTED_IMAGE, selectedImageList.toArray(new SingleImageModel[0]));
                                setResult(Activity.RESULT_OK, resultIntent);
                                initWaittingDialog();
                            }
                        });
                // The popup needs its info and its ImageViewer type set before show is called.
                viewer.popupInfo = new PopupInfo();
                viewer.popupInfo.popupType = PopupType.ImageViewer;
                viewer.show();
            }
        });
        completeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AopLog.autoLog(v);
                Intent resultIntent = new Intent();
                // Returns the shared selection as it stands, which may be empty.
                resultIntent.putExtra(SELECTED_IMAGE, selectedImages.toArray(new SingleImageModel[0]));
                setResult(Activity.RESULT_OK, resultIntent);
                initWaittingDialog();
            }
        });

    }

    /**
     * A positive count uses the formatted string that includes the number; zero or less shows the
     * plain label.
     */
    private void updateCompleteText(int selectedNum){
        if(selectedNum > 0) {
            completeText.setText(completeText.getContext().getString(R.string.complete_num, selectedNum));
        }else{
            completeText.setText(completeText.getContext().getString(R.string.complete));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Shuts down BTExecutorService when the screen is destroyed, after the base class
        // teardown.
        BTExecutorService.shutDown();
    }

    private void initWaittingDialog() {
        // overridePendingTransition is called right after finish, so the closing screen slides out
        // to the bottom and no enter animation plays.
        finish();
        overridePendingTransition(0, R.anim.anim_out_bottom);
    }

    /**
     * selectedImages must not be null. It is sent as an array under SELECTED_IMAGE, the key
     * initWindow reads back. imageNum, the most images picked, is stored under IMAGE_NUM.
     */
    public static Intent buildIntent(Context context, int imageNum, List<SingleImageModel> selectedImages) {
        // Reading the list with toArray means a null list throws here.
        Intent intent = new Intent(context, PhotoSelectActivity.class);
        intent.putExtra(IMAGE_NUM, imageNum);
        intent.putExtra(SELECTED_IMAGE, selectedImages.toArray(new SingleImageModel[0]));
        return intent;
    }
}
