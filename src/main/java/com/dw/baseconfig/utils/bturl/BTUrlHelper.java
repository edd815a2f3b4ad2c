/*
 * Parses a URL string into a BTUrl and starts it from the host the helper was built with. Each
 * constructor sets one of context, activity or fragment. loadBTUrl prefers the fragment, then the
 * activity, then the context. The shorter overloads end at the three-argument one with a null
 * refer and the fixed flag 3840. unInitHelper clears only the activity and fragment, so later
 * calls fall through to the context branch.
 */
package com.dw.baseconfig.utils.bturl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/*
    为了和原有代码解耦合，建议使用一个帮助类去跳转UrlHelper
 */

public class BTUrlHelper {
    private Context context;
    private Activity activity;
    private Fragment fragment;

    //不要轻易使用有context的这种
    public BTUrlHelper(@NonNull Context context) {
        this.context = context;
    }

    public BTUrlHelper(@NonNull Activity activity) {
        this.activity = activity;
    }

    public BTUrlHelper(@NonNull Fragment fragment) {
        this.fragment = fragment;
    }

    public void unInitHelper() {
        activity = null;
        fragment = null;
    }

    public boolean loadBTUrl(String url) {
        return loadBTUrl(url, null);
    }

    public boolean loadBTUrl(String url, String refer) {
        int flag = 3840;
        return loadBTUrl(url, refer, flag);
    }

    public boolean loadBTUrl(String url, String refer, int flag) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // Returns false without starting anything when parsing yields null, so true only means a
        // start was attempted.
        BTUrl btUrl = BTUrl.parser(url);
        if (btUrl == null) {
            return false;
        }

        if (fragment != null) {
            btUrl.startIntent(fragment, refer, flag);
        } else if (activity != null) {
            btUrl.startIntent(activity, refer, flag);
        } else {
            btUrl.startIntent(context, refer, flag);
        }
        return true;
    }
}
