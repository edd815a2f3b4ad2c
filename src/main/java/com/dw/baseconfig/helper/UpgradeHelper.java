/*
 * Shows an app-update dialog and then either installs an APK already on disk or downloads a new
 * one, checking its MD5 against the server value before handing it to the installer.
 * showUpgradeDialog picks one of three paths: verify and install a file already on disk, show
 * progress for a running download, or build a download thread that starts only when the user taps
 * the update button. The download thread, the handler, and the progress counters are static, so
 * every helper instance and the listener callbacks share them. Background work talks to the UI
 * only through UpgradeHandler messages: 111 updates progress, 112 finishes the dialog, 113
 * installs, 114 reports a checksum failure, and 115 closes the dialog after a failed download.
 * releaseThreads clears the shared state, and releaseUI drops only this instance's dialog.
 */
package com.dw.baseconfig.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.dw.baseconfig.R;
import com.dw.baseconfig.base.BaseActivity;
import com.dw.baseconfig.dialog.UpgradeDialog;
import com.dw.baseconfig.download.DownloadFileThread;
import com.dw.baseconfig.engine.FileConfig;
import com.dw.baseconfig.utils.BTFileUtils;
import com.dw.baseconfig.utils.CommonUI;
import com.dw.btime.engine.BTExecutorService;
import com.dw.btime.module.uiframe.dialog.BTDialogV2;
import com.dw.core.utils.AppUtils;
import com.dw.core.utils.MD5Digest;
import com.dw.core.utils.NetWorkUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

/**
 * Callers keep an instance for its dialog and application context, while download state lives in
 * the static fields and outlives any single instance or activity.
 */
public class UpgradeHelper {


    private Context appContext;
    private UpgradeDialog upgradeDialog;
    private static DownloadFileThread downloadThread;
    private static UpgradeHandler handler;
    /**
     * Latest percentage from onProgress, kept so a reopened dialog can start from it. lastProgress
     * holds the last value actually sent, so the same value is not sent twice.
     */
    private static int progress;
    private static int lastProgress;

    /**
     * @param sfsUrl      下载地址
     * @param title       更新标题
     * @param appDesc     更新描述
     * @param version     更新版本
     * @param serverMd5   md5校验值
     * @param statPage    统计页面
     * @param versionCode 版本号
     * @param channel     渠道
     * @param notifyPop   通知提示
     */
    @MainThread
    public UpgradeHelper showUpgradeDialog(@NonNull Context context, final String sfsUrl, final String title, final String appDesc, final String version,
                                           final String serverMd5, final String statPage, final String versionCode, final String channel, boolean notifyPop) {


        // Both values are needed, since the URL names the local file and the MD5 is the only check
        // made before install.
        if (TextUtils.isEmpty(sfsUrl) || TextUtils.isEmpty(serverMd5)) {
            return this;
        }


        // The dialog is a fragment shown through the activity's support fragment manager, so other
        // contexts are ignored.
        if (!(context instanceof BaseActivity)) {
            return this;
        }


        final BaseActivity activity = (BaseActivity) context;
        try {
            appContext = context.getApplicationContext();
            final File externalFilesDir = FileConfig.getExternalFilesDir();
            final String upgradeDirPath = new File(externalFilesDir, "/upgrade").getAbsolutePath();

            // Reusing the dialog on one helper keeps a single instance; reset clears what the
            // previous call left in it.
            if (upgradeDialog == null) {
                upgradeDialog = new UpgradeDialog();
            } else {
                upgradeDialog.reset();
            }


            upgradeDialog.setInfo(title, appDesc, version, notifyPop);
            // The handler is shared. When it already exists it is pointed at this dialog and
            // context, so callbacks from a download started earlier update the dialog now on
            // screen. Its no-argument Handler constructor binds it to the calling thread's looper,
            // which is the main thread here.
            if (handler == null) {
                handler = new UpgradeHandler(upgradeDialog, appContext);
            } else {
                handler.setDialog(upgradeDialog);
                handler.setContext(appContext);
            }

            // The name is derived from the URL, so the same URL always maps to the same file and a
            // finished download is found again on the next call.
            final String apkName = getApkFileName(appContext, sfsUrl);
            final File file = new File(upgradeDirPath, apkName);

            // A file already on disk, with no download still writing it, is checked on install
            // rather than downloaded again; a file with a bad checksum is deleted there and
            // reported as a failure.
            if (file.exists() && (downloadThread == null || downloadThread.getState() == Thread.State.TERMINATED || downloadThread.getState() == Thread.State.NEW)) {
                upgradeDialog.setOnUpgradeDialogListener(new UpgradeDialog.OnUpgradeDialogListener() {
                    @Override
                    public void onUpgradeStartClick() {
                        trackEventWithParamsAndTag(statPage, "Click_Update_Now", channel, createEventParams(versionCode));


                        // The MD5 of a whole APK is computed on the executor rather than the main
                        // thread. The result comes back as message 113 or 114.
                        BTExecutorService.execute(new Runnable() {
                            @Override
                            public void run() {
                                // The static handler is read when the task runs, so if
                                // releaseThreads cleared it in the meantime the check is skipped.
                                Handler handler = UpgradeHelper.handler;
                                if (handler == null) {
                                    return;
                                }

                                String apkPath = file.getPath();
                                boolean isChecked = false;
                                if (file.exists()) {
                                    String local = MD5Digest.getFileMD5(apkPath);
                                    if (!TextUtils.isEmpty(local) && local.equals(serverMd5)) {
                                        isChecked = true;
                                    }
                                }
                                if (isChecked) {
                                    Message message = handler.obtainMessage();
                                    message.what = 113;
                                    message.obj = file.getPath();
                                    handler.sendMessage(message);
                                } else {
                                    deleteLocalFile(apkPath);
                                    Message message = handler.obtainMessage();
                                    message.what = 114;
                                    handler.sendMessage(message);
                                }
                            }
                        });
                        // The dialog is dismissed right away. Install or the failure tip follows
                        // when the handler gets the message.
                        upgradeDialog.dismiss();

                    }

                    @Override
                    public void onPressCancel() {
                        trackEventWithParams(statPage, "Cancel_Update", createEventParams(versionCode));
                    }
                });
                // No progress bar is shown here, because the dialog offers install instead of
                // download.
                upgradeDialog.showProgress(false, progress);
                upgradeDialog.show(activity.getSupportFragmentManager(), "upgrade");

                trackEventWithParamsAndTag(statPage, "View_Update", channel, createEventParams(versionCode));
                return this;
            } else if (downloadThread != null && downloadThread.getState() != Thread.State.TERMINATED && downloadThread.getState() != Thread.State.NEW && progress >= 0 && progress <= 100) {
                upgradeDialog.showProgress(true, progress);
                upgradeDialog.show(activity.getSupportFragmentManager(), "upgrade");

                trackEventWithParamsAndTag(statPage, "View_Update", channel, createEventParams(versionCode));
                return this;
            }
            // From here on, a fresh unstarted thread built by startDownload replaces the
            // reference.
            downloadThread = null;

            // The thread is created but not started. It starts only from the click below or from
            // the confirm dialog.
            startDownload(sfsUrl, file.getPath(), serverMd5, statPage);
            upgradeDialog.setOnUpgradeDialogListener(new UpgradeDialog.OnUpgradeDialogListener() {
                @Override
                public void onUpgradeStartClick() {
                    trackEventWithParamsAndTag(statPage, "Click_Update_Now", channel, createEventParams(versionCode));
                    if (!checkNetworkForDownload(context)) {
                        return;
                    }
                    // start is guarded by the NEW state because Thread.start throws
                    // IllegalThreadStateException on a thread that has already started, for
                    // example after a second click.
                    if (downloadThread != null && downloadThread.getState() == Thread.State.NEW) {
                        downloadThread.start();
                    }
                }

                @Override
                public void onPressCancel() {
                    trackEventWithParams(statPage, "Cancel_Update", createEventParams(versionCode));
                }
            });
            upgradeDialog.show(activity.getSupportFragmentManager(), "upgrade");

            trackEventWithParamsAndTag(statPage, "View_Update", channel, createEventParams(versionCode));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }


    private void startDownload(String sfsUrl, String filePath, String serverMd5, @NonNull String statPage) {
        // autoDelete is false. The listener carries the page name and server MD5, so it can check
        // the finished file without reaching back into this helper.
        downloadThread = new UpgradeDownloadThread(sfsUrl, filePath, false, new DownloadProgressListener(statPage, serverMd5));

    }


    /**
     * 根据路径获取文件名称
     */
    private String getApkFileName(@NonNull Context context, String sfsUrl) {
        // Produces "<md5 of url>.apk". If the URL is empty or MD5 is unavailable, the app name is
        // used as the base instead.
        String fileName = null;
        if (TextUtils.isEmpty(sfsUrl)) {
            return context.getString(R.string.app_name);
        }
        try {
            MD5Digest md5Digest = new MD5Digest();
            fileName = md5Digest.md5crypt(sfsUrl);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            fileName = context.getString(R.string.app_name);
        }
        return fileName + ".apk";
    }

    /**
     * Returns true only for network type 1. Type 0 returns false but opens a confirm dialog that
     * can still start the download, and any other type returns false without a prompt.
     */
    private boolean checkNetworkForDownload(Context context) {
        boolean isValid = false;
        if (!NetWorkUtils.networkIsAvailable(context)) {
            CommonUI.showTipInfo(context, R.string.str_net_not_avaliable);
            return isValid;
        }
        int networkType = NetWorkUtils.getNetworkType(context);
        if (networkType == 1) {
            isValid = true;
        } else if (networkType == 0) {
            // ask before downloading over this connection type
            showMobileDataDialog(context);
        }
        return isValid;
    }

    /**
     * A dialog needs an Activity context, so otherwise nothing is shown and the download simply
     * does not start.
     */
    private void showMobileDataDialog(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        BTDialogV2.showCommonDialog(context, R.string.str_flow_prompt,
                R.string.str_download_apk_in_not_wifi_tip, R.layout.bt_custom_hdialog, false,
                R.string.str_continue, R.string.cancel,
                new BTDialogV2.OnDlgClickListener() {
                    @Override
                    public void onPositiveClick() {
                        // Same NEW-state guard as the update button, so a thread already started
                        // from either path is not started twice.
                        if (downloadThread != null && downloadThread.getState() == Thread.State.NEW) {
                            downloadThread.start();
                        }
                    }

                    @Override
                    public void onNegativeClick() {
                        if (upgradeDialog != null) {
                            upgradeDialog.dismiss();
                        }
                    }
                });
    }


    /**
     * Holds the dialog and context only weakly, so this static handler does not keep a dismissed
     * dialog alive. Each branch returns early once its referent is gone.
     */
    static class UpgradeHandler extends Handler {

        WeakReference<UpgradeDialog> dialogRef;
        WeakReference<Context> contextRef;

        public UpgradeHandler(UpgradeDialog dialog, Context context) {
            dialogRef = new WeakReference<>(dialog);
            contextRef = new WeakReference<>(context);
        }

        /**
         * After clear, a null argument leaves the cleared reference in place, so get returns null
         * and the UI messages become no-ops.
         */
        public void setDialog(UpgradeDialog dialog) {
            dialogRef.clear();
            if (dialog != null) {
                dialogRef = new WeakReference<>(dialog);
            }
        }

        public void setContext(Context context) {
            contextRef.clear();
            if (context != null) {
                contextRef = new WeakReference<>(context);
            }
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Progress arrives boxed as an Integer in obj. The type check skips any message
            // carrying something else.
            if (msg.what == 111 && msg.obj instanceof Integer) {
                UpgradeDialog dialog = dialogRef.get();
                if (dialog == null) {
                    return;
                }
                dialog.showProgress(true, (int) msg.obj);
                return;
            }
            if (msg.what == 115) {
                UpgradeDialog dialog = dialogRef.get();
                if (dialog == null) {
                    return;
                }
                dialog.dismiss();
                return;
            }

            if (msg.what == 112) {
                UpgradeDialog dialog = dialogRef.get();
                if (dialog == null) {
                    return;
                }
                // The bar is set to 100 before dismissing. Because 112 is sent just ahead of 113,
                // the dialog closes before install starts.
                dialog.showProgress(false, 100);
                dialog.dismiss();
                return;
            }


            if (msg.what == 113 && msg.obj instanceof String) {
                Context context = contextRef.get();
                if (context == null) {
                    return;
                }
                // Install goes through the FileProvider authority built from the package name plus
                // ".FileProvider". Afterwards releaseThreads cancels the thread, nulls the shared
                // handler, and resets progress. With no return here, control falls to the 114
                // check, which does not match.
                AppUtils.installApk(context, new File((String) msg.obj), context.getPackageName() + ".FileProvider");
                releaseThreads();
            }

            if (msg.what == 114) {
                // The failure tip is shown only while the dialog reference is still alive, since a
                // null dialog returns before the context is read.
                UpgradeDialog dialog = dialogRef.get();
                if (dialog == null) {
                    return;
                }
                dialog.dismiss();
                Context context = contextRef.get();
                if (context == null) {
                    return;
                }
                CommonUI.showTipInfo(context, R.string.str_settings_upgrade_download_fail);
            }
        }
    }


    /**
     * Runs the download callbacks, so it touches only the static handler and counters and never a
     * dialog directly.
     */
    static class DownloadProgressListener implements DownloadFileThread.OnDownloadListener {


        private String statPage;
        private String serverMd5;

        public DownloadProgressListener(String statPage, String serverMd5) {
            this.statPage = statPage;
            this.serverMd5 = serverMd5;
        }


        @Override
        public void onDownload(int errno, Bitmap bmp, String url, String fileName) {
            // Read on every callback, so once releaseThreads sets the handler to null, later
            // callbacks do nothing.
            Handler handler = UpgradeHelper.handler;
            if (handler == null) {
                return;
            }
            // errno 0 means the transfer finished, but the file is accepted only if its MD5
            // matches the server value. On a mismatch it is deleted so the next call downloads it
            // again instead of offering it for install.
            if (0 == errno) {
                trackEvent(statPage, "Download_Success");

                String local = MD5Digest.getFileMD5(fileName);
                HashMap<String, String> params = new HashMap<>();
                params.put("Url", url);
                params.put("fileMd5", local);
                params.put("serverMd5", serverMd5);
                boolean isChecked = false;
                if (!TextUtils.isEmpty(local) && local.equals(serverMd5)) {
                    isChecked = true;
                }
                if (isChecked) {
                    trackEventWithParams(statPage, "UpdateApp_Success", params);
                    // The order matters: 112 closes the dialog first, and 113 then installs from
                    // the path in obj.
                    Message message2 = handler.obtainMessage();
                    message2.what = 112;
                    handler.sendMessage(message2);
                    Message message1 = handler.obtainMessage();
                    message1.what = 113;
                    message1.obj = fileName;
                    handler.sendMessage(message1);
                } else {
                    trackEventWithParams(statPage, "UpdateApp_Fail", params);
                    deleteLocalFile(fileName);
                    Message message = handler.obtainMessage();
                    message.what = 114;
                    handler.sendMessage(message);
                }
            } else {
                trackEvent(statPage, "Download_Fail");
                Message message = handler.obtainMessage();
                message.what = 115;
                handler.sendMessage(message);
                // A failed transfer removes the partial file, so showUpgradeDialog will not later
                // treat it as a finished download.
                deleteLocalFile(fileName);
            }
        }

        @Override
        public void onProgress(String url, String fileName, int downloadSize, int totalSize) {
            if (totalSize <= 0) {
                return;
            }
            // The float factor avoids integer division. For example, 512 of 2048 bytes gives 0.25
            // × 100 = 25, whereas int division would give 0 until the very end.
            progress = (int) ((downloadSize * 1.0f / totalSize) * 100);
            // Progress is an int, so this skips only repeats of the same value and sends at most
            // one message per whole percent.
            if (Math.abs(progress - lastProgress) < 1) {
                return;
            }
            Handler handler = UpgradeHelper.handler;
            if (handler == null) {
                return;
            }
            Message message = handler.obtainMessage();
            message.what = 111;
            message.obj = progress;
            handler.sendMessage(message);
            lastProgress = progress;
        }
    }


    /**
     * Closes this instance's dialog without touching the download, which keeps running. Any error
     * from dismiss is printed so the field is still cleared, and detaching the dialog from the
     * handler stops further UI updates to it.
     */
    public void releaseUI() {
        if (upgradeDialog != null) {
            try {
                upgradeDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

            upgradeDialog = null;
        }

        if (handler != null) {
            handler.setDialog(null);
        }
    }


    /**
     * Cancels and drops the shared thread, removes pending progress, finish, and install messages,
     * and nulls the handler. Progress goes back to 0 so the next dialog does not start from a
     * stale percentage.
     */
    public static void releaseThreads() {
        if (downloadThread != null) {
            downloadThread.cancel();
            downloadThread = null;
        }
        if (handler != null) {
            handler.removeMessages(111);
            handler.removeMessages(112);
            handler.removeMessages(113);
            handler = null;
        }

        progress = 0;
        lastProgress = 0;

    }


    /**
     * Knows the target path so that, before the base class prepares the download, it can delete
     * the whole upgrade directory. Earlier APKs in that directory are removed along with any old
     * copy of this one.
     */
    static class UpgradeDownloadThread extends DownloadFileThread {

        private String apkPath;

        public UpgradeDownloadThread(String url, String filePath, boolean autoDelete, OnDownloadListener listener) {
            super(url, filePath, autoDelete, listener);
            apkPath = filePath;
        }

        @Override
        public boolean preData() {
            File apkFile = new File(apkPath);
            deleteLocalFile(apkFile.getParent());
            return super.preData();
        }
    }

    /**
     * Works on both folders and files, and does nothing when the path does not exist. A null path
     * fails inside the try, so the error is only printed.
     */
    private static void deleteLocalFile(String path) {
        try {
            File file = new File(path);
            if (file.isDirectory()) {
                BTFileUtils.deleteFolder(file);
            } else if (file.isFile()) {
                BTFileUtils.deleteFile(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The tracking helpers all funnel into trackEventWithParamsAndTag, passing null for whichever
     * params or tag they do not supply.
     */
    private static void trackEvent(String pageName, String evnName) {
        trackEventWithParams(pageName, evnName, null);
    }

    private static void trackEventWithParams(String pageName, String evnName, HashMap<String, String> params) {
        trackEventWithParamsAndTag(pageName, evnName, null, params);
    }

    private static void trackEventWithParamsAndTag(String pageName, String evnName, String utLable, HashMap<String, String> params) {

    }

    /**
     * Returns a new map on every call, so entries added for one event never carry over into
     * another.
     */
    private static HashMap<String, String> createEventParams(String versionCode) {
        HashMap<String, String> paramsMap = new HashMap<>();


        return paramsMap;
    }


}
