/*
 * Device checks used for notch and screen-shape handling, built on the maker checks inherited from
 * DeviceInfoUtils: each method asks an inherited maker check first, then reads the system display
 * metrics or the SDK level.
 */
package unnamed;

import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.dw.btime.module.qbb_fun.utils.DeviceInfoUtils;

/**
 * Maker and model checks of NotchUtils: the makers and the Xiaomi notch models with fixed notch
 * heights (MI 8 SE; MI 8, MI 8 Explorer, Redmi 6 Pro) come from DeviceInfoUtils.
 */
public class RomFeatureCheck extends DeviceInfoUtils {

    /**
     * A vivo screen of 18:9 or longer.
     */
    public static boolean isVivoFullScreen() {
        if (!isVivo()) {
            return false;
        }
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        int longSide = Math.max(dm.widthPixels, dm.heightPixels);
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        // The ratio test stays in integers and ignores orientation: 1080x2160 gives 19440 >= 19440
        // and passes, while 1080x2150 gives 19350 and fails. The shortSide > 0 guard stops empty
        // 0x0 metrics from passing as 0 >= 0.
        return shortSide > 0 && longSide * 9 >= shortSide * 18;
    }

    /**
     * A Xiaomi notch from before Android 9, which has no display-cutout API.
     */
    public static boolean isLegacyNotch() {
        return isXiaomi() && Build.VERSION.SDK_INT < Build.VERSION_CODES.P;
    }
}
