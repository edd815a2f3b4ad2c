/*
 * Resolves a request's route URL to registered definitions and acts on the best match: it starts
 * an activity or service, builds a fragment or an Intent, or returns a provider. Each public entry
 * point calls findRouteDefs, which asks the RealRouteMap singleton and sorts matches by ascending
 * priority, and then uses element 0. URL parameters are copied into Intent extras or fragment
 * arguments by runtime type. The route path goes under QbbRoute_Url and the request's hashCode
 * under Router_callback_key. The class holds no state and offers only static methods.
 */
package com.dw.router.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dw.router.Logger;
import com.dw.router.obj.RouteDef;
import com.dw.router.obj.RouteRequest;
import com.dw.router.obj.RouteUrl;
import com.dw.router.provider.DefaultProvider;
import com.dw.router.provider.IProvider;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 路由Hub
 */
public class RouteHub {

    /**
     * Private, so the class is used only through its static methods.
     */
    private RouteHub() {}

    /**
     * 为Provider处理准备
     * @param request
     * @return
     */
    public static IProvider forProvider(RouteRequest request) {
        // A null URL returns null, but a URL with no usable match falls back to the shared
        // DefaultProvider, so callers must handle both outcomes.
        RouteUrl routeUrl = request.getRouteUrl();
        if (routeUrl == null) {
            return null;
        }
        List<RouteDef> routeDefs = findRouteDefs(routeUrl);
        if (!routeDefs.isEmpty()) {
            // After sorting, index 0 has the lowest priority value, and that RouteDef itself is
            // returned as the IProvider.
            RouteDef routeDef = routeDefs.get(0);
            if (routeDef != null) {
                return routeDef;
            }
        }
        Logger.w("can't find the Provider Impl, use Default");
        return DefaultProvider.DEFAULT_INSTANCE;
    }

    /**
     * 找到路由则执行路由跳转
     * @param request 跳转请求对象
     * @return
     */
    public static boolean go(@NonNull RouteRequest request) {
        // Returns true only when launchIntent actually started something. Every early exit reports
        // false.
        RouteUrl routeUrl = request.getRouteUrl();
        if (routeUrl == null) {
            return false;
        }
        List<RouteDef> routeDefs = findRouteDefs(routeUrl);
        if (routeDefs.isEmpty()) {
            return false;
        }
        RouteDef routeDef = routeDefs.get(0);
        // Provider routes skip Intent creation and run through their own go. They report false
        // even when they handle the URL.
        if (routeDef.isProvider()) {
            routeDef.go(request.getContext(), routeUrl);
            return false;
        }
        // Null here means the route has no class, or no usable host or context was found.
        Intent intent = createIntent(request, routeDef);
        if (intent == null) {
            return false;
        }
        return launchIntent(request, intent, routeDef);
    }

    private static boolean launchIntent(@NonNull RouteRequest routeRequest,
                                        @NonNull Intent intent,
                                        @NonNull RouteDef routeDef) {
        // Hosts are tried in a fixed order, and that order differs between services and
        // activities.
        final Integer requestCode = routeRequest.getRequestCode();
        final Context context = routeRequest.getContext();
        final Activity activity = routeRequest.getActivity();
        final Fragment fragmentV4 = routeRequest.getV4fragment();
        final android.app.Fragment fragment = routeRequest.getFragment();
        // For services the order is activity, then the framework Fragment's activity, then the
        // support Fragment's activity. The support fragment is only tried when the framework
        // fragment is null, so a set but detached framework fragment ends in false even if a
        // support fragment exists.
        if (routeDef.isService()) {
            if (activity != null) { // Activity 优先启动service
                activity.startService(intent);
                return true;
            }
            if (fragment != null) {
                Activity fragmentActivity = fragment.getActivity();
                if (fragmentActivity != null) {
                    fragmentActivity.startService(intent);
                    return true;
                }
            } else if (fragmentV4 != null) {
                Activity fragmentV4Activity = fragmentV4.getActivity();
                if (fragmentV4Activity != null) {
                    fragmentV4Activity.startService(intent);
                    return true;
                }
            }
        } else if (routeDef.isActivity()) { // bind 方式未处理
            // For activities the order is framework Fragment, support Fragment, Activity, then
            // plain Context. A non-null requestCode selects startActivityForResult, except on the
            // Context path, which ignores it.
            if (fragment != null) { // 优先指定的Fragment
                if (requestCode == null) {
                    fragment.startActivity(intent);
                } else {
                    fragment.startActivityForResult(intent, requestCode);
                }
                return true;
            }
            if (fragmentV4 != null) {
                if (requestCode == null) {
                    fragmentV4.startActivity(intent);
                } else {
                    fragmentV4.startActivityForResult(intent, requestCode);
                }
                return true;
            }
            // 其次 Activity，最后使用 context，兼容其他类型的Context，例如Application等
            if (activity != null) {
                if (requestCode == null) {
                    activity.startActivity(intent);
                    // The transition runs only when both anim ids are non-negative, so a value
                    // such as -1 for either one keeps the default animation. Fragment and Context
                    // launches never apply it.
                    if (routeRequest.getEnterAnim() >= 0 && routeRequest.getExitAnim() >= 0) {
                        activity.overridePendingTransition(routeRequest.getEnterAnim(), routeRequest.getExitAnim());
                    }
                } else {
                    activity.startActivityForResult(intent, requestCode);
                    if (routeRequest.getEnterAnim() >= 0 && routeRequest.getExitAnim() >= 0) {
                        activity.overridePendingTransition(routeRequest.getEnterAnim(), routeRequest.getExitAnim());
                    }
                }

                return true;
            }

            if (context != null) {
                // This flag is added after createIntent may have replaced all flags with setFlags,
                // so it stays set. Launching from an Application context without it would not
                // start the activity.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            }
        }

        // Reached for routes that are neither service nor activity, or when none of the candidate
        // hosts is available.
        return false;
    }

    /**
     * Writes the route path, then each param whose key is non-empty and whose value is non-null,
     * as a typed extra. Checks run top to bottom and the first match wins. A String takes the
     * String overload before the CharSequence branch, and a Bundle is caught before Parcelable,
     * which it also implements.
     */
    private static void putUrlExtras(@NonNull Intent intent, RouteUrl routeUrl) {
        if (routeUrl == null) {
            return;
        }
        // Written first, so a param that is also keyed QbbRoute_Url overwrites it.
        intent.putExtra("QbbRoute_Url", routeUrl.getUriPath());
        final Map<String, Object> params = routeUrl.getParams();
        if (params == null || params.isEmpty()) {
            return;
        }
        final Set<String> keySet = params.keySet();
        for (String key : keySet) {
            if (!TextUtils.isEmpty(key)) {
                Object param = params.get(key);
                if (param == null) { // 原始参数如果为空
                    continue;
                }
                // Boolean and Character values match none of these scalar branches. They fall
                // through to the Serializable branch and are stored that way.
                if (param instanceof Byte) {
                    intent.putExtra(key, (Byte) param);
                } else if (param instanceof Integer) {
                    intent.putExtra(key, (Integer) param);
                } else if (param instanceof Long) {
                    intent.putExtra(key, (Long) param);
                } else if (param instanceof Short) {
                    intent.putExtra(key, (Short) param);
                } else if (param instanceof Float) {
                    intent.putExtra(key, (Float) param);
                } else if (param instanceof Double) {
                    intent.putExtra(key, (Double) param);
                } else if (param instanceof String) {
                    intent.putExtra(key, (String) param);
                } else if (param instanceof CharSequence) {
                    intent.putExtra(key, (CharSequence) param);
                } else if (param instanceof Bundle) {
                    intent.putExtra(key, (Bundle) param);
                } else if (param instanceof Parcelable) {
                    intent.putExtra(key, (Parcelable) param);
                } else {
                    // getComponentType is null for non-arrays, so it is only compared after the
                    // isArray test.
                    Class<?> componentType = param.getClass().getComponentType();
                    if (param.getClass().isArray()) { // 数组按元素类型处理
                        if (componentType == int.class) {
                            intent.putExtra(key, (int[]) param);
                        } else if (componentType == long.class) {
                            intent.putExtra(key, (long[]) param);
                        } else if (componentType == byte.class) {
                            intent.putExtra(key, (byte[]) param);
                        } else if (componentType == float.class) {
                            intent.putExtra(key, (float[]) param);
                        } else if (componentType == double.class) {
                            intent.putExtra(key, (double[]) param);
                        } else if (componentType == short.class) {
                            intent.putExtra(key, (short[]) param);
                        } else if (componentType == boolean.class) {
                            intent.putExtra(key, (boolean[]) param);
                        } else if (String.class.isAssignableFrom(componentType)) {
                            intent.putExtra(key, (String[]) param);
                        } else if (CharSequence.class.isAssignableFrom(componentType)) {
                            intent.putExtra(key, (CharSequence[]) param);
                        } else if (Parcelable.class.isAssignableFrom(componentType)) {
                            intent.putExtra(key, (Parcelable[]) param);
                        } else { // 其他数组，兼容不支持数据类型
                            Logger.w("find an unsupported param value:"
                                    + "\nroute: " + routeUrl.toString()
                                    + "\nunsupported key: " + key);
                        }
                    } else if (param instanceof Serializable) {
                        intent.putExtra(key, (Serializable) param);
                    } else { // 兼容不支持数据类型
                        Logger.w("find an unsupported param value:"
                                + "\nroute: " + routeUrl.toString()
                                + "\nunsupported key: " + key);
                    }
                }
            }
        }
    }

    /**
     * 添加参数到bundle
     * 设置Fragment的参数
     * @param bundle
     * @param routeUrl
     */
    private static void putUrlArgs(@NonNull Bundle bundle, RouteUrl routeUrl) {
        if (routeUrl == null) {
            return;
        }
        bundle.putString("QbbRoute_Url", routeUrl.getUriPath());
        final Map<String, Object> params = routeUrl.getParams();
        if (params == null || params.isEmpty()) {
            return;
        }
        final Set<String> keySet = params.keySet();
        for (String key : keySet) {
            if (!TextUtils.isEmpty(key)) {
                Object param = params.get(key);
                if (param == null) { // 原始参数如果为空
                    continue;
                }
                if (param instanceof Byte) {
                    bundle.putByte(key, (Byte) param);
                } else if (param instanceof Integer) {
                    bundle.putInt(key, (Integer) param);
                } else if (param instanceof Long) {
                    bundle.putLong(key, (Long) param);
                } else if (param instanceof Short) {
                    bundle.putShort(key, (Short) param);
                } else if (param instanceof Float) {
                    bundle.putFloat(key, (Float) param);
                } else if (param instanceof Double) {
                    bundle.putDouble(key, (Double) param);
                } else if (param instanceof String) {
                    bundle.putString(key, (String) param);
                } else if (param instanceof CharSequence) {
                    bundle.putCharSequence(key, (CharSequence) param);
                } else if (param instanceof Bundle) {
                    bundle.putBundle(key, (Bundle) param);
                } else if (param instanceof Parcelable) {
                    bundle.putParcelable(key, (Parcelable) param);
                } else {
                    Class<?> componentType = param.getClass().getComponentType();
                    if (param.getClass().isArray()) { // 数组按元素类型处理
                        // Never null for an array, so this guard always passes once isArray holds.
                        if (componentType != null) {
                            if (componentType == int.class) {
                                bundle.putIntArray(key, (int[]) param);
                            } else if (componentType == long.class) {
                                bundle.putLongArray(key, (long[]) param);
                            } else if (componentType == byte.class) {
                                bundle.putByteArray(key, (byte[]) param);
                            } else if (componentType == float.class) {
                                bundle.putFloatArray(key, (float[]) param);
                            } else if (componentType == double.class) {
                                bundle.putDoubleArray(key, (double[]) param);
                            } else if (componentType == short.class) {
                                bundle.putShortArray(key, (short[]) param);
                            } else if (componentType == boolean.class) {
                                bundle.putBooleanArray(key, (boolean[]) param);
                            } else if (String.class.isAssignableFrom(componentType)) {
                                bundle.putStringArray(key, (String[]) param);
                            } else if (CharSequence.class.isAssignableFrom(componentType)) {
                                bundle.putCharSequenceArray(key, (CharSequence[]) param);
                            } else if (Parcelable.class.isAssignableFrom(componentType)) {
                                bundle.putParcelableArray(key, (Parcelable[]) param);
                            } else {// 其他数组，兼容不支持数据类型
                                // Every Java array implements Serializable, so an Integer[] or
                                // Object[] is stored here and this log line is not reached for
                                // arrays.
                                if (param instanceof Serializable) {
                                    bundle.putSerializable(key, (Serializable) param);
                                } else {
                                    Logger.w("find an unsupported param value:"
                                            + "\nroute: " + routeUrl.toString()
                                            + "\nunsupported key: " + key);
                                }
                            }
                        }
                    } else if (param instanceof Serializable) {
                        bundle.putSerializable(key, (Serializable) param);
                    } else { // 兼容不支持数据类型
                        Logger.w("find an unsupported param value:"
                                + "\nroute: " + routeUrl.toString()
                                + "\nunsupported key: " + key);
                    }
                }
            }
        }
    }

    /**
     * 获取路由链接列表
     * 按优先级排序，开启日志时打印匹配结果
     * @param routeUrl 完整url
     * @return
     */
    @NonNull
    private static List<RouteDef> findRouteDefs(@NonNull RouteUrl routeUrl) {
        // The lookup key is the URI path only. RealRouteMap requires an exact match on it.
        final String requestUrl = routeUrl.getUriPath();
        List<RouteDef> routeDefs = RealRouteMap.getInstance().findRoutes(requestUrl);
        if (!routeDefs.isEmpty()) {
            // 按优先级升序，null 排在后面
            Collections.sort(routeDefs, new Comparator<RouteDef>() {
                @Override
                public int compare(RouteDef o1, RouteDef o2) {
                    if (o1 != null && o2 != null) {
                        if (o1.getPriority() > o2.getPriority()) {
                            return 1;
                        }
                        if (o1.getPriority() < o2.getPriority()) {
                            return -1;
                        }
                        return 0;
                    }
                    if (o1 != null) {
                        return -1;
                    }
                    if (o2 != null) {
                        return 1;
                    }
                    return 0;
                }
            });
        }
        // The summary is only built when logging is enabled. Routes without a class still count
        // toward size but add no name.
        if (Logger.ENABLE) {
            final int size = routeDefs.size();
            StringBuilder stringBuilder = new StringBuilder("find " + size + " route matches the url: "
                    + requestUrl + " as ");
            for (RouteDef routeDef : routeDefs) {
                if (routeDef != null) {
                    Class<?> clazz = routeDef.getClazz();
                    if (clazz != null) {
                        stringBuilder.append(clazz.getName()).append(" ");
                    }
                }
            }
            Logger.i(stringBuilder.toString());
        }
        return routeDefs;
    }

    /**
     * 实例化Fragment方式的模块（可用可不用）
     * @param routeRequest Fragment跳转的参数
     * @return 对应的Fragment 实例对象
     */
    @Nullable
    public static android.app.Fragment forFragment(RouteRequest routeRequest) {
        // Returns null when the URL is missing, nothing matches, or the top route has no class or
        // is not a fragment route.
        RouteUrl routeUrl = routeRequest.getRouteUrl();
        if (routeUrl == null) {
            return null;
        }
        List<RouteDef> routeDefs = findRouteDefs(routeUrl);
        if (routeDefs.isEmpty()) {
            return null;
        }
        RouteDef routeDef = routeDefs.get(0);
        return createFragment(routeRequest, routeDef);
    }

    @Nullable
    public static Fragment forFragmentV4(RouteRequest routeRequest) {
        RouteUrl routeUrl = routeRequest.getRouteUrl();
        if (routeUrl == null) {
            return null;
        }
        List<RouteDef> routeDefs = findRouteDefs(routeUrl);
        if (routeDefs.isEmpty()) {
            return null;
        }
        RouteDef routeDef = routeDefs.get(0);
        return createFragmentV4(routeRequest, routeDef);
    }


    @Nullable
    public static Intent forIntent(RouteRequest routeRequest) {
        RouteUrl routeUrl = routeRequest.getRouteUrl();
        if (routeUrl == null) {
            return null;
        }
        List<RouteDef> routeDefs = findRouteDefs(routeUrl);
        if (routeDefs.isEmpty()) {
            return null;
        }
        RouteDef routeDef = routeDefs.get(0);
        return createIntent(routeRequest, routeDef);
    }


    @Nullable
    private static android.app.Fragment createFragment(RouteRequest routeRequest, RouteDef routeDef) {
        // Both a missing RouteDef and a RouteDef without a class yield null instead of failing
        // inside instantiate.
        if (routeDef == null || routeDef.getClazz() == null) {
            return null;
        }
        if (!routeDef.isFragment()) {
            return null;
        }
        Class<?> clazz = routeDef.getClazz();
        Bundle args = new Bundle();
        // The request hashCode is stored as a boxed Integer under the same key and value that
        // createIntent puts into extras. An Intent route and a fragment route therefore carry the
        // same identifier for the same request.
        args.putSerializable("Router_callback_key", routeRequest.hashCode());
        putUrlArgs(args, routeRequest.getRouteUrl());
        // The class name is resolved against the request context, and args become the new
        // fragment's arguments.
        return android.app.Fragment.instantiate(routeRequest.getContext(), clazz.getName(), args);
    }

    @Nullable
    private static Fragment createFragmentV4(RouteRequest routeRequest, RouteDef routeDef) {
        if (routeDef == null || routeDef.getClazz() == null) {
            return null;
        }
        Class<?> clazz = routeDef.getClazz();
        Bundle args = new Bundle();
        // Same key, value and parameter copying as the framework variant, which keeps the two
        // fragment paths interchangeable for the target.
        args.putSerializable("Router_callback_key", routeRequest.hashCode());
        putUrlArgs(args, routeRequest.getRouteUrl());
        return Fragment.instantiate(routeRequest.getContext(), clazz.getName(), args);
    }

    /**
     * 创建对应的跳转Intent（可用可不用）
     * @param routeDef
     * @return
     */
    @Nullable
    private static Intent createIntent(@NonNull RouteRequest routeRequest, @Nullable RouteDef routeDef) {
        // Chooses the Intent's package context in the same order as launchIntent's activity
        // branch: framework Fragment's activity, support Fragment's activity, Activity, then
        // Context. A set but detached fragment yields null instead of falling through to the next
        // host.
        if (routeDef == null || routeDef.getClazz() == null) {
            return null;
        }
        Intent intent = null;
        RouteUrl routeUrl = routeRequest.getRouteUrl();
        Class<?> clazz = routeDef.getClazz();
        final android.app.Fragment fragment = routeRequest.getFragment();
        if (fragment == null) {
            final Fragment fragmentV4 = routeRequest.getV4fragment();
            if (fragmentV4 == null) {
                final Activity activity = routeRequest.getActivity();
                if (activity == null) {
                    final Context context = routeRequest.getContext();
                    if (context != null) {
                        // Starting an activity from a non-activity context normally needs
                        // FLAG_ACTIVITY_NEW_TASK. It is added when the intent is launched from such
                        // a context.
                        intent = new Intent(context, clazz);
                        putUrlExtras(intent, routeUrl);
                    }
                } else {
                    intent = new Intent(activity, clazz);
                    putUrlExtras(intent, routeUrl);
                }
            } else {
                FragmentActivity fragmentActivity = fragmentV4.getActivity();
                if (fragmentActivity != null) {
                    intent = new Intent(fragmentActivity, clazz);
                    putUrlExtras(intent, routeUrl);
                }
            }
        } else {
            Activity fragmentActivity = fragment.getActivity();
            if (fragmentActivity != null) {
                intent = new Intent(fragmentActivity, clazz);
                putUrlExtras(intent, routeUrl);
            }
        }
        if (intent != null) {
            // setFlags replaces any flags already on the intent. A null value leaves the flags
            // untouched.
            Integer flags = routeRequest.getFlags();
            if (flags != null) {
                intent.setFlags(flags);
            }
        }

        if (intent != null) {
            // Added to every Intent that was built, after the flags, with the same value
            // createFragment puts into arguments.
            intent.putExtra("Router_callback_key", Integer.valueOf(routeRequest.hashCode()));
        }
        return intent;
    }
}
