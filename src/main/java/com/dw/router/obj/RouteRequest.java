/*
 * Collects what one navigation needs through chainable setters. That covers the caller (a Context,
 * an Activity or either kind of Fragment), the target RouteUrl, request code, intent flags,
 * transition animations and an optional callback. The build methods fix the target and register
 * the callback with QbbRouter under this object's hashCode. The terminal calls hand the request to
 * RouteHub; all of them except forProvider drop the stored callback when RouteHub yields nothing.
 */
package com.dw.router.obj;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dw.router.QbbRouter;
import com.dw.router.callback.Callback;
import com.dw.router.core.RouteHub;
import com.dw.router.provider.IProvider;

/**
 * 跳转数据，存储跳转的资源信息
 */
public class RouteRequest {
    private Context context;
    private Activity activity;
    private Fragment fragment;
    private androidx.fragment.app.Fragment fragmentV4;
    private RouteUrl routeUrl;
    /**
     * Boxed so null can mean no request code was set; the build(String) overloads always set one,
     * 0 by default.
     */
    private Integer requestCode;
    private Integer flags;
    private Callback callback;
    /**
     * -1 marks that no transition was set; withTransition replaces both values at once.
     */
    private int enterAnim = -1;
    private int exitAnim = -1;

    /**
     * An Activity passed as context also fills the activity field, so getActivity works when only
     * setContext was called.
     */
    public RouteRequest setContext(Context context) {
        this.context = context;
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
        return this;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public Activity getActivity() {
        return activity;
    }

    public androidx.fragment.app.Fragment getV4fragment() {
        return fragmentV4;
    }

    /**
     * Falls back in a fixed order: explicit context, activity, framework Fragment, then androidx
     * Fragment, and null if none is set. Fragment.getContext exists only from API 23, so older
     * releases use the fragment's Activity.
     */
    public Context getContext() {
        if (context != null) return context;
        if (activity != null) return activity;
        if (fragment != null) {
            if (Build.VERSION.SDK_INT >= 23) {
                return fragment.getContext();
            } else {
                return fragment.getActivity();
            }
        }
        if (fragmentV4 != null) {
            return fragmentV4.getContext();
        }
        return null;
    }

    public RouteRequest setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public RouteRequest setFragment(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    public RouteRequest setFragment(androidx.fragment.app.Fragment fragment) {
        this.fragmentV4 = fragment;
        return this;
    }

    public RouteUrl getRouteUrl() {
        return routeUrl;
    }

    public RouteRequest setRouteUrl(RouteUrl routeUrl) {
        this.routeUrl = routeUrl;
        return this;
    }

    public Integer getRequestCode() {
        return requestCode;
    }

    public RouteRequest setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public RouteRequest withFlags(int flags) {
        this.flags = flags;
        return this;
    }

    public Integer getFlags() {
        return flags;
    }

    public RouteRequest withTransition(int enterAnim, int exitAnim) {
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
        return this;
    }

    public int getEnterAnim() {
        return enterAnim;
    }

    public int getExitAnim() {
        return exitAnim;
    }

    /**
     * 跳转后回调再函数中执行
     */
    public RouteRequest withCallback(Callback var) {
        this.callback = var;
        return this;
    }

    /**
     * 已经弃用的方法，推荐使用{@link RouteRequest#setRouteUrl(RouteUrl)}
     */
    @Deprecated
    public RouteRequest setUrl(String url) {
        if (!TextUtils.isEmpty(url)
                && (url.startsWith("http://") || url.startsWith("https://"))) { // it's a h5, 支持自动规则判断web容器
            url = RouterConfig.ROUTER_WEB + "?" + RouterConfig.ROUTER_WEB_URL + "=" + url;
        }
        this.routeUrl = new RouteUrl.Builder(url).build();
        return this;
    }

    /**
     * Same as the two-argument form with request code 0.
     */
    public RouteRequest build(String url) {
        return build(url, 0);
    }

    /**
     * The callback is saved only if withCallback ran before this call. It is keyed by hashCode(),
     * the same key the go and for* methods use to remove it, so the same instance must be used
     * throughout.
     */
    public RouteRequest build(String url, int requestCode) {
        setUrl(url).setRequestCode(requestCode);
        //save callback if it exists
        if (callback != null) QbbRouter.saveCallback(hashCode(), callback);
        return this;
    }

    /**
     * Unlike the String overloads this leaves requestCode unchanged, null unless it was set
     * earlier.
     */
    public RouteRequest build(RouteUrl routeUrl) {
        setRouteUrl(routeUrl);
        //save callback if it exists
        if (callback != null) QbbRouter.saveCallback(hashCode(), callback);
        return this;
    }

    public RouteRequest build(RouteUrl routeUrl, int requestCode) {
        setRouteUrl(routeUrl).setRequestCode(requestCode);
        //save callback if it exists
        if (callback != null) QbbRouter.saveCallback(hashCode(), callback);
        return this;
    }

    /**
     * get the Provider
     */
    public IProvider forProvider() {
        // Unlike the other terminal calls, this removes no saved callback whatever RouteHub
        // returns.
        return RouteHub.forProvider(this);
    }

    /**
     * 得到目标Activity的Intent用于自行跳转
     */
    @Nullable
    public Intent forIntent() {
        // A null Intent means no target was resolved, so the callback saved by build is discarded.
        Intent forIntent = RouteHub.forIntent(this);
        if (forIntent == null) {
            QbbRouter.removeCallback(hashCode());
        }
        return forIntent;
    }

    /**
     * 得到目标Fragment的Fragment用于外部使用
     *
     * @return the Fragment instance for the url
     */
    @Nullable
    public Fragment forFragment() {
        // Same cleanup as forIntent when no framework Fragment is produced.
        Fragment fragment = RouteHub.forFragment(this);
        if (fragment == null) {
            QbbRouter.removeCallback(hashCode());
        }
        return fragment;
    }

    /**
     * 得到目标Fragment的Fragment用于外部使用
     *
     * @return the Fragment instance for the url
     */
    @Nullable
    public androidx.fragment.app.Fragment forFragmentV4() {
        androidx.fragment.app.Fragment fragmentV4 = RouteHub.forFragmentV4(this);
        if (fragmentV4 == null) {
            QbbRouter.removeCallback(hashCode());
        }
        return fragmentV4;
    }

    /**
     * 通过设置的参数进行跳转
     */
    public boolean go() {
        return go(null);
    }

    /**
     * 通过设置的参数进行跳转，跳转失败时移除已保存的回调
     */
    public boolean go(Integer requestCode) {
        // A null argument keeps any request code set earlier.
        if (requestCode != null) {
            setRequestCode(requestCode);
        }
        // Saving here as well registers a callback set after build, or with no build call, before
        // RouteHub runs.
        if (callback != null) {
            QbbRouter.saveCallback(hashCode(), callback);
        }

        boolean go = RouteHub.go(this);
        // On failure the callback is removed so it is not left behind in QbbRouter.
        if (!go) {
            QbbRouter.removeCallback(hashCode());
        }
        return go;
    }
}
