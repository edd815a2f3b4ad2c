/*
 * Describes one route target: its address, target class, priority and the data needed to call it
 * as a provider. The is* checks classify the class by Android component type. go and callMethod
 * share one flow. Each looks up a mapped method name in services, then finds the static init
 * method named by providerInitMtd, with or without a Context parameter. It creates the instance
 * through Util.create and invokes the matching declared method reflectively. Any failed step logs
 * and stops without a result.
 */
package com.dw.router.obj;

import android.app.Activity;
import android.app.Fragment;
import android.app.Service;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.dw.router.Util;
import com.dw.router.provider.IProvider;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class RouteDef implements IProvider {
    public static final int PRIORITY_DEFAULT = 0;
    //url
    private String url;
    //是否对外提供服务
    private boolean provider;
    //实际的类
    private Class clazz;
    //初始化类的方法
    private String providerInitMtd;
    //初始化类的方法 是否需要context
    private boolean constructWithCtx;
    //需要初始化提供服务的方法列表
    private ArrayMap<String, String> services;
    //优先级
    private int priority = PRIORITY_DEFAULT;

    /**
     * Only the address is set here; class, provider data and priority come from the setters.
     */
    public RouteDef(@NonNull String url) {
        this.url = url;
    }

    @Nullable
    public String getUrl() {
        return url;
    }

    public void setProviderInitMtd(String providerInitMtd) {
        this.providerInitMtd = providerInitMtd;
    }

    public String getProviderInitMtd() {
        return providerInitMtd;
    }

    public boolean isConstructWithCtx() {
        return constructWithCtx;
    }

    public void setConstructWithCtx(boolean constructWithCtx) {
        this.constructWithCtx = constructWithCtx;
    }

    /**
     * Stores serviceName under the key methodName, and a repeated methodName replaces the earlier
     * value. The map is created on the first call even when an argument is empty, but empty pairs
     * are dropped.
     */
    public void addService(String methodName, String serviceName) {
        if (services == null) {
            services = new ArrayMap<>();
        }
        if (!TextUtils.isEmpty(methodName) && !TextUtils.isEmpty(serviceName)) {
            services.put(methodName, serviceName);
        }
    }

    /**
     * Uses the argument as a methodName key stored by addService and returns the serviceName
     * stored for it. go and callMethod match that value against declared method names. Returns
     * null when nothing was added, the argument is empty or no entry exists.
     */
    @Nullable
    public String hasService(String serviceName) {
        if (services == null || TextUtils.isEmpty(serviceName)) return null;
        return services.get(serviceName);
    }

    public void setProvider(boolean provider) {
        this.provider = provider;
    }

    @Nullable
    public Class getClazz() {
        return clazz;
    }

    public void setClazz(Class clazz) {
        this.clazz = clazz;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isProvider() {
        return provider;
    }

    /**
     * isAssignableFrom makes subclasses count too; a null clazz gives false here and in the two
     * checks below.
     */
    public boolean isService() {
        return clazz != null && Service.class.isAssignableFrom(clazz);
    }

    public boolean isActivity() {
        return clazz != null && Activity.class.isAssignableFrom(clazz);
    }

    /**
     * Matches both the framework Fragment and the androidx Fragment, including their subclasses.
     */
    public boolean isFragment() {
        return clazz != null && (Fragment.class.isAssignableFrom(clazz) || androidx.fragment.app.Fragment.class.isAssignableFrom(clazz));
    }

    /**
     * Uses the entry mapped under the fixed key "go". Every declared method of clazz whose name
     * equals the mapped name is invoked with url as its one argument, so each overload with that
     * name is tried. A failure in one is logged without stopping the others. Unlike callMethod, no
     * annotation or return type is checked.
     */
    @Override
    public void go(Context context, RouteUrl url) {
        String s = hasService("go");
        if (clazz == null || TextUtils.isEmpty(s)) return;
        String providerInitMtd = getProviderInitMtd();
        if (TextUtils.isEmpty(providerInitMtd)) {
            Log.e("QBBRouter", "callMethod: can't find the construct method of the Provider(" +
                    clazz.getName() + "), please use @ProviderInit Annotation to mark the init Method");
            return;
        }
        Method method = null;
        try {
            // The init method is found by exact signature: no parameters, or a single Context
            // parameter when constructWithCtx is set.
            if(!isConstructWithCtx()){
                method = clazz.getDeclaredMethod(providerInitMtd);
            }else{
                method = clazz.getDeclaredMethod(providerInitMtd,Context.class);
            }
            // A non-static init method is treated like a missing one and reported below. A static
            // one must declare exactly clazz as its return type, so a supertype or subtype is
            // rejected.
            if (!Modifier.isStatic(method.getModifiers())) {
                method = null;
            } else if (method.getReturnType() != clazz) {
                Log.e("QBBRouter", "the return Type of the init Method for the Provider(" + clazz + ") is not correct");
                return;
            }
        } catch (NoSuchMethodException e) {
            method = null;
        }
        if (method == null) {
            Log.e("QBBRouter", "callMethod go: can't find the construct method of the Provider(" +
                    clazz.getName() + "), please check whether it exists and make sure the method is static");
            return;
        }

        // Util.create gets null instead of the context when the init method takes no Context.
        Object target;
        if(!isConstructWithCtx()){
            target = Util.create(method, null);
        }else{
            target = Util.create(method, context);
        }

        if (target == null) {
            Log.w("QBBRouter", "callMethod go: init Provider failed");
            return;
        }
        Method[] declaredMethods = clazz.getDeclaredMethods();
        for (Method declaredMethod : declaredMethods) {
            if (declaredMethod != null && s.equals(declaredMethod.getName())) {
                try {
                    declaredMethod.invoke(target, url);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.w("QBBRouter", "callMethod go: invoke method fail:" + e.getMessage());
                }
            }
        }
    }

    /**
     * Uses the same lookup and instance creation as go. The name mapped from methodName is matched
     * only against declared methods that carry the Service annotation and whose return type is
     * exactly resultType, so int.class and Integer.class differ. The first match that runs without
     * throwing gives the result. Returns null when any step fails or nothing matches.
     */
    @Nullable
    @Override
    public <T> T callMethod(Context context, String methodName, Class<T> resultType, Object... params) {
        String s = hasService(methodName);
        if (clazz == null || TextUtils.isEmpty(s)) return null;
        String providerInitMtd = getProviderInitMtd();
        if (TextUtils.isEmpty(providerInitMtd)) {
            Log.e("QBBRouter", "callMethod: can't find the construct method of the Provider(" +
                    clazz.getName() + "), please use @ProviderInit Annotation to mark the init Method");
            return null;
        }
        Method method = null;
        try {
            if(!isConstructWithCtx()){
                method = clazz.getDeclaredMethod(providerInitMtd);
            }else{
                method = clazz.getDeclaredMethod(providerInitMtd,Context.class);
            }
            if (!Modifier.isStatic(method.getModifiers())) {
                method = null;
            } else if (method.getReturnType() != clazz) {
                Log.e("QBBRouter", "the return Type of the init Method for the Provider(" + clazz + ") is not correct");
                return null;
            }
        } catch (NoSuchMethodException e) {
            method = null;
        }
        if (method == null) {
            Log.e("QBBRouter", "callMethod: can't find the construct method of the Provider(" +
                    clazz.getName() + "), please check whether it exists and make sure the method is static");
            return null;
        }

        Object target;
        if(!isConstructWithCtx()){
            target = Util.create(method, null);
        }else{
            target = Util.create(method, context);
        }
        if (target == null) {
            Log.w("QBBRouter", "callMethod: init Provider failed");
            return null;
        }
        Method[] declaredMethods = clazz.getDeclaredMethods();
        for (Method declaredMethod : declaredMethods) {
            if (declaredMethod == null || !s.equals(declaredMethod.getName()) ||
                    !declaredMethod.isAnnotationPresent(com.dw.router.annotation.Service.class) ||
                    declaredMethod.getReturnType() != resultType) {
                continue;
            }
            try {
                // params are passed as the argument array, so their count and types must fit the
                // matched method. Otherwise invoke throws, the failure is logged and the loop
                // tries the next match.
                return (T) declaredMethod.invoke(target, params);
            } catch (Exception e) {
                e.printStackTrace();
                Log.w("QBBRouter", "callMethod: invoke method fail:" + e.getMessage());
            }
        }
        return null;
    }
}
