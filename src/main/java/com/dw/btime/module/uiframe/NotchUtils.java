/*
 * Detects whether the display has a notch and reports its height. Each query goes to the first
 * matching RomFeatureCheck branch, which reads vendor classes by reflection, system properties,
 * settings, package features or platform resources. getNotchHeight calls hasNotchInScreen first
 * and returns 0 when it is false. Otherwise it picks a height source in the same branch order. In
 * the isXiaomi branch it calls openMiNotch on the Activity before reading the height. Reflection
 * and lookup failures mostly become false, null, 0 or a default value instead of exceptions. The
 * class holds only constants, so calls need no particular order.
 */
package com.dw.btime.module.uiframe;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.dw.core.utils.ScreenUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import unnamed.RomFeatureCheck;

public class NotchUtils {
    /** 华为刘海显示状态的系统设置键 */
    public static final String DISPLAY_NOTCH_STATUS = "display_notch_status";
    /**
     * Fixed pixel height returned by both getNotchHeight and oppoGetNotchHeight, without measuring
     * the screen.
     */
    public final static int OPPO_LIUHAI_HEIGHT = 80;

    // 手势导航栏
    public static boolean isFullScreenGesture(Context context) {
        // Gives true only when the API level is at least 17, isXiaomi holds and the global setting
        // force_fsg_nav_bar is nonzero. An absent setting reads as 0, and any exception while
        // reading it also gives false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!RomFeatureCheck.isXiaomi()) {
                return false;
            }
            try {
                int hasNavigationBar = Settings.Global.getInt(context.getContentResolver(),
                        "force_fsg_nav_bar", 0);
                if (hasNavigationBar != 0) {
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public static boolean hasNotchInScreen(Context context) {
        // The first matching RomFeatureCheck test wins, and a device matching none of them reports
        // no notch.
        if (RomFeatureCheck.isHuawei()) {
            return hWHasNotchInScreen(context);
        } else if (RomFeatureCheck.isOppo()) {
            return oppoHasNotchInScreen(context);
        } else if (RomFeatureCheck.isVivo()) {

            return vivoHasNotchInScreen(context);
        } else if (RomFeatureCheck.isXiaomi()) {
            return xiaomiHasNotchInScreen();
        }
        return false;
    }

    /**
     * 获取刘海的高度的兼容写法
     */
    public static int getNotchHeight(Context context) {
        // This guard makes devices without a notch return 0 even where a branch below would give a
        // positive value, such as the constant 80.
        if (!hasNotchInScreen(context)) {
            return 0;
        }
        if (RomFeatureCheck.isHuawei()) {
            int[] notchSize = hWGetNotchSize(context);
            // Index 1 of the returned array is used as the height, and a null from a failed
            // reflection call gives 0.
            return notchSize == null ? 0 : notchSize[1];
        } else if (RomFeatureCheck.isOppo()) {
            return OPPO_LIUHAI_HEIGHT;
        } else if (RomFeatureCheck.isVivo()) {
            // A device where isVivoFullScreen holds uses the status bar height. Otherwise the
            // result is the larger of two fixed conversions, 27 dp and 32 dp.
            if (RomFeatureCheck.isVivoFullScreen()) {
                return ScreenUtils.getStatusBarHeight(context);
            }
            return Math.max(vivoGetNotchHeight(context), vivoGetStatusBarHeight(context));
        } else if (RomFeatureCheck.isXiaomi()) {
            // Only one level of getBaseContext is unwrapped. A deeper wrapper or a non-Activity
            // context skips openMiNotch, and only the height is read.
            if (context instanceof Activity) {
                openMiNotch((Activity) context);
            } else if (context instanceof ContextWrapper) {
                Context baseContext = ((ContextWrapper) context).getBaseContext();
                if (baseContext instanceof Activity) {
                    openMiNotch((Activity) baseContext);
                }
            }
            return MIGetNotchHeight(context);
        } else {
            return 0;
        }
    }

    /**
     * 华为刘海屏全面屏相关API
     */
    public static boolean hWHasNotchInScreen(Context context) {
        boolean ret = false;
        try {
            // The class is loaded through the context's class loader and its static method is
            // invoked with the class object as receiver. Any failure leaves ret false and logs
            // under tag Notch.
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Notch", "hasNotchInScreen Exception");
        }
        return ret;
    }

    @Nullable
    public static int[] hWGetNotchSize(Context context) {
        // Returns null instead of throwing when the class or method is missing, so callers must
        // check it, as getNotchHeight does.
        int[] ret = null;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "getNotchSize Exception");
        }
        return ret;
    }

    /**
     * 刘海屏全屏显示FLAG
     */
    public static void hWSetFullScreenWindowLayoutInDisplayCutout(Window window) {
        if (window == null) {
            return;
        }
        // Wraps the window's current attributes in a LayoutParamsEx instance and passes flag
        // 0x00010000 to addHwFlags on it. Any failure is only logged.
        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        try {
            Class layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = layoutParamsExCls.getConstructor(ViewGroup.LayoutParams.class);
            Object layoutParamsExObj = con.newInstance(layoutParams);
            Method method = layoutParamsExCls.getMethod("addHwFlags", int.class);
            // 华为 FLAG_NOTCH_SUPPORT
            method.invoke(layoutParamsExObj, 0x00010000);
        } catch (Exception e) {
            Log.e("test", "other Exception");
        }
    }

    /**
     * 刘海屏非全屏显示FLAG
     */
    public static void hWSetNotFullScreenWindowLayoutInDisplayCutout(Window window) {
        if (window == null) {
            return;
        }
        // Same steps as the full-screen variant, but clearHwFlags removes the same flag.
        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        try {
            Class layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = layoutParamsExCls.getConstructor(ViewGroup.LayoutParams.class);
            Object layoutParamsExObj = con.newInstance(layoutParams);
            Method method = layoutParamsExCls.getMethod("clearHwFlags", int.class);
            // 华为 FLAG_NOTCH_SUPPORT
            method.invoke(layoutParamsExObj, 0x00010000);
        } catch (Exception e) {
            Log.e("test", "other Exception");
        }
    }

    /**
     * 华为手机是否在设置中隐藏了刘海区域
     */
    public static boolean hWIsHideNotchStatus(Context context) {
        boolean notDisplayCutout = false;
        // An absent setting reads as 0, so the result is false. Any value other than exactly 1,
        // for example 2, also gives false.
        int result = Settings.Secure.getInt(context.getContentResolver(), DISPLAY_NOTCH_STATUS, 0);
        notDisplayCutout = (result == 1);
        return notDisplayCutout;
    }

    public static boolean oppoHasNotchInScreen(Context context) {
        try {
            // A plain package-manager feature query. Any exception prints its stack trace and
            // yields false.
            return context.getPackageManager()
                    .hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean vivoHasNotchInScreen(Context context) {
        // When isVivoFullScreen holds, the result is true without any reflection. Otherwise it
        // asks com.util.FtFeature.isFeatureSupport with argument 0x20.
        if (RomFeatureCheck.isVivoFullScreen()) {
            return true;
        }
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.util.FtFeature");
            Method get = HwNotchSizeUtil.getMethod("isFeatureSupport", int.class);
            ret = (boolean) get.invoke(HwNotchSizeUtil, 0x20);
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Notch", "hasNotchInScreen Exception");
        }
        return ret;
    }

    public static int vivoGetNotchHeight(Context context) {
        // ScreenUtils.dp2px converts the dp value, so the pixel result depends on the context's
        // display.
        return ScreenUtils.dp2px(context, 27);
    }

    public static int vivoGetStatusBarHeight(Context context) {
        return ScreenUtils.dp2px(context, 32);
    }

    public static boolean smartisanHasNotchInScreen(Context context) {
        // Follows the same reflection pattern with argument 0x01 and returns false on any failure.
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("smartisanos.api.DisplayUtilsSmt");
            Method get = HwNotchSizeUtil.getMethod("isFeatureSupport", int.class);
            ret = (boolean) get.invoke(HwNotchSizeUtil, 0x01);
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Notch", "hasNotchInScreen Exception");
        }
        return ret;
    }

    /**
     * Calls the static SystemProperties.getInt by reflection with a null receiver. Any failure,
     * including a missing class, leaves defaultValue as the result.
     */
    private static int getSystemPropertyInt(String key, int defaultValue) {
        int result = defaultValue;

        try {
            Class props = Class.forName("android.os.SystemProperties");
            result = (Integer) props.getMethod("getInt", String.class, Integer.TYPE).invoke((Object) null, key, defaultValue);
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * 判断小米手机是否为刘海屏
     */
    public static boolean xiaomiHasNotchInScreen() {
        // Only a property value of 1 counts, and a missing property yields the default 0, so
        // false.
        return getSystemPropertyInt("ro.miui.notch", 0) == 1;
    }

    /**
     * 小米手机封装工具方法，如果还遇到和刘海屏相关的，可以放在这里
     */
    //获取小米刘海屏高度
    public static int MIGetNotchHeight(Context context) {
        // getIdentifier returns 0 when the platform dimen notch_height is absent, so result stays
        // -1 and the fallbacks apply. A resource that exists with size 0 is returned as 0, since
        // only -1 triggers the fallbacks.
        int resourceId = context.getResources().getIdentifier("notch_height", "dimen", "android");
        int result = -1;
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        if (result == -1) {
            // 获得实验值
            if (RomFeatureCheck.isXiaomi8se()) {
                result = 85;
            } else if (RomFeatureCheck.isXiaomi8() || RomFeatureCheck.isXiaomiRedmi6Pro() || RomFeatureCheck.isXiaomiMI8Explorer()) {
                result = 89;
            } else if (RomFeatureCheck.isLegacyNotch()) {
                result = ScreenUtils.getStatusBarHeight(context);
            } else {
                result = 0;
            }
        }
        return result;
    }

    public static boolean isMIStystemNotchOpen(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The notch counts as open unless force_black equals 1, and an absent setting reads as
            // 0, so open. Below API 17 the result is false.
            return Settings.Global.getInt(context.getContentResolver(), "force_black", 0) != 1;
        }
        return false;
    }

    //打开小米刘海屏
    public static void openMiNotch(Activity activity) {
        // Flags are added only when isMIStystemNotchOpen is true. The three ORed values combine to
        // 0x700, and a reflection failure is logged at info level.
        if (isMIStystemNotchOpen(activity)) {
            try {
                //反射调用 addExtraFlags(int extraFlags) 进行设置
                Method extraFlag = Window.class.getMethod("addExtraFlags", int.class);
                //小米刘海区域相关的 extra flags
                extraFlag.invoke(activity.getWindow(), 0x00000100 | 0x00000200 | 0x00000400);
            } catch (Exception e) {
                Log.i("BTScreenUtils", "addExtraFlags not found.");
            }
        }
    }

    public static void convertFromTranslucent(Activity activity) {
        try {
            // Reaches the non-public Activity method through getDeclaredMethod and setAccessible.
            // Any failure prints a stack trace and is swallowed.
            Method getActivityOptions = Activity.class
                    .getDeclaredMethod("convertFromTranslucent");
            getActivityOptions.setAccessible(true);
            getActivityOptions.invoke(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the constant 80 whatever the device, without checking for a notch first.
     */
    public static int oppoGetNotchHeight() {
        return OPPO_LIUHAI_HEIGHT;
    }
}
