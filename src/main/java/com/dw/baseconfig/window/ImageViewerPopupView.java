/*
 * Two image sources are supported: a FileModel list and a SingleImageModel list, and the second
 * takes precedence in count() and source() whenever it is set. ImagePagerAdapter builds one
 * ImageView per page, decodes its image on a shared pool and posts the bitmap back to the view.
 * position holds the real image index, read by the indicator, the select toggle and
 * srcViewUpdateListener. Infinite paging maps pager pages to indexes modulo count().
 * SrcViewAnimator replaces the base content animation and opens from, and closes into, srcView.
 */
package com.dw.baseconfig.window;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dw.baseconfig.R;
import com.dw.baseconfig.view.SingleImageModel;
import com.dw.btime.module.qbb_fun.FileModel;
import com.dw.core.utils.ScreenUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Full-screen pager over images (FileModels or picked gallery images), opening from and closing
 * into the source thumbnail. Tapping an image closes it. With a selectable list it shows a select
 * toggle for the current image (at most maxSelected picked) and a done button.
 */
public class ImageViewerPopupView extends BasePopupView {
    /**
     * Shared by every viewer; at most two images are read and decoded at once.
     */
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);

    private ImageView srcView;
    /**
     * Image index, not pager page; page changes keep it in 0 to count()-1.
     */
    private int position;
    /**
     * The viewer's own copy, so later edits to the caller's list do not reach it.
     */
    private final List<FileModel> images = new ArrayList<>();
    /**
     * When non-null it replaces images everywhere, even if empty.
     */
    private List<SingleImageModel> singleImages;
    private List<SingleImageModel> selectedImages;
    /**
     * 0 or less means no limit on picks.
     */
    private int maxSelected;
    private boolean showSelect;
    private boolean infinite;
    private boolean showIndicator = true;

    private OnSrcViewUpdateListener srcViewUpdateListener;
    private OnClickSelectListener clickSelectListener;
    private OnCompletedListener completedListener;

    private TextView indicatorView;
    private TextView selectView;
    private TextView completeView;

    public ImageViewerPopupView(@NonNull Context context) {
        super(context);
    }

    public interface OnClickSelectListener {
        void onClickSelect(int position, boolean isSelected);
    }

    public interface OnCompletedListener {
        void onCompleted(List<SingleImageModel> selectedImageList);
    }

    public ImageViewerPopupView setSrcView(ImageView srcView, int position) {
        this.srcView = srcView;
        this.position = position;
        return this;
    }

    public ImageViewerPopupView setImageList(List<FileModel> list) {
        // Replaces any earlier list instead of appending to it.
        images.clear();
        if (list != null) {
            images.addAll(list);
        }
        return this;
    }

    /**
     * Images from the gallery; showSelect adds the select toggle and done button.
     */
    public ImageViewerPopupView setSingleImageList(List<SingleImageModel> list, boolean showSelect) {
        // Kept by reference; the isPicked flags of its items are toggled in place.
        singleImages = list;
        this.showSelect = showSelect;
        return this;
    }

    /**
     * The picked images, changed in place as images are selected here.
     */
    public ImageViewerPopupView setSelectedImageList(List<SingleImageModel> list, int max) {
        selectedImages = list;
        maxSelected = max;
        return this;
    }

    public ImageViewerPopupView isInfinite(boolean infinite) {
        this.infinite = infinite;
        return this;
    }

    public ImageViewerPopupView isShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
        return this;
    }

    public ImageViewerPopupView setSrcViewUpdateListener(OnSrcViewUpdateListener listener) {
        srcViewUpdateListener = listener;
        return this;
    }

    public ImageViewerPopupView setOnClickSelectListener(OnClickSelectListener listener) {
        clickSelectListener = listener;
        return this;
    }

    public ImageViewerPopupView setOnCompletedListener(OnCompletedListener listener) {
        completedListener = listener;
        return this;
    }

    public ImageViewerPopupView setOnDismissListener(PopupWindow.OnDismissListener listener) {
        setDismissListener(listener);
        return this;
    }

    /**
     * The thumbnail the viewer closes into; null closes with a fade.
     */
    public void updateSrcView(ImageView view) {
        // Only changes where the closing animation aims; nothing is redrawn.
        srcView = view;
    }

    @Override
    public int getPopupLayoutId() {
        return R.layout.base_popup_image_viewer;
    }

    private int count() {
        return singleImages != null ? singleImages.size() : images.size();
    }

    @Override
    public void initPopupContent() {
        super.initPopupContent();
        indicatorView = findViewById(R.id.tv_viewer_indicator);
        selectView = findViewById(R.id.tv_viewer_select);
        completeView = findViewById(R.id.tv_viewer_complete);
        // The indicator is hidden for a single image.
        indicatorView.setVisibility(showIndicator && count() > 1 ? VISIBLE : GONE);
        // Select and done need the gallery list; with only FileModels they stay hidden.
        if (showSelect && singleImages != null) {
            selectView.setVisibility(VISIBLE);
            completeView.setVisibility(VISIBLE);
            selectView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelect();
                }
            });
            completeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (completedListener != null) {
                        // An empty list is passed when no selection list was given, so the
                        // listener never gets null.
                        completedListener.onCompleted(selectedImages != null ? selectedImages : new ArrayList<SingleImageModel>());
                    }
                    dismiss();
                }
            });
        }
        ViewPager pager = findViewById(R.id.vp_image_viewer);
        pager.setAdapter(new ImagePagerAdapter());
        // Infinite paging starts in the middle of a long run of repeats.
        int count = count();
        // With 5 images, position 2 and infinite on, the pager opens at page 2502 of 5000 (2502 %
        // 5 = 2), leaving about 2500 pages either way.
        pager.setCurrentItem(infinite && count > 0 ? count * 500 + position : position, false);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                // Maps a page back to an index, e.g. page 2503 with 5 images gives 3.
                position = count() > 0 ? page % count() : 0;
                updateViews();
                if (srcViewUpdateListener != null) {
                    srcViewUpdateListener.onSrcViewUpdate(ImageViewerPopupView.this, position);
                }
            }
        });
        // The listener is added after setCurrentItem, so the first page is not reported; this
        // fills the views for it.
        updateViews();
    }

    private void toggleSelect() {
        SingleImageModel image = singleImages.get(position);
        int picked = selectedImages != null ? selectedImages.size() : 0;
        // With maxSelected 9 and 9 picked, tapping an unpicked image does nothing; unpicking is
        // always allowed.
        if (!image.isPicked && maxSelected > 0 && picked >= maxSelected) {
            return;
        }
        image.isPicked = !image.isPicked;
        // With no selection list only the flag changes.
        if (selectedImages != null) {
            if (image.isPicked) {
                selectedImages.add(image);
            } else {
                selectedImages.remove(image);
            }
        }
        updateViews();
        if (clickSelectListener != null) {
            clickSelectListener.onClickSelect(position, image.isPicked);
        }
    }

    private void updateViews() {
        // Shown 1-based: index 2 of 5 appears as 3 of 5.
        indicatorView.setText(getContext().getString(R.string.image_viewer_indicator, position + 1, count()));
        // Bounds check so a position past the list leaves the select views unchanged.
        if (showSelect && singleImages != null && position < singleImages.size()) {
            boolean picked = singleImages.get(position).isPicked;
            selectView.setSelected(picked);
            selectView.setText(picked ? R.string.image_viewer_selected : R.string.image_viewer_select);
            // Picked count against the limit.
            completeView.setText(getContext().getString(R.string.image_viewer_complete,
                    selectedImages != null ? selectedImages.size() : 0, maxSelected));
        }
    }

    @Override
    protected boolean hasShadowBg() {
        // The base shadow fade is off; the content's own transform and alpha carry the animation.
        return false;
    }

    @Override
    public PopupAnimator getPopupAnimator() {
        // Always this animator, whatever popupInfo.popupAnimation says.
        return new SrcViewAnimator(getPopupContentView(), getAnimationDuration());
    }

    /**
     * Grows the viewer out of the source thumbnail and shrinks it back into the current one.
     */
    private class SrcViewAnimator extends PopupAnimator {
        SrcViewAnimator(View target, int duration) {
            super(target, duration);
        }

        @Override
        public void initAnimator() {
            // With the pivot at the top-left, scaling and then moving by the thumbnail's offset
            // puts the content exactly over the thumbnail.
            targetView.setPivotX(0);
            targetView.setPivotY(0);
            if (!toSrcView(false)) {
                // Without a usable thumbnail the content starts transparent and animateShow only
                // fades it in.
                targetView.setAlpha(0);
            }
        }

        @Override
        public void animateShow() {
            // Animates to no transform and full alpha, from either the thumbnail fit or alpha 0.
            targetView.animate().translationX(0).translationY(0).scaleX(1).scaleY(1).alpha(1)
                    .setDuration(duration).start();
        }

        @Override
        public void animateDismiss() {
            // Falls back to a fade-out when the thumbnail is missing, detached or the content has
            // no size.
            if (!toSrcView(true)) {
                targetView.animate().alpha(0).setDuration(duration).start();
            }
        }

        private boolean toSrcView(boolean animate) {
            // A zero-sized content would give an infinite scale, and a detached thumbnail has no
            // window position.
            if (srcView == null || !srcView.isAttachedToWindow() || targetView.getWidth() == 0 || targetView.getHeight() == 0) {
                return false;
            }
            int[] src = new int[2];
            int[] own = new int[2];
            srcView.getLocationInWindow(src);
            ImageViewerPopupView.this.getLocationInWindow(own);
            // A 270 px thumbnail over 1080 px of content gives a scale of 0.25.
            float scaleX = (float) srcView.getWidth() / targetView.getWidth();
            float scaleY = (float) srcView.getHeight() / targetView.getHeight();
            // Offset of the thumbnail from this popup's top-left, both taken in window
            // coordinates.
            float x = src[0] - own[0];
            float y = src[1] - own[1];
            if (animate) {
                targetView.animate().translationX(x).translationY(y).scaleX(scaleX).scaleY(scaleY)
                        .setDuration(duration).start();
            } else {
                targetView.setTranslationX(x);
                targetView.setTranslationY(y);
                targetView.setScaleX(scaleX);
                targetView.setScaleY(scaleY);
            }
            return true;
        }
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Infinite mode offers 1000 copies so the middle start has room both ways; no images
            // gives 0 pages.
            return infinite && count() > 0 ? count() * 1000 : count();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int page) {
            // A fresh ImageView for each page; views are not reused.
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap anywhere on the image closes the viewer.
                    dismiss();
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // page % count() turns repeated pages into real indexes; count() is never 0 here
            // because getCount() is then 0.
            load(imageView, source(page % count()));
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int page, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * A local path or an http(s) URL: the picked image's path, else the file's URL, else the
     * URL it was loaded from.
     */
    private String source(int index) {
        FileModel file;
        if (singleImages != null) {
            SingleImageModel image = singleImages.get(index);
            // A local path takes precedence over the image's FileModel.
            if (image.path != null) {
                return image.path;
            }
            file = image.fileModel;
        } else {
            file = images.get(index);
        }
        if (file == null) {
            return null;
        }
        // url is tried before loadUrl.
        return file.url != null ? file.url : file.loadUrl;
    }

    private void load(final ImageView view, final String source) {
        // The tag records the source the view expects; the loaded bitmap is set only if it still
        // matches.
        view.setTag(source);
        if (source == null) {
            // A null source leaves the page blank.
            return;
        }
        // Decode target is the longer screen side, so one size suits either orientation.
        final int maxSize = Math.max(ScreenUtils.getScreenWidth(getContext()), ScreenUtils.getScreenHeight(getContext()));
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(source, maxSize);
                // Posted through the view so the bitmap is set on the UI thread.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null && source.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads the image and decodes it no larger than about maxSize on its longer side; null on
     * failure.
     */
    private static Bitmap decode(String source, int maxSize) {
        // Only http and https are fetched over the network; anything else is opened as a file
        // path.
        try (InputStream in = source.startsWith("http://") || source.startsWith("https://")
                ? new URL(source).openStream() : new FileInputStream(source)) {
            // The whole stream is held in memory so it can be decoded twice, first for bounds and
            // then for pixels.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            byte[] data = out.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds only outWidth and outHeight are filled and no pixels are
            // allocated.
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sample = 1;
            // Doubles while the next halving would still reach maxSize: a 4000 px image with
            // maxSize 1080 passes 4000/2 = 2000, fails 4000/4 = 1000, so sample is 2 and about
            // 2000 px are decoded.
            while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSize) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (IOException e) {
            // Read failures give null and the page stays blank.
            return null;
        }
    }
}
