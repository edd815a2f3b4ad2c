/*
 * Hands out one lazily created engine holding a PeriodMgr, built with the engine, and a
 * PeriodInfoSp, built only by init. getPeriodSp returns null until init has run. release wipes the
 * stored period data through that PeriodInfoSp.
 */
package com.dw.beauty.period.mgr;

import android.content.Context;

public class PeriodEngine {
    private static PeriodEngine sInstance;
    private PeriodMgr periodMgr = new PeriodMgr();
    private PeriodInfoSp periodInfoSp;

    public static PeriodEngine singleton() {
        if (null == sInstance) {
            synchronized (PeriodEngine.class) {
                if (null == sInstance) {
                    sInstance = new PeriodEngine();
                }
            }
        }
        return sInstance;
    }

    private PeriodEngine() {
    }

    public void init(Context context){
        periodMgr.init(context);
        periodInfoSp = new PeriodInfoSp(context);
    }

    public PeriodMgr getPeriodMgr() {
        return periodMgr;
    }

    public PeriodInfoSp getPeriodSp() {
        return periodInfoSp;
    }

    /**
     * Does nothing before init; otherwise clears the preference file and caches. Always returns
     * null.
     */
    public Void release() {
        if(null != periodInfoSp) {
            periodInfoSp.deleteAll();
        }
        return null;
    }
}
