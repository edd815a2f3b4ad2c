/*
 * Shows at most three images from a list of FileModels as square tiles, with one tile width
 * computed at construction and reused by every bind. Binding sizes the ImageView, stores the
 * square display size on the model and hands it to ImageLoader2Utils. Each placeholder, error or
 * result callback is applied only when its tag still equals the model's requestTag, so later loads
 * win over earlier ones for the same model.
 */
package com.dw.beauty.question.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.imageload.ImageLoader2Utils;
import com.dw.beauty.question.R;
import com.dw.btime.module.qbb_fun.FileModel;
import com.dw.core.imageloader.request.target.ITarget;
import com.dw.core.utils.ScreenUtils;

import java.util.List;

public class HomeImageAdapter extends RecyclerView.Adapter<HomeImageAdapter.HomeImageViewHolder> {

    private List<FileModel> files;
    /**
     * Tile width in pixels: the screen width minus 58dp, divided by three. At 1080px and density 3
     * this is (1080 - 174) / 3 = 302.
     */
    private int itemWidth;

    public HomeImageAdapter(List<FileModel> files) {
        this.files = files;
        itemWidth = (ScreenUtils.getScreenWidth(BTEngine.singleton().getContext()) -
                ScreenUtils.dp2px(BTEngine.singleton().getContext(), 58)) / 3;
    }

    @NonNull
    @Override
    public HomeImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HomeImageViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HomeImageViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // A null list yields no tiles, and longer lists are cut to their first three entries.
        if(files == null) {
            return 0;
        }
        if(files.size() > 3) {
            return 3;
        } else {
            return files.size();
        }
    }

    class HomeImageViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        HomeImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_photo);
        }

        public void bind(final int position) {
            // The cast holds only if iv_photo sits in a ConstraintLayout; a different parent makes
            // bind throw ClassCastException.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
            params.width = itemWidth;
            imageView.setLayoutParams(params);
            // Drops the previous image so a recycled tile does not briefly show another file's
            // picture.
            imageView.setImageDrawable(null);
            // Positions without a model get no load request and stay blank.
            if(position < files.size()) {
                files.get(position).displayWidth = itemWidth;
                // Square display size: a width of 302 gives a height of 302 too.
                files.get(position).displayHeight = itemWidth;
                ImageLoader2Utils.loadImage(itemView.getContext(), files.get(position), R.drawable.ic_placeholder_square_big, new ITarget() {
                    @Override
                    public void loadResult(Object obj, int requestTag) {
                        // The loader's result is cast to Bitmap before the tag check in
                        // loadBitmap.
                        loadBitmap((Bitmap) obj, requestTag);
                    }

                    @Override
                    public void loadPlaceholder(Drawable drawable, int requestTag) {
                        // The drawable is shown only if the model's requestTag still equals this
                        // callback's tag.
                        if (files.get(position).requestTag == requestTag) {
                            imageView.setImageDrawable(drawable);
                        }
                    }

                    @Override
                    public void loadError(Drawable drawable, int requestTag) {
                        if (files.get(position).requestTag == requestTag) {
                            imageView.setImageDrawable(drawable);
                        }
                    }

                    public void loadBitmap(Bitmap bitmap, int requestTag) {
                        if (files.get(position).requestTag == requestTag) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }
    }
}
