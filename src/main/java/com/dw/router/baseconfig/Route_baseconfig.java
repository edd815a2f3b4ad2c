package com.dw.router.baseconfig;

import com.dw.baseconfig.web.Help;
import com.dw.router.obj.BaseRouteMap;
import com.dw.router.obj.RouteDef;

/**
 * 基础配置模块的路由路径
 */
public final class Route_baseconfig extends BaseRouteMap {
    /**
     * The constructor fills the map itself, so a new instance is ready to look up with no further
     * call.
     */
    public Route_baseconfig() {
        register();
    }

    @Override
    public void register() {
        super.register();

        // The same literal serves as the map key and the route URL. Lookups match on the exact
        // string, so the two must stay identical.
        RouteDef routeDef = new RouteDef("qbb6url://webview");
        routeDef.setClazz(Help.class);
        routeDef.setPriority(0);
        map.put("qbb6url://webview", routeDef);
    }
}
