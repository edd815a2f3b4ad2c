/*
 * Keeps route definitions in a string-keyed map open to subclasses and callers; register() only
 * recreates the map when it has been set to null.
 */
package com.dw.router.obj;

import com.dw.router.IRouterMap;

import java.util.HashMap;
import java.util.Map;

public class BaseRouteMap implements IRouterMap {
    protected Map<String, RouteDef> map = new HashMap<>();

    @Override
    public void register() {
        if (map == null) {
            map = new HashMap<>();
        }
    }

    public Map<String, RouteDef> getRouteMap() {
        return map;
    }
}
