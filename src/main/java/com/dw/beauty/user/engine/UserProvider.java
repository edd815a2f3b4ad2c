/*
 * Exposes user functions to other modules through the router. Each @Service key maps a string name
 * to a method that delegates to UserEngine's managers or store. Creating the provider initialises
 * UserEngine, so the provider has to be created before any service call reaches the engine.
 */
package com.dw.beauty.user.engine;

import android.content.Context;

import com.dw.beautyfit.dto.user.UserData;
import com.dw.btime.module.uiframe.ActivityStack;
import com.dw.router.annotation.Service;
import com.dw.router.obj.RouteUrl;
import com.dw.router.provider.IBaseProvider;

public class UserProvider implements IBaseProvider {
    private static UserProvider instance;

    /**
     * Builds the provider once without locking; later calls ignore their context and return the
     * first instance.
     */
    public static UserProvider init(Context context) {
        if (instance == null) {
            instance = new UserProvider(context);
        }
        return instance;
    }

    private UserProvider(Context context) {
        UserEngine.singleton().init(context);
    }

    @Override
    public void go(RouteUrl url) {

    }


    @Service(key = "release")
    public Void release() {
        UserEngine.singleton().release();
        return null;
    }

    @Service(key = "getAvatar")
    public String getAvatar() {
        // Returns null when no user is stored, since getUserData can return null.
        UserData userData = UserEngine.singleton().getUserMgr().getUserData();
        return userData == null ? null : userData.getAvatar();
    }

    @Service(key = "setInitRequire")
    public Void setInitRequire(boolean isNeed) {
        UserEngine.singleton().getUserSp().setInitRequire(isNeed);
        return null;
    }

    /**
     * Requests unread counts only while the stored logout flag is false, but always resets the app
     * badge on the top activity to 0.
     */
    @Service(key = "getMessageNum")
    public Void getMessageNum() {
        if (!UserEngine.singleton().getUserSp().isLogout()) {
            UserEngine.singleton().getUserMgr().getUserMessagePromptNum();
        }
        PushMessageHelper.getInstance().setBadgeNum(ActivityStack.getTopActivity(), 0);
        return null;
    }

    @Service(key = "getUserData")
    public UserData getUserData() {
        return UserEngine.singleton().getUserSp().getUser();
    }

    @Service(key = "getIfUserSetPwd")
    public Void getIfUserSetPwd() {
        UserEngine.singleton().getUserMgr().getIfUserSetPwd();
        return null;
    }

    @Service(key = "logout")
    public Integer logout() {
        return UserEngine.singleton().getLoginMgr().logout();
    }
}
