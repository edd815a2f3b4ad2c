/*
 * Holds one lazily built registry of five module route maps and answers URL lookups by collecting
 * the matching entry from each map. The first call to getInstance builds the instance, whose
 * constructor fills routeMaps once. After that, findRoutes only reads the list. Both methods are
 * package-private, so RouteHub in the same package can reach them.
 */
package com.dw.router.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dw.router.app.Route_app;
import com.dw.router.baseconfig.Route_baseconfig;
import com.dw.router.obj.BaseRouteMap;
import com.dw.router.obj.RouteDef;
import com.dw.router.period.Route_period;
import com.dw.router.question.Route_question;
import com.dw.router.user.Route_user;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 路由路由容器对象
 */
public class RealRouteMap {

    private RealRouteMap() {
       registerRoutes();
    }

    /**
     * The first caller creates the instance under the class lock. The second null check inside the
     * lock makes two threads that both pass the outer check construct only one instance.
     */
    static RealRouteMap getInstance() {
        if (instance == null) {
            synchronized (RealRouteMap.class) {
                if (instance == null) {
                    instance = new RealRouteMap();
                }
            }
        }
        return instance;
    }

    /**
     * 查找路由链接列表
     * @param routeUrl
     * @return 空列表 - 不存在
     */
    @NonNull
    List<RouteDef> findRoutes(String routeUrl) {
        // A new list is returned on every call. It is empty for a null or empty URL or when no map
        // has the key, so callers only need an isEmpty test, never a null check.
        List<RouteDef> routeDefs = new ArrayList<>();
        if (TextUtils.isEmpty(routeUrl)) {
            return routeDefs;
        }
        // Null maps, empty maps and missing keys are each skipped silently rather than failing the
        // lookup.
        final List<BaseRouteMap> maps = this.routeMaps; // 局部指向
        if (maps != null) {
            for (BaseRouteMap baseRouteMap : maps) {
                if (baseRouteMap != null) {
                    final Map<String, RouteDef> routeMap = baseRouteMap.getRouteMap();
                    if (routeMap != null && !routeMap.isEmpty()) {
                        // Keys match only on exact string equality. If several modules register
                        // the same key, the result holds one entry per module.
                        RouteDef routeBean = routeMap.get(routeUrl);
                        if (routeBean != null) { // 可以兼容存在多个路由处理方
                            routeDefs.add(routeBean);
                        }
                    }
                }
            }
        }
        return routeDefs;
    }

    private static RealRouteMap instance;

    private List<BaseRouteMap> routeMaps = new ArrayList<>();

    /**
     * Insertion order (app, period, question, user, baseconfig) is the order of unsorted matches,
     * and RouteHub's stable sort keeps that order among equal priorities.
     */
    private void registerRoutes() {
        Route_app routeApp = new Route_app();
        routeMaps.add(routeApp);

        Route_period routePeriod = new Route_period();
        routeMaps.add(routePeriod);

        Route_question routeQuestion = new Route_question();
        routeMaps.add(routeQuestion);

        Route_user routeUser = new Route_user();
        routeMaps.add(routeUser);

        Route_baseconfig routeBaseConfig = new Route_baseconfig();
        routeMaps.add(routeBaseConfig);
    }
}
