/*
 * Sets up the app-wide services once, in the main process only: the engine, an optional backend
 * override, the user, period and question module providers, the global API receiver, a default
 * refresh header and analytics. Logging hooks are installed only when analytics reports its log
 * controller ready. At that point the crash handler is wrapped and ANR trace watching starts.
 * Other processes return just after instance is set. The network receiver is left to callers of
 * registerNetWorkChangeReceiver.
 */
package com.dw.beautyfit;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.dw.baseconfig.BaseApplication;
import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.engine.Config;
import com.dw.baseconfig.engine.HostConfig;
import com.dw.baseconfig.sp.LauncherSp;
import com.dw.baseconfig.utils.AliAnalytics;
import com.dw.baseconfig.utils.Utils;
import com.dw.baseconfig.view.smartrefresh.SmartRefreshLayout;
import com.dw.beauty.question.view.refresh.PeriodHeader;
import com.dw.beautyfit.receiver.GlobalApiReceiver;
import com.dw.beautyfit.receiver.NetWorkBroadcastReceiver;
import com.dw.loghub.crash.FlushBondingLogHubCrashHandler;
import com.dw.loghub.crash.anr.ANRTraceObserver;
import com.dw.loghub.log.LogController;
import com.dw.loghub.log.OnLogControllerInitialized;
import com.dw.router.QbbRouter;

/**
 * The application: sets up the engine, the module providers and the app-wide receivers.
 */
public class MyApplication extends BaseApplication {
    /**
     * System property that points the API, user and file hosts at another backend, e.g.
     * -Dbeautyfit.backend=http://127.0.0.1:8080 for the local stand-in.
     */
    public static final String BACKEND_PROPERTY = "beautyfit.backend";

    /**
     * Assigned before the process check, so it is set in every process once onCreate has run.
     */
    public static MyApplication instance;

    private NetWorkBroadcastReceiver netWorkReceiver;
    /** Kept: a FileObserver stops watching once it is collected. */
    private ANRTraceObserver anrObserver;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Push SDKs run their services in other processes; those need none of this.
        String process = Utils.getProcessName(this);
        // A null process name is treated as the main process and gets the full setup.
        if (process != null && !process.equals(getPackageName())) {
            return;
        }
        Config.APP_KEY = "beautyfit_android";
        // The engine must exist first, because applyBackendSetting and logHubHost read and write
        // its launcher settings.
        BTEngine.singleton().init(this);
        applyBackendSetting();
        QbbRouter.with(this).setUrl("qbb6url://user/provider/user").go();
        QbbRouter.with(this).setUrl("qbb6url://period/provider/period").go();
        QbbRouter.with(this).setUrl("qbb6url://question/provider/question").go();
        new GlobalApiReceiver(this);
        // Pull-to-refresh lists without a header of their own get the app's PeriodHeader.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new PeriodHeader(context));
        AliAnalytics.init(this, this, new OnLogControllerInitialized() {
            @Override
            public void onLogControllerInitialized(LogController controller) {
                AliAnalytics.setLogHubUrl(logHubHost() + HostConfig.LOGHUB_API, false);
                // Crashes are logged before the process' own handler runs; ANR traces are kept.
                Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
                // With no previous default handler, nothing is wrapped and crashes are not logged
                // through this path.
                if (handler != null) {
                    Thread.setDefaultUncaughtExceptionHandler(FlushBondingLogHubCrashHandler.bindCrashHandler(handler, controller, null));
                }
                anrObserver = new ANRTraceObserver();
                anrObserver.startWatching();
            }
        });
    }

    /** The log host of the server in use; a custom-IP server takes the logs too. */
    private String logHubHost() {
        LauncherSp sp = BTEngine.singleton().getSpMgr().getLauncherSp();
        // The order decides the host: a custom-IP setting beats pre-release, pre-release beats
        // test or dev, and everything else goes to the official log host.
        if (sp.isTestCustomIpType()) {
            return sp.getHost(false);
        }
        if (sp.isPrerServer()) {
            return HostConfig.LOGHUB_HOST_PRER;
        }
        return sp.isTestServer() || sp.isDevServer() ? HostConfig.LOGHUB_HOST_TEST : HostConfig.LOGHUB_HOST_OFFICIAL;
    }

    private void applyBackendSetting() {
        String backend = System.getProperty(BACKEND_PROPERTY);
        // An unset or empty property leaves the built-in hosts untouched.
        if (TextUtils.isEmpty(backend)) {
            return;
        }
        // A custom-IP server takes the API, user and file paths as it is (http); the baby paths
        // (/commons/, /push/) go to the test baby host in that mode.
        BTEngine.singleton().getSpMgr().getLauncherSp().setCustomIpServer(backend);
        // Both baby test host fields receive the same override value.
        HostConfig.HOST_NAME_BABY_TEST = HostConfig.HOST_NAME_BABY_TEST1 = backend;
    }

    /**
     * Connectivity broadcasts reach only receivers registered at runtime; registers once.
     */
    public void registerNetWorkChangeReceiver() {
        // The null check makes repeat calls harmless: only the first call creates and registers a
        // receiver.
        if (netWorkReceiver == null) {
            netWorkReceiver = new NetWorkBroadcastReceiver();
            registerReceiver(netWorkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }
}
