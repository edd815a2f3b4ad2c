/*
 * Binding marks a model as picked when an entry in pickedImages has the same path, and loads its
 * thumbnail at a quarter of the screen width. The select toggle adds models to or removes them
 * from the caller's pickedImages list in place, then reports the new count to
 * OnSelectedImageListener. Taps elsewhere on a cell go to a separate OnItemClickListener with the
 * cell's image view and position. Both lists belong to the caller and are shared with it.
 */
package com.dw.beauty.question.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.adapter.OnItemClickListener;
import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.utils.AlbumBitmapCacheHelper;
import com.dw.baseconfig.utils.CommonUI;
import com.dw.baseconfig.view.SingleImageModel;
import com.dw.beauty.question.R;
import com.dw.core.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Gallery grid where each image can be toggled into pickedImages, with at most maxNum picked.
 */
public class PhotoDataAdapter extends RecyclerView.Adapter<PhotoDataAdapter.PhotoHolder> {
    private ArrayList<SingleImageModel> images;
    /**
     * The caller's list, changed in place; its size is the count checked against maxNum.
     */
    private ArrayList<SingleImageModel> pickedImages;
    private OnItemClickListener onItemClickListener;
    private OnSelectedImageListener onSelectedImageListener;
    private int itemWidth;
    private int maxNum;

    public PhotoDataAdapter(ArrayList<SingleImageModel> images,
                            ArrayList<SingleImageModel> pickedImages, int maxNum) {
        this.images = images;
        this.pickedImages = pickedImages;
        this.maxNum = maxNum;
        itemWidth = ScreenUtils.getScreenWidth(BTEngine.singleton().getContext()) / 4;
    }

    @NonNull
    @Override
    public PhotoHolder
    onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PhotoHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final PhotoHolder holder, final int position) {
        holder.bind(position);
    }

    /**
     * Payloads are not read, so every bind, with or without payloads, is a full rebind.
     */
    @Override
    public void onBindViewHolder(@NonNull PhotoHolder holder, final int position,
                                 @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public class PhotoHolder extends RecyclerView.ViewHolder {
        ImageView photoView;
        ImageView selectView;

        PhotoHolder(View itemView) {
            super(itemView);
            photoView = (ImageView) itemView.findViewById(R.id.iv_photo);
            selectView = (ImageView) itemView.findViewById(R.id.iv_select);
        }

        public void bind(final int position) {
            // The placeholder goes in first so a recycled cell does not show the previous image
            // while loading.
            photoView.setImageResource(R.drawable.shape_image_placeholder);
            final SingleImageModel model = images.get(position);
            // Matching by path lets a model that is a different object from the picked entry still
            // show as picked; entries with empty paths are skipped. The loop only ever sets
            // isPicked to true.
            for (SingleImageModel m : pickedImages) {
                if(TextUtils.isEmpty(m.path)){
                    continue;
                }
                if (m.path.equals(model.path)) {
                    model.isPicked = true;
                    break;
                }
            }

            selectView.setSelected(model.isPicked);
            selectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AopLog.autoLog(v);
                    int size = pickedImages.size();
                    SingleImageModel image = images.get(position);
                    // Unpicking is always allowed; picking is refused once maxNum are picked, with a
                    // tip naming the current count.
                    if (image.isPicked || size < maxNum) {
                        image.isPicked = !image.isPicked;
                    } else {
                        // With maxNum 9 and 9 already picked, tapping an unpicked image shows this
                        // tip with 9 and leaves both the flag and the list unchanged.
                        String contentMax = v.getContext().getString(R.string.photo_max_prompt, size);
                        CommonUI.showFastTipInfo(v.getContext(), contentMax);
                        return;
                    }

                    if (image.isPicked) {
                        pickedImages.add(image);
                        // Counting locally gives the listener the new size without recounting the
                        // list.
                        size++;
                    } else {
                        // Removal drops the same object and any entry with an equal path.
                        pickedImages.remove(image);
                        // Iterating backwards keeps the remaining indices valid while entries are
                        // removed. The size is recounted afterwards because more than one entry
                        // may have gone.
                        for (int i = pickedImages.size() - 1; i >= 0; i--) {
                            String p = pickedImages.get(i).path;
                            if (!TextUtils.isEmpty(p) && p.equals(image.path)) {
                                pickedImages.remove(i);
                            }
                        }
                        size = pickedImages.size();
                    }

                    selectView.setSelected(image.isPicked);
                    if (onSelectedImageListener != null) {
                        onSelectedImageListener.onSelectedImage(position, size);
                    }
                }
            });

            String path = model.path;
            if (photoView.getTag() != null) {
                String oldPath = (String) photoView.getTag();
                AlbumBitmapCacheHelper.getInstance().removePathFromShowlist(oldPath);
            }
            AlbumBitmapCacheHelper.getInstance().addPathToShowlist(path);
            photoView.setTag(path);
            // A non-null return is shown at once. A later callback is applied only while the
            // view's tag is still this path, so a cell rebound in the meantime keeps its new
            // image.
            Bitmap bm = AlbumBitmapCacheHelper.getInstance().getBitmap(path,
                    itemWidth, itemWidth,
                    new AlbumBitmapCacheHelper.ILoadImageCallback() {
                        @Override
                        public void onLoadImageCallBack(final Bitmap bitmap,
                                                        final String path, Object... objects) {
                            if (bitmap == null) {
                                return;
                            }

                            if (photoView != null && photoView.getTag() == path) {
                                photoView.setImageBitmap(bitmap);
                            }
                        }
                    },
                    position);
            if (bm != null) {
                photoView.setImageBitmap(bm);
            }
            // Reports the bound position, captured when the cell was bound, together with the
            // cell's image view.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AopLog.autoLog(v);
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(photoView, position);
                    }
                }
            });
        }

        public ImageView getPhotoView() {
            return photoView;
        }
    }


    public void setOnSelectedImageListener(OnSelectedImageListener listener) {
        this.onSelectedImageListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * number is the count of picked images after the toggle.
     */
    public interface OnSelectedImageListener {
        void onSelectedImage(int position, int number);
    }
}
