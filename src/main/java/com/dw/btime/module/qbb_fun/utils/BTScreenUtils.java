/*
 * Detects display notches and gesture navigation across device vendors and reports the notch
 * height. hasNotchInScreen picks one vendor probe from the DeviceInfoUtils checks, and
 * getNotchHeight repeats that dispatch to measure, returning 0 when no notch is reported. Probes
 * use reflection into vendor classes, system settings, package features, a hidden system property
 * and a framework dimension. Failures are logged or swallowed and turn into false, null or a
 * default. In the last vendor branch, measuring also adds extra window flags to the Activity
 * behind the context.
 */
package com.dw.btime.module.qbb_fun.utils;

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

public class BTScreenUtils extends ScreenUtils {

    //华为刘海屏//////////////////////////////////////////////////////////////////////////////////////////

    //全面屏手势
    public static boolean isFullScreenGesture(Context context) {
        // Needs API 17 for Settings.Global. Any nonzero force_fsg_nav_bar value counts as gesture
        // navigation; a missing setting or an exception gives false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && DeviceInfoUtils.isXiaomi()) {//判断MUI
            try {
                if (Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0) != 0) {
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    public static boolean hasNotchInScreen(Context context) {
        // The first matching vendor check decides, and unlisted vendors report no notch.
        // smartisanHasNotchInScreen is not among these probes.
        boolean result = false;
        if (DeviceInfoUtils.isHuawei()) {
            result = hWHasNotchInScreen(context);
        } else if (DeviceInfoUtils.isOppo()) {
            result = oppoHasNotchInScreen(context);
        } else if (DeviceInfoUtils.isVivo()) {
            result = vivoHasNotchInScreen(context);
        } else if (DeviceInfoUtils.isXiaomi()) {
            result = xiaomiHasNotchInScreen();
        }
        return result;
    }

    public static int getNotchHeight(Context context) {
        if (!hasNotchInScreen(context)) return 0;
        int notchHeight = 0;
        if (DeviceInfoUtils.isHuawei()) {
            // A null array from a failed lookup gives a height of 0.
            int[] huaweiSize = hWGetNotchSize(context);
            if (huaweiSize == null) {
                notchHeight = 0;
            } else {
                notchHeight = huaweiSize[1];
            }
        } else if (DeviceInfoUtils.isOppo()) {
            // A fixed constant, not measured from the device.
            notchHeight = oppoGetNotchHeight();
        } else if (DeviceInfoUtils.isVivo()) {
            // Takes the larger of the 27 dp and 32 dp conversions, so the 32 dp figure wins as
            // long as dp2px grows with its input.
            notchHeight = Math.max(vivoGetNotchHeight(context), vivoGetStatusBarHeight(context));
        } else if (DeviceInfoUtils.isXiaomi()) {
            // The Activity may sit one ContextWrapper level down. If none is found, the flags are
            // skipped, but the height is still read.
            if (context instanceof Activity) {
                openMiNotch((Activity) context);
            } else if (context instanceof ContextWrapper) {
                Context baseContext = ((ContextWrapper) context).getBaseContext();
                if (baseContext instanceof Activity) {
                    openMiNotch((Activity) baseContext);
                }
            }
            // Can return -1 when neither the framework dimension nor a listed model gives a value.
            notchHeight = MIGetNotchHeight(context);
        }
        return notchHeight;
    }

    //华为官方判断
    public static boolean hWHasNotchInScreen(Context context) {
        boolean ret = false;
        try {
            // The class is loaded through the context's class loader. The static method is invoked
            // with the Class object as receiver, which reflection ignores for static methods.
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // A missing class or method leaves ret false, so devices without the class simply
            // report no notch.
            ret = (Boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Notch", "hasNotchInScreen Exception");
        }
        return ret;
    }

    //华为官方返回值为 int[0] 代表刘海的宽度， int[1] 代表刘海的高度。
    @Nullable
    public static int[] hWGetNotchSize(Context context) {
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            return (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "getNotchSize Exception");
        }
        return null;
    }

    //全屏显示
    public static void hWSetFullScreenWindowLayoutInDisplayCutout(Window window) {
        if (window == null) {
            return;
        }
        // The flag is added on a LayoutParamsEx that wraps the window's current attributes. Any
        // reflection failure is only logged.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        try {
            Class layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = layoutParamsExCls.getConstructor(ViewGroup.LayoutParams.class);
            Object layoutParamsExObj = con.newInstance(layoutParams);
            Method method = layoutParamsExCls.getMethod("addHwFlags", int.class);
            method.invoke(layoutParamsExObj, 65536);
        } catch (Exception e) {
            Log.e("test", "other Exception");
        }
    }

    //隐藏刘海屏
    public static void hWSetNotFullScreenWindowLayoutInDisplayCutout(Window window) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        try {
            Class layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = layoutParamsExCls.getConstructor(ViewGroup.LayoutParams.class);
            Object layoutParamsExObj = con.newInstance(layoutParams);
            // Clears the same flag value that hWSetFullScreenWindowLayoutInDisplayCutout adds.
            Method method = layoutParamsExCls.getMethod("clearHwFlags", int.class);
            method.invoke(layoutParamsExObj, 65536);
        } catch (Exception e) {
            Log.e("test", "other Exception");
        }
    }

    public static final String DISPLAY_NOTCH_STATUS = "display_notch_status";

    /**
     * 判断刘海屏是否被设置为隐藏
     *
     * @param context
     */
    public static boolean hWIsHideNotchStatus(Context context) {
        // A secure-setting value of 1 means the notch is hidden; an absent setting reads as 0,
        // meaning not hidden.
        return Settings.Secure.getInt(context.getContentResolver(), DISPLAY_NOTCH_STATUS, 0) == 1;
    }

    //OPPO刘海屏///////////////////////////////////////////////////////////////////////////////////////

    public static boolean oppoHasNotchInScreen(Context context) {
        boolean iscut = false;
        try {
            // The presence of this system feature is the notch signal; an exception gives false.
            iscut = context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iscut;
    }

    /**
     * Returned unchanged by oppoGetNotchHeight, with no unit conversion applied.
     */
    public static final int OPPO_LIUHAI_HEIGHT = 80;

    public static int oppoGetNotchHeight() {
        return OPPO_LIUHAI_HEIGHT;
    }

    //VIVO刘海屏///////////////////////////////////////////////////////////////////////////////////////
    //判断vivo是否有刘海
    public static boolean vivoHasNotchInScreen(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.util.FtFeature");
            Method get = HwNotchSizeUtil.getMethod("isFeatureSupport", int.class);
            // The feature id 0x00000020 is passed exactly as given; any reflection failure leaves
            // the result false.
            ret = (Boolean) get.invoke(HwNotchSizeUtil, 0x00000020);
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
        return ScreenUtils.dp2px(context, 27);
    }

    public static int vivoGetStatusBarHeight(Context context) {
        return ScreenUtils.dp2px(context, 32);
    }


    //锤子刘海屏///////////////////////////////////////////////////////////////////////////////////////
    //判断锤子科技是否有刘海
    public static boolean smartisanHasNotchInScreen(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            // Same reflection pattern as vivoHasNotchInScreen, with feature id 1.
            Class HwNotchSizeUtil = cl.loadClass("smartisanos.api.DisplayUtilsSmt");
            Method get = HwNotchSizeUtil.getMethod("isFeatureSupport", int.class);
            ret = (Boolean) get.invoke(HwNotchSizeUtil, 1);
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Notch", "hasNotchInScreen Exception");
        }
        return ret;
    }

    //小米刘海屏///////////////////////////////////////////////////////////////////////////////////////

    private static int getSystemPropertyInt(String key, int defaultValue){
        // SystemProperties is not public API, so getInt is reached by reflection with a null
        // receiver. Any failure returns defaultValue unchanged.
        int result = defaultValue;
        try {
            Class c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("getInt", String.class, int.class);
            result = (int) get.invoke(null, key, defaultValue);
        } catch (Exception e) {
        }
        return result;
    }

    public static boolean xiaomiHasNotchInScreen(){
        // Only a property value of exactly 1 counts; an absent property reads as 0.
        return getSystemPropertyInt("ro.miui.notch",0) == 1;
    }

    public static int MIGetNotchHeight(Context context){
        int height = -1;
        // getIdentifier returns 0 when the dimen does not exist, hence the > 0 test.
        int resourceId = context.getResources().getIdentifier("notch_height", "dimen", "android");
        if (resourceId > 0) {
            height = context.getResources().getDimensionPixelSize(resourceId);
        }

        // 没有系统资源时按机型使用固定高度
        if(height == -1){
            // Fixed heights apply only to the listed models; every other model keeps -1.
            if(DeviceInfoUtils.isXiaomi8se()){
                height = 85;
            }
            else if(DeviceInfoUtils.isXiaomi8() || DeviceInfoUtils.isXiaomiMI8Explorer() || DeviceInfoUtils.isXiaomiRedmi6Pro()){
                height = 89;
            }
        }
        return height;
    }

    /**
     * 通过小米 force_black 设置判断，未开启隐藏刘海区域时返回 true
     * @param context
     * @return
     */
    public static boolean isMIStystemNotchOpen(Context context){
        // Below API 17 this returns false. A force_black value of 1 means the notch area is
        // hidden; any other or missing value means it is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            int value = Settings.Global.getInt(context.getContentResolver(), "force_black", 0);
            if (value != 1){
                return true;
            }
        }
        return false;
    }

    /**
     * 通过 addExtraFlags 让窗口使用小米刘海区域
     */
    public static void openMiNotch(Activity activity) {
        Method method = null;
        // Flags are added only while the notch area is shown. addExtraFlags is looked up by
        // reflection, and a missing method is only logged.
        if(isMIStystemNotchOpen(activity)){
            try {
                method = Window.class.getMethod("addExtraFlags", int.class);
                method.invoke(activity.getWindow(), 1792);
            } catch (Exception e1) {
                Log.i("BTScreenUtils","addExtraFlags not found.");
            }
        }
    }
}
