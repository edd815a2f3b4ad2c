package com.dw.router.app;

import com.dw.beautyfit.launch.LauncherActivity;
import com.dw.beautyfit.main.MainActivity;
import com.dw.router.obj.BaseRouteMap;
import com.dw.router.obj.RouteDef;

public final class Route_app extends BaseRouteMap {
    public Route_app() {
        register();
    }

    @Override
    public void register() {
        // Runs the base class's registration before adding these entries to the inherited map.
        super.register();

        RouteDef routeDef;

        routeDef = new RouteDef("qbb6url://main_tab");
        routeDef.setClazz(MainActivity.class);
        routeDef.setPriority(0);
        // The map key repeats the URL given to the RouteDef constructor.
        map.put("qbb6url://main_tab", routeDef);

        routeDef = new RouteDef("qbb6url://launch");
        routeDef.setClazz(LauncherActivity.class);
        routeDef.setPriority(0);
        map.put("qbb6url://launch", routeDef);
    }
}
