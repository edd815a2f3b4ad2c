/*
 * Shows at most three images from a list of FileModels as equal-width tiles whose display size is
 * 11:8 (width to height). The constructor fixes one tile width for the whole adapter. Each bind
 * then sizes the ImageView, writes that size into the model and asks ImageLoader2Utils to load it.
 * The loader's callbacks reach the view only while the model's requestTag matches the tag they
 * carry.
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

public class HomeArticleImageAdapter extends RecyclerView.Adapter<HomeArticleImageAdapter.HomeArticleImageViewHolder> {

    private List<FileModel> files;
    /**
     * Pixel width shared by every tile, fixed at construction as a third of what is left after
     * taking 58dp from the screen width. For a 1080px screen at density 3, 58dp is 174px, so (1080
     * - 174) / 3 = 302.
     */
    private int itemWidth;

    public HomeArticleImageAdapter(List<FileModel> files) {
        this.files = files;
        itemWidth = (ScreenUtils.getScreenWidth(BTEngine.singleton().getContext()) -
                ScreenUtils.dp2px(BTEngine.singleton().getContext(), 58)) / 3;
    }

    @NonNull
    @Override
    public HomeArticleImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HomeArticleImageViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_article_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HomeArticleImageViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // A null list shows nothing; otherwise the count is capped, so five files give three tiles
        // and two files give two.
        if(files == null) {
            return 0;
        }
        if(files.size() > 3) {
            return 3;
        } else {
            return files.size();
        }
    }

    class HomeArticleImageViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        HomeArticleImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_photo);
        }

        public void bind(final int position) {
            // The cast requires iv_photo's parent to be a ConstraintLayout, otherwise binding
            // throws ClassCastException; only the width is forced here and the height is left to
            // the layout.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
            params.width = itemWidth;
            imageView.setLayoutParams(params);
            // Clears whatever a previous binding drew, so a recycled tile stays blank until the
            // placeholder or result arrives.
            imageView.setImageDrawable(null);
            // With no model at this position nothing is loaded and the tile stays empty.
            if(position < files.size()) {
                files.get(position).displayWidth = itemWidth;
                // Height is the width scaled by 8/11: with a width of 302 that is 302 / 11.0 * 8 =
                // 219.6, truncated to 219, and the model carries both values into loadImage.
                files.get(position).displayHeight = (int) (itemWidth / 11.0f * 8);
                ImageLoader2Utils.loadImage(itemView.getContext(), files.get(position), R.drawable.ic_placeholder_square_big, new ITarget() {
                    @Override
                    public void loadResult(Object obj, int requestTag) {
                        // The result is cast to Bitmap, so the loader must deliver a Bitmap to
                        // this target.
                        loadBitmap((Bitmap) obj, requestTag);
                    }

                    @Override
                    public void loadPlaceholder(Drawable drawable, int requestTag) {
                        // Drawables are applied only while the model's requestTag equals the
                        // callback's tag; a callback whose tag no longer matches is dropped.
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
