/*
 * Lays out image thumbnails as square cells whose size comes from the screen width, loads each
 * image into its cell and can open a full-screen viewer. The adapter keeps a position-to-ImageView
 * map filled during binding, so the viewer can move back to the thumbnail for the image it is
 * showing. setLimitNum caps the list at three cells and puts an overflow count on the third.
 * setEnableLargeImage decides whether taps open the viewer. Both setters are read during binding,
 * so they must be called before cells are bound.
 */
package com.dw.beauty.question.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.imageload.ImageLoader2Utils;
import com.dw.baseconfig.utils.BTViewUtils;
import com.dw.baseconfig.window.ImageViewerPopupView;
import com.dw.baseconfig.window.OnSrcViewUpdateListener;
import com.dw.baseconfig.window.PopupInfo;
import com.dw.baseconfig.window.PopupType;
import com.dw.beauty.question.R;
import com.dw.btime.module.qbb_fun.FileModel;
import com.dw.core.imageloader.request.target.ITarget;
import com.dw.core.utils.ScreenUtils;

import java.util.List;

public class DetailImageAdapter extends RecyclerView.Adapter<DetailImageAdapter.ImageViewHolder> {

    /**
     * The caller's list is used directly; bind writes display sizes back into its FileModel
     * entries.
     */
    private List<FileModel> images;
    /**
     * When true and the list has exactly one image, bind replaces imageWidth with the larger
     * single-image width.
     */
    private boolean singleFullWidth;
    /**
     * One third of the screen width after subtracting twice sideMargin plus 10dp: with a 1080px
     * screen at density 3 and sideMargin 16, (1080 - 126) / 3 = 318px.
     */
    private int imageWidth;
    /**
     * In dp; the constructor multiplies it before converting to pixels.
     */
    private int sideMargin;
    private boolean enableLargeImage = false;
    private boolean limitNum = false;
    /**
     * Filled in bind with the ImageView last bound for each position, and read by the viewer's
     * source-view callback.
     */
    private SparseArray<ImageView> imageViews = new SparseArray<>();
    /**
     * 6dp converted to pixels; used only when limitNum is false.
     */
    private int cornerRadius;

    public DetailImageAdapter(List<FileModel> images, int sideMargin, boolean singleFullWidth) {
        this.images = images;
        this.sideMargin = sideMargin;
        this.singleFullWidth = singleFullWidth;
        this.imageWidth = (ScreenUtils.getScreenWidth(BTEngine.singleton().getContext()) - ScreenUtils.dp2px(BTEngine.singleton().getContext(), sideMargin * 2 + 10)) / 3;
        cornerRadius = ScreenUtils.dp2px(BTEngine.singleton().getContext(), 6);
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // With limitNum set, at most 3 cells: 5 images give 3 cells, 2 images give 2, and a null
        // list gives 0.
        if (limitNum) {
            return images != null ? (images.size() > 3 ? 3 : images.size()) : 0;
        }
        return images != null ? images.size() : 0;
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        ImageView photoView;
        TextView imageNumView;

        ImageViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cv_content);
            photoView = itemView.findViewById(R.id.iv_photo);
            imageNumView = itemView.findViewById(R.id.tv_image_num);
        }

        public void bind(final int position) {
            // Overwrites the shared field, not a local: with one image the width becomes (screen -
            // 2*sideMargin dp) / 2, which is (1080 - 96) / 2 = 492px for the numbers above, and it
            // stays at that value for later binds.
            if (singleFullWidth && images.size() == 1) {
                imageWidth = (ScreenUtils.getScreenWidth(BTEngine.singleton().getContext()) - ScreenUtils.dp2px(BTEngine.singleton().getContext(), sideMargin * 2)) / 2;
            }
            imageViews.put(position, photoView);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) photoView.getLayoutParams();
            layoutParams.width = imageWidth;
            photoView.setLayoutParams(layoutParams);
            // Clears the old bitmap and elevation so a recycled cell shows nothing stale while the
            // new image loads.
            photoView.setImageDrawable(null);
            cardView.setElevation(0);
            if (limitNum) {
                int size = images.size();
                // Only the third cell shows the overflow label, and only if more than 3 images
                // exist: with 5 images the qa_image_num string is formatted with 2.
                if (position == 2 && size > 3) {
                    imageNumView.setText(imageNumView.getContext().getString(R.string.qa_image_num, size - 3));
                    BTViewUtils.setViewVisible(imageNumView);
                } else {
                    BTViewUtils.setViewGone(imageNumView);
                }
            } else {
                BTViewUtils.setViewGone(imageNumView);
            }
            if (position < images.size()) {
                // Asks the loader for a square image at the cell width.
                images.get(position).displayWidth = imageWidth;
                images.get(position).displayHeight = imageWidth;
                ImageLoader2Utils.loadImage(itemView.getContext(), images.get(position),
                        R.drawable.ic_placeholder_square_big, new ITarget() {
                            @Override
                            public void loadResult(Object result, int requestTag) {
                                showBitmap((Bitmap) result, requestTag);
                            }

                            @Override
                            public void loadPlaceholder(Drawable placeholder, int requestTag) {
                                // As in the other callbacks, the drawable is applied only when the
                                // tag matches the requestTag stored on the FileModel at this
                                // position.
                                if (images.get(position).requestTag == requestTag) {
                                    photoView.setImageDrawable(placeholder);
                                }
                            }

                            @Override
                            public void loadError(Drawable errorDrawable, int requestTag) {
                                if (images.get(position).requestTag == requestTag) {
                                    photoView.setImageDrawable(errorDrawable);
                                }
                            }

                            public void showBitmap(Bitmap bitmap, int requestTag) {
                                if (images.get(position).requestTag == requestTag) {
                                    photoView.setImageBitmap(bitmap);
                                    // Cells in limited mode get square corners; otherwise the
                                    // rounded radius is applied, but only once a bitmap has
                                    // loaded.
                                    if (limitNum) {
                                        cardView.setRadius(0);
                                    } else {
                                        cardView.setRadius(cornerRadius);
                                    }
                                }
                            }
                        });
            }
            if (enableLargeImage) {
                // The viewer gets the full list even in limited mode, and starts from the tapped
                // position; isInfinite(false) keeps it from wrapping past the first or last image.
                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AopLog.autoLog(v);
                        ImageViewerPopupView viewer = new ImageViewerPopupView(itemView.getContext())
                                .setSrcView(photoView, position)
                                .setImageList(images)
                                .isInfinite(false).setSrcViewUpdateListener(new OnSrcViewUpdateListener() {
                                    @Override
                                    public void onSrcViewUpdate(@Nullable ImageViewerPopupView popupView, int position) {
                                        // Looks up the thumbnail registered for the page the
                                        // viewer now shows and passes it on, so the viewer has the
                                        // right view to move back to; positions past the map's
                                        // size or with no entry are skipped.
                                        if (popupView != null && position < imageViews.size()) {
                                            if (imageViews.get(position) != null) {
                                                popupView.updateSrcView(imageViews.get(position));
                                            }
                                        }
                                    }
                                });
                        viewer.popupInfo = new PopupInfo();
                        viewer.popupInfo.popupType = PopupType.ImageViewer;
                        viewer.show();
                    }
                });
            }
        }
    }

    /**
     * Only cells bound after this call get the tap handler.
     */
    public void setEnableLargeImage(boolean enableLargeImage) {
        this.enableLargeImage = enableLargeImage;
    }

    public void setLimitNum(boolean limitNum) {
        this.limitNum = limitNum;
    }
}
