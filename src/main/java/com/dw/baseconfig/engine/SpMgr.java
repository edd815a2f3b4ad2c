/*
 * Owns one instance of each of five preference stores, all built from the Context given to
 * initContext. Getters return the stored instance or, if it is still null, build it then from the
 * saved Context, which is null until initContext runs.
 */
package com.dw.baseconfig.engine;

import android.content.Context;

import com.dw.baseconfig.sp.CommonSp;
import com.dw.baseconfig.sp.LauncherSp;
import com.dw.baseconfig.sp.MessageSp;
import com.dw.baseconfig.sp.PersistSp;
import com.dw.baseconfig.sp.SettingSp;
import com.dw.btime.engine.BaseMgr;

public class SpMgr extends BaseMgr {
    private Context context;
    private PersistSp persistSp;
    private LauncherSp launcherSp;
    private SettingSp settingSp;
    private CommonSp commonSp;
    private MessageSp messageSp;

    public SpMgr() {
        super("SpMgr");
    }

    /**
     * Builds all five stores eagerly, replacing any instances the getters created earlier.
     */
    @Override
    public void initContext(Context context) {
        super.initContext(context);
        this.context = context;
        persistSp = new PersistSp(context);
        launcherSp = new LauncherSp(context);
        settingSp = new SettingSp(context);
        commonSp = new CommonSp(context);
        messageSp = new MessageSp(context);
    }

    public PersistSp getPersistSp() {
        if (persistSp == null) {
            persistSp = new PersistSp(this.context);
        }
        return persistSp;
    }

    public CommonSp getCommonSp() {
        if (commonSp == null) {
            commonSp = new CommonSp(this.context);
        }
        return commonSp;
    }

    public MessageSp getMessageSp() {
        if (messageSp == null) {
            messageSp = new MessageSp(this.context);
        }
        return messageSp;
    }

    public LauncherSp getLauncherSp() {
        if (launcherSp == null) {
            launcherSp = new LauncherSp(this.context);
        }
        return launcherSp;
    }

    public SettingSp getSettingSp() {
        if (settingSp == null) {
            settingSp = new SettingSp(this.context);
        }
        return settingSp;
    }

    /**
     * Clears only the common, message and setting stores; persist and launcher data survive. It
     * reads the fields directly rather than through the getters, so initContext must have run
     * first or this throws NullPointerException.
     */
    public void deleteAll() {
        commonSp.deleteAll();
        messageSp.deleteAll();
        settingSp.deleteAll();
    }
}
