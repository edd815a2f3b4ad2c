package unnamed;

import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.dw.btime.module.qbb_fun.utils.DeviceInfoUtils;

/**
 * Maker and model checks of NotchUtils: the makers from DeviceInfoUtils, models A-D are the
 * Xiaomi notch models with fixed notch heights (MI 8 SE; MI 8, MI 8 Explorer, Redmi 6 Pro).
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
        return shortSide > 0 && longSide * 9 >= shortSide * 18;
    }

    public static boolean isXiaomiModelA() {
        return isXiaomi8se();
    }

    public static boolean isXiaomiModelB() {
        return isXiaomi8();
    }

    public static boolean isXiaomiModelC() {
        return isXiaomiMI8Explorer();
    }

    public static boolean isXiaomiModelD() {
        return isXiaomiRedmi6Pro();
    }

    /**
     * A Xiaomi notch from before Android 9, which has no display-cutout API.
     */
    public static boolean isLegacyNotch() {
        return isXiaomi() && Build.VERSION.SDK_INT < Build.VERSION_CODES.P;
    }
}
