/*
 * Wraps one static TrackLog tracker for analytics. init builds it once with fixed channel, token
 * and version values, then installs a global click logger and a global download listener that turn
 * view clicks and downloads into log hits. Most other methods forward to the tracker and do
 * nothing while it is null, so init must run first. A download's hit travels from onStart to
 * onResult or onError inside the HitMultiObject that onStart returns.
 */
package com.dw.baseconfig.utils;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.dw.aoplog.AopLog;
import com.dw.aoplog.IAopLog;
import com.dw.baseconfig.base.BaseFragment;
import com.dw.baseconfig.engine.BTEngine;
import com.dw.beautyfit.dto.user.UserData;
import com.dw.btime.module.tracklog.QbbApiHitBuilder;
import com.dw.btime.module.tracklog.TrackLog;
import com.dw.btime.module.uiframe.LifeProcessorActivity;
import com.dw.btime.module.uiframe.LifeProcessorFragment;
import com.dw.core.utils.download.DownloadUtils;
import com.dw.core.utils.download.OnDownloadActionListener;
import com.dw.loghub.builder.QbbBaseHitBuilder;
import com.dw.loghub.builder.QbbNetHitBuilder;
import com.dw.loghub.log.OnLogControllerInitialized;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AliAnalytics {
    /**
     * Set by init and also published as TrackLog.Instance; stays null until init runs.
     */
    public static TrackLog trackLog;

    public static void init(Application app, Context context, OnLogControllerInitialized callback) {
        // Only the first init creates the tracker, but every call to init installs the click and
        // download listeners below again.
        if (trackLog == null) {
            // The anonymous subclass always reports the log hub as open, takes the token from the
            // launcher preferences, and returns constant version code and name values.
            trackLog = new TrackLog(app, context, callback, false) {
                @Override
                public String getChannel(Context context) {
                    return String.valueOf(BTDeviceInfoUtils.getChannel(context));
                }

                @Override
                public boolean isLogHubOpen() {
                    return true;
                }

                @Override
                public String getToken() {
                    return BTEngine.singleton().getSpMgr().getLauncherSp().getToken();
                }

                @Override
                public int getVersionCode(Context context) {
                    return 20;
                }

                @Override
                public String getVersionName(Context context) {
                    return "1.0.9";
                }

            };
            // Exposes the same configured instance to code that reads TrackLog's static field
            // directly.
            TrackLog.Instance = trackLog;
        }
        AopLog.setAopLogger(new IAopLog() {
            @Override
            public void autoLog(View view) {
                HashMap<String, String> map = new HashMap<>();
                // Entry 0 is stored as the view path. Entry 1 is added as ViewIndex only when it
                // is non-empty.
                String[] viewPathInfo = AopLog.getViewPathInfo(view);
                map.put("ViewPath", viewPathInfo[0]);
                if (!TextUtils.isEmpty(viewPathInfo[1])) {
                    map.put("ViewIndex", viewPathInfo[1]);
                }
                if (trackLog != null) {
                    trackLog.pushAutoTask("AppMonitor", resolvePageName(view), "Click_Auto", map);
                }
            }
        });
        DownloadUtils.setGlobalDownloadActionListener(new OnDownloadActionListener() {
            @Override
            public Object onStart(String url, String downloadExtension) {
                // The returned object is the token the download utility hands back to onResult or
                // onError. Wrapping the builder lets those callbacks recognise their own objects
                // and know that the hit is a download.
                QbbNetHitBuilder qbbNetHitBuilder = new QbbNetHitBuilder(url, downloadExtension);
                qbbNetHitBuilder.requestStart().property("Network_Request_Type", "Download");
                HitMultiObject multiObj = new HitMultiObject(qbbNetHitBuilder);
                multiObj.isDownload = true;
                return multiObj;
            }

            @Override
            public void onResult(Object obj, long length, String url, int rc, int rcHttpStatus) {
                // Objects that are not HitMultiObject are ignored. An rc of 0 counts as success.
                // For example, rc 0 with HTTP 200 marks the builder ok and logs it as "Download"
                // when onStart set isDownload.
                if (obj instanceof HitMultiObject) {
                    HitMultiObject multiObj = (HitMultiObject) obj;
                    boolean download = multiObj.isDownload;
                    QbbNetHitBuilder qbbNetHitBuilder = multiObj.qbbNetHitBuilder;
                    if (qbbNetHitBuilder != null) {
                        qbbNetHitBuilder.ok(rc == 0);
                        qbbNetHitBuilder.loadBytes(length).statusCode(rcHttpStatus).property("Url", url).property("Rc", String.valueOf(rc));
                    }
                    AliAnalytics.logNetworkEvent(multiObj.qbbNetHitBuilder, download ? "Download" : "API", rc == 0);
                }
            }

            @Override
            public void onError(Object obj, String url, String errorInfo) {
                // An error text of "canceled manually" is skipped. Other errors only mark the
                // builder failed and attach the URL and error text; no hit is sent from this
                // callback.
                if (obj instanceof HitMultiObject
                        && !"canceled manually".equals(errorInfo)) {
                    HitMultiObject multiObj = (HitMultiObject) obj;
                    if (multiObj.qbbNetHitBuilder != null) {
                        multiObj.qbbNetHitBuilder.ok(false).property("error_url", url).property("other_info", errorInfo);
                    }
                }
            }
        });
    }

    /**
     * Second-stage start of the tracker; it does nothing when init has not run.
     */
    public static void launchInit(Context context) {
        if (trackLog != null) {
            trackLog.init(context, false);
        }
    }

    /**
     * Returns the page name of the first fragment in the manager's list that holds the view and is
     * a LifeProcessorFragment. Otherwise it returns the activity's page name, or null when the
     * context is not a LifeProcessorActivity. An exception during lookup is printed, and the
     * activity name is used if it was already read. For example, a button in a fragment whose page
     * name is empty reports the activity's name.
     */
    private static String resolvePageName(View view) {
        Context context = view.getContext();
        if (context == null) return null;
        String pageName = null;
        String activityPageName = null;
        try {
            if (context instanceof LifeProcessorActivity) {
                activityPageName = ((LifeProcessorActivity) context).getPageName();
                List<Fragment> allFragments = ((LifeProcessorActivity) context).getSupportFragmentManager().getFragments();
                if (allFragments != null && !allFragments.isEmpty()) {
                    for (Fragment item : allFragments) {
                        if (isViewInFragment(view, item) && item instanceof LifeProcessorFragment) {
                            pageName = ((BaseFragment) item).getPageName();
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TextUtils.isEmpty(pageName) ? activityPageName : pageName;
    }

    /**
     * Compares the fragment's root view with the view's ancestors, starting at its direct parent;
     * the view itself is never compared. The walk stops at the android.R.id.content container or
     * after 51 ancestors, since count is incremented in the loop condition and the loop continues
     * while it is at most 50.
     */
    private static boolean isViewInFragment(View view, Fragment fragment) {
        if (fragment == null || fragment.getView() == null) return false;
        View fg = fragment.getView();
        View parent = (View) view.getParent();
        int count = 0;
        do {
            if (parent == fg) return true;
            parent = (View) parent.getParent();
        } while (parent.getId() != android.R.id.content && ++count <= 50);
        return false;
    }

    /**
     * Forwards the log hub address and debug flag to the tracker once it exists.
     */
    public static void setLogHubUrl(String url, boolean isDebug) {
        if (trackLog != null) {
            trackLog.setLogHubUrl(url, isDebug);
        }
    }


    /**
     * 用户登录
     */
    public static void loginUser() {
        // Logs in with the UID as a string; nothing happens when there is no user or no UID.
        UserData userData = BTEngine.singleton().getUserData();
        if (userData != null && userData.getUID() != null) {
            if (trackLog != null) {
                trackLog.loginUser(String.valueOf(userData.getUID()));
            }
        }
    }

    /**
     * 用户退出
     */
    public static void logoutUser() {
        if (trackLog != null) {
            trackLog.logoutUser();
        }
    }

    /**
     * Returns the current time in milliseconds when no tracker exists, so callers always get a
     * number.
     */
    public static long getAliLogNum() {
        if (trackLog != null) {
            return trackLog.getAliLogNum();
        }
        return System.currentTimeMillis();
    }


    /**
     * Forwards to the tracker's counter reset, with no effect before init.
     */
    public static void resetAliLogNum() {
        if (trackLog != null) {
            trackLog.resetAliLogNum();
        }
    }

    /**
     * Passes a saved serial number back to the tracker, with no effect before init.
     */
    public static void recoverSerialNum(long serialNum) {
        if (trackLog != null) {
            trackLog.recoverSerialNum(serialNum);
        }
    }

    public static void logHitPageEvent(String logType, String pageName, long viewTime, Map<String, String> opt) {
        if (trackLog != null) {
            trackLog.logHitPageEvent(logType, pageName, viewTime, opt);
        }
    }

    public static void logNetworkEvent(QbbNetHitBuilder bd, String type, boolean isSuccessful) {
        if (trackLog != null) {
            trackLog.logNetworkEvent(bd, type, isSuccessful);
        }
    }

    public static void logEventV3(String type, String category, String action, String content, HashMap<String, String> opt) {
        if (trackLog != null) {
            trackLog.pushTask(type, category, action, content, opt);
        }
    }

    /**
     * Shorthand that uses the "EventV3" log type.
     */
    public static void logEventV3(String category, String action, String content, HashMap<String, String> opt) {
        logEventV3("EventV3", category, action, content, opt);
    }

    /**
     * Stops the tracker's log service; the static reference itself is kept.
     */
    public static void unInitLogService() {
        if (trackLog != null) {
            trackLog.unInitLogService();
        }
    }

    public static void clearAllLog() {
        if (trackLog != null) {
            trackLog.clearAllLog();
        }
    }

    /**
     * Same as logEventV3 with the type "Idea".
     */
    public static void logIdea(String category, String action, String content, HashMap<String, String> opt) {
        logEventV3("Idea", category, action, content, opt);
    }

    /**
     * Same as logEventV3 with the type "PageEvent", passing label as the content.
     */
    public static void logPushV3(String category, String action, String label, HashMap<String, String> opt) {
        logEventV3("PageEvent", category, action, label, opt);
    }


    /**
     * Builds a new map each time. It is empty when pushType is null or empty; otherwise it holds
     * the single entry Type → pushType.
     */
    public static HashMap<String, String> getPushLogExtInfo(String pushType) {
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(pushType)) {
            map.put("Type", pushType);
        }

        return map;
    }

    public static void logNetworkEvent(@NonNull QbbBaseHitBuilder bd) {
        if (trackLog != null) {
            trackLog.logNetworkEvent(bd);
        }
    }

    /**
     * Forwards a raw key–value map to the tracker's log hub.
     */
    public static void logHubEvent(Map<String, String> Map) {
        if (trackLog != null) {
            trackLog.logHubEvent(Map);
        }
    }

    /**
     * Travels from onStart to the result and error callbacks. isDownload selects the "Download" or
     * "API" type when the hit is logged.
     */
    public static class HitMultiObject {
        public QbbApiHitBuilder apiHitBuilder;
        public boolean isDownload;
        public QbbNetHitBuilder qbbNetHitBuilder;

        public HitMultiObject(QbbNetHitBuilder qbbNetHitBuilder) {
            this.qbbNetHitBuilder = qbbNetHitBuilder;
        }
    }
}
