/*
 * Adds the period module's three routes, one provider and two activities, to the inherited map,
 * each keyed by the same URL string its RouteDef was built with.
 */
package com.dw.router.period;

import com.dw.beauty.period.init.InitInfoActivity;
import com.dw.beauty.period.mgr.PeriodProvider;
import com.dw.beauty.period.setting.SettingsActivity;
import com.dw.router.obj.BaseRouteMap;
import com.dw.router.obj.RouteDef;

/**
 * Routes of the period module.
 */
public final class Route_period extends BaseRouteMap {
    public Route_period() {
        // Registration runs in the constructor, so a new instance is already filled.
        register();
    }

    @Override
    public void register() {
        // The base registration runs before this module's entries are added.
        super.register();

        RouteDef routeDef;

        // The provider entry names "init" as its init method, is marked to be built with a
        // context, and pairs each service key with an identical name.
        routeDef = new RouteDef("qbb6url://period/provider/period");
        routeDef.setClazz(PeriodProvider.class);
        routeDef.setPriority(0);
        routeDef.setProvider(true);
        routeDef.setProviderInitMtd("init");
        routeDef.setConstructWithCtx(true);
        routeDef.addService("go", "go");
        routeDef.addService("release", "release");
        routeDef.addService("setInitData", "setInitData");
        map.put("qbb6url://period/provider/period", routeDef);

        routeDef = new RouteDef("qbb6url://user/initial");
        routeDef.setClazz(InitInfoActivity.class);
        routeDef.setPriority(0);
        map.put("qbb6url://user/initial", routeDef);

        routeDef = new RouteDef("qbb6url://setting");
        routeDef.setClazz(SettingsActivity.class);
        routeDef.setPriority(0);
        map.put("qbb6url://setting", routeDef);
    }
}
