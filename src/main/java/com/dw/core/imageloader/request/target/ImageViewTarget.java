/*
 * Draws each stage of a request into one ImageView. Placeholder and error go in as drawables, and
 * a result is shown as a bitmap or a drawable depending on its runtime type.
 */
package com.dw.core.imageloader.request.target;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.dw.core.imageloader.request.RequestManager;

/** Shows the result, placeholder or error in an ImageView. */
public class ImageViewTarget implements ITarget<Object> {
    /**
     * With a null view every callback does nothing; setImageView can attach a view later.
     */
    private ImageView imageView;

    public ImageViewTarget(RequestManager requestManager, ImageView imageView) {
        this.imageView = imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    @Override
    public void loadResult(Object result, int requestTag) {
        if (imageView == null) {
            return;
        }
        // A null result, or one that is neither a Bitmap nor a Drawable, leaves the view showing
        // whatever it had before.
        if (result instanceof Bitmap) {
            imageView.setImageBitmap((Bitmap) result);
        } else if (result instanceof Drawable) {
            imageView.setImageDrawable((Drawable) result);
        }
    }

    @Override
    public void loadPlaceholder(Drawable placeholder, int requestTag) {
        // A null placeholder keeps the current image instead of clearing it; loadError below
        // follows the same rule.
        if (imageView != null && placeholder != null) {
            imageView.setImageDrawable(placeholder);
        }
    }

    @Override
    public void loadError(Drawable error, int requestTag) {
        if (imageView != null && error != null) {
            imageView.setImageDrawable(error);
        }
    }
}
