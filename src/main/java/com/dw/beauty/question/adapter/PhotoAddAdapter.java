/*
 * Shows the photos chosen for an upload as a grid, with an optional trailing add tile, a delete
 * button on each photo and upload progress overlays. onBindViewHolder binds each holder through
 * PhotoHolder.bind and records it by position, so setUploadProgress can later push byte counts to
 * whichever holder last showed that position. A delete removes the photo from the shared images
 * list and rebinds the whole grid. Taps on the add tile and on photos both reach one
 * OnItemClickListener, which tells them apart by whether a model is passed.
 */
package com.dw.beauty.question.adapter;

import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.utils.AlbumBitmapCacheHelper;
import com.dw.baseconfig.view.SingleImageModel;
import com.dw.beauty.question.R;
import com.dw.beauty.question.view.RoundProgressBar;
import com.dw.btime.module.qbb_fun.FileModel;
import com.dw.core.utils.ScreenUtils;

import java.util.List;

public class PhotoAddAdapter extends RecyclerView.Adapter<PhotoAddAdapter.PhotoHolder> {
    private List<SingleImageModel> images;
    private OnItemClickListener onItemClickListener;
    private List<FileModel> files;
    /**
     * Holds the most recent holder bound at each adapter position. An entry is overwritten on
     * rebind and never removed, so setUploadProgress reaches the holder that last showed that
     * position.
     */
    private SparseArray<PhotoHolder> holders = new SparseArray<>();
    /**
     * Decode size for thumbnails, a quarter of the screen width and used as both width and height;
     * a 1080-pixel-wide screen gives 270 by 270.
     */
    private final int itemWidth;

    public PhotoAddAdapter(List<SingleImageModel> images, List<FileModel> files) {
        this.images = images;
        this.files = files;
        itemWidth = ScreenUtils.getScreenWidth(BTEngine.singleton().getContext()) / 4;
    }

    @NonNull
    @Override
    public PhotoHolder
    onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PhotoHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_photo_add, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final PhotoHolder holder, final int position) {
        holder.bind(position);
        holders.put(position, holder);
    }

    /**
     * The count equals the photo count, with no add tile, when there are exactly 9 photos or none.
     * Otherwise one extra slot holds the add tile, so 3 photos give 4 items.
     */
    @Override
    public int getItemCount() {
        if (images.size() == 9) {
            return images.size();
        }
        if (images.size() == 0) {
            return images.size();
        }
        return images.size() + 1;
    }

    /**
     * Does nothing if no holder was ever bound at position; otherwise the holder's ring gets max
     * and progress.
     */
    public synchronized void setUploadProgress(int position, long max, long progress) {
        if (holders.get(position) != null) {
            holders.get(position).updateProgress(max, progress);
        }
    }

    public class PhotoHolder extends RecyclerView.ViewHolder {
        ImageView photoView;
        ImageView deleteView;
        RoundProgressBar progressBar;
        TextView failedView;

        PhotoHolder(View itemView) {
            super(itemView);
            photoView = (ImageView) itemView.findViewById(R.id.iv_photo);
            deleteView = (ImageView) itemView.findViewById(R.id.iv_photo_delete);
            progressBar = (RoundProgressBar) itemView.findViewById(R.id.round_progress);
            failedView = (TextView) itemView.findViewById(R.id.tv_upload_failed);
        }

        public void bind(final int position) {
            // The slot just past the last photo is the add tile, so every overlay on it is hidden.
            if (position == images.size()) {
                photoView.setImageResource(R.drawable.ic_photo_add);
                deleteView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                failedView.setVisibility(View.GONE);
            } else {
                // Cleared first so a recycled view does not keep the previous photo while the new
                // bitmap loads.
                photoView.setImageDrawable(null);
                SingleImageModel model = images.get(position);
                // loadStatus 1: uploading, 3: upload failed
                if (model.loadStatus == 1) {
                    progressBar.setVisibility(View.VISIBLE);
                    deleteView.setVisibility(View.VISIBLE);
                    failedView.setVisibility(View.GONE);
                } else if (model.loadStatus == 3) {
                    progressBar.setVisibility(View.GONE);
                    failedView.setVisibility(View.VISIBLE);
                    deleteView.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                    failedView.setVisibility(View.GONE);
                    deleteView.setVisibility(View.VISIBLE);
                }
                String path = images.get(position).path;
                // The tag holds the path this view last requested. That path is taken off the
                // helper's show list before the new one is added, so each view keeps at most one
                // path registered there.
                if (photoView.getTag() != null) {
                    String oldPath = (String) photoView.getTag();
                    AlbumBitmapCacheHelper.getInstance().removePathFromShowlist(oldPath);
                }
                AlbumBitmapCacheHelper.getInstance().addPathToShowlist(path);
                photoView.setTag(path);
                // A non-null return is shown at once. Otherwise the callback applies the bitmap
                // only if the view's tag is still that path, so a view rebound to another photo in
                // the meantime keeps its new image.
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
            }
            // The click listeners capture the bound position. After a removal,
            // notifyDataSetChanged rebinds every item so those captured positions stay in step
            // with the list. The listener then gets a null view and model along with the new photo
            // count.
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AopLog.autoLog(v);
                    images.remove(position);
                    notifyDataSetChanged();
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(null, images.size(), null);
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AopLog.autoLog(v);
                    // The add tile passes a null model and a photo passes its own model; the
                    // listener uses this to tell the two apart.
                    if (position == images.size()) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(photoView, position, null);
                        }
                    } else {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(photoView, position,
                                    images.get(position));
                        }
                    }
                }
            });
        }

        public ImageView getPhotoView() {
            return photoView;
        }

        /**
         * When max and progress differ, the ring and delete button are shown and the failure label
         * is hidden. When they are equal only the ring's values change, so max 500 with progress
         * 500 leaves visibility as it was.
         */
        void updateProgress(long max, long progress) {
            progressBar.setMax(max);
            progressBar.setProgress(progress);
            if (max != progress) {
                progressBar.setVisibility(View.VISIBLE);
                deleteView.setVisibility(View.VISIBLE);
                failedView.setVisibility(View.GONE);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * imageView is null for delete callbacks, and data is null both for deletes and for add-tile
     * taps.
     */
    public interface OnItemClickListener {
        void onItemClick(ImageView imageView, int position, SingleImageModel data);
    }
}
