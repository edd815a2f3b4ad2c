/*
 * Feeds SimpleImageLoader a file path with a null activity and waits for its SimpleITarget. Both
 * loadResult and loadError append to got, and each test reads what arrived once the wait ends.
 */
package com.dw.core.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.dw.core.imageloader.request.target.SimpleITarget;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** A file path is decoded off the main thread at the asked size; a missing file ends in loadError. */
@RunWith(RobolectricTestRunner.class)
public class SimpleImageLoaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<Object> got = new ArrayList<>();

    /**
     * Both callbacks write to the same list, so one await serves success and failure alike.
     */
    private final SimpleITarget<Bitmap> target = new SimpleITarget<Bitmap>() {
        @Override
        public void loadResult(Bitmap result, int requestTag) {
            got.add(result);
        }

        @Override
        public void loadError(Drawable error, int requestTag) {
            got.add(error);
        }
    };

    /**
     * Sleeps and idles the main looper up to 500 times (about five seconds) until a callback
     * arrives; a timeout just leaves got empty.
     */
    private void await() throws InterruptedException {
        for (int i = 0; i < 500 && got.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void decodesAFileAtTheAskedSize() throws Exception {
        File png = tmp.newFile("a.png");
        // A 200 by 100 image fitted into 50 by 50 keeps its 2:1 shape: the scale 50/200 = 0.25
        // gives 50 by 25.
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", png);
        SimpleImageLoader.with((Activity) null).load(png.getPath()).fitIn(50, 50).into(target);
        await();
        Bitmap bitmap = (Bitmap) got.get(0);
        assertEquals(50, bitmap.getWidth());
        assertEquals(25, bitmap.getHeight());
    }

    @Test
    public void missingFileReachesLoadError() throws Exception {
        ColorDrawable error = new ColorDrawable(0xFFFF0000);
        SimpleImageLoader.with((Activity) null).load(tmp.getRoot() + "/none.png").error(error).into(target);
        await();
        // Exactly one call arrives, and it carries the very drawable given to error().
        assertEquals(1, got.size());
        assertSame(error, got.get(0));
    }
}
