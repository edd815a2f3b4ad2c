package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * Stands in for QQ's open SDK (com.tencent.tauth.Tencent, not served by Maven Central): it takes a
 * share request as QQ does, checks what QQ needs for its type, and answers the listener on the main
 * thread as QQ does when it returns: onComplete, or onError saying what was wrong.
 */
public class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        String error;
        switch (params.getInt("req_type", 1)) {
            case 1:
                error = TextUtils.isEmpty(params.getString("targetUrl")) ? "targetUrl is empty" : null;
                break;
            case 2:
                error = TextUtils.isEmpty(params.getString("audio_url")) ? "audio_url is empty" : null;
                break;
            case 5:
                error = isFile(params.getString("imageLocalUrl")) ? null : "imageLocalUrl is not a local file";
                break;
            default:
                error = "unknown req_type";
        }
        answer(listener, error);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answer(listener, TextUtils.isEmpty(params.getString("targetUrl")) ? "targetUrl is empty" : null);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        String error = null;
        ArrayList<String> images = params.getStringArrayList("imageUrl");
        String video = params.getString("videoPath");
        if (images != null) {
            for (String image : images) {
                if (!isFile(image)) {
                    error = "imageUrl is not a local file: " + image;
                }
            }
        } else if (video != null) {
            error = isFile(video) ? null : "videoPath is not a local file";
        } else if (TextUtils.isEmpty(params.getString("summary"))) {
            error = "nothing to publish";
        }
        answer(listener, error);
    }

    private static boolean isFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    /**
     * The listener is answered straight from here, while with QQ's SDK it only hears back once the
     * activity result is handed to Tencent.
     */
    private void answer(IUiListener listener, String error) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(appId)) {
                listener.onError(new UiError("appId is empty"));
            } else if (error != null) {
                listener.onError(new UiError(error));
            } else {
                JSONObject ok = new JSONObject();
                try {
                    ok.put("ret", 0);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.onComplete(ok);
            }
        });
    }
}
