/*
 * Holds one process-wide engine that builds and hands out the login, user, notification and
 * local-storage helpers, and runs the device authentication request. init must run before any
 * getter returns a helper, because the helpers are only created there. doAuth posts device info to
 * /auth, and on success its listener saves the returned token, user record and OS release into the
 * preference stores. authRequestId tracks the pending request so that repeat calls reuse it.
 * release resets that id and wipes the stored user data.
 */
package com.dw.beauty.user.engine;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.engine.CloudCommand;
import com.dw.baseconfig.utils.BTDeviceInfoUtils;
import com.dw.baseconfig.utils.ImageUrlUtil;
import com.dw.beautyfit.dto.auth.AuthRes;

public class UserEngine {
    private static UserEngine instance;
    private LoginMgr loginMgr;
    private UserMgr userMgr;
    private NotifyMgr notifyMgr;
    private UserSp userSp;
    //权限校验
    private int authRequestId = 0;

    private UserEngine() {
    }

    /**
     * Creation is checked twice, the second time under the class lock, so concurrent first calls
     * end up with a single instance and later calls return that same object.
     */
    public static UserEngine singleton() {
        if (instance == null) {
            synchronized (UserEngine.class) {
                if (instance == null) {
                    instance = new UserEngine();
                }
            }
        }
        return instance;
    }


    /**
     * Each call builds fresh helpers, replacing any created by an earlier call; UserSp is created
     * after the three managers.
     */
    public void init(final Context context) {
        loginMgr = new LoginMgr();
        loginMgr.init(context);
        userMgr = new UserMgr();
        userMgr.init(context);
        notifyMgr = new NotifyMgr();
        notifyMgr.init(context);
        userSp = new UserSp(context);
    }

    public UserMgr getUserMgr() {
        return userMgr;
    }

    public UserSp getUserSp() {
        return userSp;
    }

    public LoginMgr getLoginMgr() {
        return loginMgr;
    }

    public NotifyMgr getNotifyMgr() {
        return notifyMgr;
    }


    public int doAuth(final Context context) {
        return doAuth(context, false);
    }

    /**
     * Without force, a pending id is returned as is, so callers join the request already running.
     * With force, the pending request is cancelled before a new one is sent. Example: the first
     * call returns id 5; a second non-forced call also returns 5 until the response resets the id
     * to 0.
     */
    public int doAuth(final Context context, boolean ifForce) {
        if (!ifForce && authRequestId != 0) {
            return authRequestId;
        }

        if (authRequestId != 0) {
            BTEngine.singleton().getCloudCommand().cancel(authRequestId);
        }

        CloudCommand.OnResponseListener l = new CloudCommand.OnResponseListener() {
            @Override
            public void onResponse(int requestId, int resCode, Object res) {
            }

            @Override
            public void afterResponse(int requestId, int resCode, Object res, Bundle param) {
                // The token, user and OS release are saved only on code 0 with a non-null body,
                // while the file config fetch runs on any code 0.
                if (resCode == 0) {
                    AuthRes authRes = (AuthRes) res;
                    if (authRes != null) {
                        String token = authRes.getToken();
                        BTEngine.singleton().getSpMgr().getLauncherSp().setToken(token);
                        if (authRes.getUserData() != null) {
                            getUserSp().setUser(authRes.getUserData());
                        }
                        BTEngine.singleton().getSpMgr().getPersistSp().setOSReleaseVersion(Build.VERSION.RELEASE);
                    }
                    ImageUrlUtil.getFileConfig();
                }
                // Reset on every outcome, failures included, so the next non-forced doAuth sends a
                // new request.
                authRequestId = 0;
            }
        };
        authRequestId = BTEngine.singleton().getCloudCommand().runPostHttps("/auth", null, BTDeviceInfoUtils.getDeviceInfo(context), AuthRes.class, l);
        return authRequestId;
    }

    /**
     * Clears the pending id without cancelling that request, then wipes the user preferences;
     * always returns null.
     */
    public Void release() {
        authRequestId = 0;
        if (userSp != null) {
            userSp.deleteAll();
        }
        return null;
    }
}
