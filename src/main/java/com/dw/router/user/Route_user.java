/*
 * Fills the inherited route map for the user module, keyed by qbb6url strings: one provider route
 * bound to UserProvider with its list of service names, and three screen routes bound to
 * LoginActivity, UserSafeActivity and UserInfoActivity. The constructor calls register, so the map
 * is full once the object is built.
 */
package com.dw.router.user;

import com.dw.beauty.user.engine.UserProvider;
import com.dw.beauty.user.login.LoginActivity;
import com.dw.beauty.user.setting.UserInfoActivity;
import com.dw.beauty.user.setting.UserSafeActivity;
import com.dw.router.obj.BaseRouteMap;
import com.dw.router.obj.RouteDef;

/**
 * Routes of the user module.
 */
public final class Route_user extends BaseRouteMap {
    public Route_user() {
        register();
    }

    @Override
    public void register() {
        // The base class registers first; the entries below are put after it.
        super.register();

        RouteDef routeDef;

        routeDef = new RouteDef("qbb6url://user/provider/user");
        routeDef.setClazz(UserProvider.class);
        routeDef.setPriority(0);
        routeDef.setProvider(true);
        routeDef.setProviderInitMtd("init");
        routeDef.setConstructWithCtx(true);
        // Each addService call here passes the same string as both arguments.
        routeDef.addService("go", "go");
        routeDef.addService("release", "release");
        routeDef.addService("getAvatar", "getAvatar");
        routeDef.addService("setInitRequire", "setInitRequire");
        routeDef.addService("getMessageNum", "getMessageNum");
        routeDef.addService("getUserData", "getUserData");
        routeDef.addService("getIfUserSetPwd", "getIfUserSetPwd");
        routeDef.addService("logout", "logout");
        map.put("qbb6url://user/provider/user", routeDef);

        // Screen routes set only the class and priority 0; they are not marked as providers.
        routeDef = new RouteDef("qbb6url://login");
        routeDef.setClazz(LoginActivity.class);
        routeDef.setPriority(0);
        map.put("qbb6url://login", routeDef);

        routeDef = new RouteDef("qbb6url://user/safe");
        routeDef.setClazz(UserSafeActivity.class);
        routeDef.setPriority(0);
        map.put("qbb6url://user/safe", routeDef);

        routeDef = new RouteDef("qbb6url://user/setting");
        routeDef.setClazz(UserInfoActivity.class);
        routeDef.setPriority(0);
        map.put("qbb6url://user/setting", routeDef);
    }
}
