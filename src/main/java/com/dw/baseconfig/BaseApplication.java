/*
 * Application class that adds a static Handler, bound to the Looper of the thread that first loads
 * this class, for posting work.
 */
package com.dw.baseconfig;

import android.os.Handler;

import com.dw.btime.module.uiframe.LifeApplication;

public class BaseApplication extends LifeApplication {

    public static Handler mHandler = new Handler();
    
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
