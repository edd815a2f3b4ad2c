/*
 * Router provider whose first creation through init also initialises PeriodEngine with the given
 * context, and which exposes release and setInitData as keyed services. init keeps one instance,
 * so later calls return it and ignore their context.
 */
package com.dw.beauty.period.mgr;

import android.content.Context;

import com.dw.beauty.period.model.PeriodUserInfoData;
import com.dw.router.annotation.Service;
import com.dw.router.obj.RouteUrl;
import com.dw.router.provider.IBaseProvider;

public class PeriodProvider implements IBaseProvider {
    private static PeriodProvider instance = null;

    public static PeriodProvider init(Context application) {
        if (instance == null) {
            instance = new PeriodProvider(application);
        }
        return instance;
    }

    @Override
    public void go(RouteUrl url) {

    }

    private PeriodProvider (Context context){
        PeriodEngine.singleton().init(context);
    }

    @Service(key = "release")
    public Void release() {
        PeriodEngine.singleton().release();
        return null;
    }

    @Service(key = "setInitData")
    public Void setInitData(int duration, int intervalTime, int state) {
        // Creates user info when none is stored, then sets duration, interval and state and saves
        // it.
        PeriodUserInfoData userInfo = PeriodEngine.singleton().getPeriodSp().getPeriodUserInfo();
        if (userInfo == null) {
            userInfo = new PeriodUserInfoData();
        }
        userInfo.setDuration(duration);
        userInfo.setIntervalTime(intervalTime);
        userInfo.setState(state);
        PeriodEngine.singleton().getPeriodSp().setPeriodUserInfo(userInfo);
        return null;
    }

}
