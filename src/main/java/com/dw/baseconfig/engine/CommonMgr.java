/*
 * Wraps a set of server calls made through the inherited mRPCClient: client config, phone region
 * codes, app update check, privacy policy check and confirm, H5 token exchange and error log
 * reporting. Each call hands a listener to the client, and all but sendErrorLog2Server return the
 * request id. Replies are cached either in the two fields, read back through the getters, or
 * written to shared preferences through BTEngine's SpMgr. The two upload methods copy and rescale
 * a picture into a temp file, upload it, parse the JSON reply and report through a
 * FileUploadListener. Avatar uploads run on a new thread each time; image uploads run on a lazily
 * built pool of three threads that shutDown discards and execute rebuilds.
 */
package com.dw.baseconfig.engine;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dw.baseconfig.helper.BeaytySwitcher;
import com.dw.baseconfig.model.AppVersionRes;
import com.dw.baseconfig.model.BeautyClientConfig;
import com.dw.baseconfig.model.H5Token;
import com.dw.baseconfig.model.H5TokenRes;
import com.dw.baseconfig.model.PeriodRes;
import com.dw.baseconfig.model.PrivacypolicyData;
import com.dw.baseconfig.model.UpdateVersionItem;
import com.dw.baseconfig.sp.CommonSp;
import com.dw.baseconfig.utils.AliAnalytics;
import com.dw.baseconfig.utils.GsonUtil;
import com.dw.baseconfig.utils.Utils;
import com.dw.beautyfit.dto.commons.CommonRes;
import com.dw.beautyfit.dto.commons.IntlPhoneCode;
import com.dw.beautyfit.dto.commons.IntlPhoneCodeListRes;
import com.dw.beautyfit.dto.file.FileData;
import com.dw.beautyfit.dto.file.FileDataRes;
import com.dw.btime.engine.BaseMgr;
import com.dw.btime.engine.FileUploadListener;
import com.dw.btime.engine.LocalFileData;
import com.dw.btime.module.qbb_fun.farm.FarmMgr;
import com.dw.btime.module.qbb_fun.utils.BTBitmapUtils;
import com.dw.core.utils.FileUtils;
import com.dw.cloudcommand.HttpResponse;
import com.dw.cloudcommand.Request;
import com.dw.cloudcommand.upload.FileUploadOkHttpUtil;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class CommonMgr extends BaseMgr {

    public static final int COMMON_NO = 0;
    public static final int COMMON_YES = 1;

    /**
     * Null until requestRegionCode gets an rc 0 reply, then replaced by whatever list that reply
     * holds, which can itself be null.
     */
    private List<IntlPhoneCode> intlPhoneCodes;

    /**
     * Overwritten on every rc 0 policy check, even when the reply carries no model, in which case
     * it becomes null.
     */
    private PrivacypolicyData privacyPolicyData;

    CommonMgr() {
        super("CommonMgr");
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public void unInit() {
        super.unInit();
    }

    /**
     * Nothing is cleared here, so both cached fields keep their values.
     */
    @Override
    public void deleteAll() {
    }

    /**
     * Asks for the client config and stores its helper switch as the idea tab status in CommonSp.
     * A failed request leaves the stored status unchanged. Returns the id from runGetHttps.
     */
    public int refreshGetClientConfig() {
        CloudCommand.OnResponseListener listener = new CloudCommand.OnResponseListener() {
            @Override
            public void onResponse(int seq, int rc, Object obj) {

            }

            @Override
            public void afterResponse(int seq, int rc, Object obj, Bundle pars) {
                if (rc == 0) {
                    PeriodRes periodRes = (PeriodRes) obj;
                    // Casting null is legal, so this check after the cast is still what keeps
                    // getModel from being called on null.
                    if (obj != null) {
                        BeautyClientConfig config = periodRes.getModel(BeautyClientConfig.class);
                        if (config != null) {
                            BTEngine.singleton().getSpMgr().getCommonSp().setShowIdeaTabStatus(config.getBeautyHelperSwitch());
                        }
                    }
                }
            }
        };
        return mRPCClient.runGetHttps("/beauty/client/config/get", null, PeriodRes.class, listener, null);
    }

    public List<IntlPhoneCode> getIntlPhoneCodes() {
        return intlPhoneCodes;
    }

    /**
     * 刷新拨号区号
     */
    public int requestRegionCode() {
        // The field is assigned only in afterResponse, so getIntlPhoneCodes keeps returning the
        // previous list, or null, until then.
        CloudCommand.OnResponseListener listener = new CloudCommand.OnResponseListener() {
            @Override
            public void onResponse(int seq, int rc, Object obj) {

            }

            @Override
            public void afterResponse(int seq, int rc, Object obj, Bundle pars) {
                if (rc == 0) {
                    IntlPhoneCodeListRes res = (IntlPhoneCodeListRes) obj;
                    if (res != null)
                        intlPhoneCodes = res.getIntlPhoneCodes();
                }
            }
        };
        return mRPCClient.runGetHttps("/commons/intlphonecode/get", null, IntlPhoneCodeListRes.class, listener, null);
    }

    /**
     * Returns 0 after calling back with rc 100 and id 0 when no temp file can be made. Otherwise
     * it returns the new request id at once and does the copy and upload on a new thread, where
     * every callback is then delivered.
     */
    public int uploadHead(final String sourcePath, final FileUploadListener callback) {
        String fileType = FileUtils.getFileType(sourcePath);
        if (fileType == null) {
            fileType = null;
        }
        File file = null;
        try {
            // The source extension is used as the suffix exactly as getFileType returns it; a null
            // suffix makes createTempFile use ".tmp".
            file = File.createTempFile("avatar", fileType);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (file == null) {
            if (callback != null)
                callback.onFileUpload(100, 0, null);
            return 0;
        }
        final String tempPath = file.getAbsolutePath();
        // The id is made before the thread starts so the caller can match later callbacks against
        // the value returned here.
        final int id = mRPCClient.generateRequestID();
        new Thread(new Runnable() {
            @Override
            public void run() {               //开始上传

                // Only the unique path is wanted; the empty file is removed so copyPhoto writes
                // its output to that path.
                File tempFile = new File(tempPath);
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                boolean result = false;
                try {
                    // Scales the source to at most 640 by 640 at JPEG quality 85, per Config. An
                    // OutOfMemoryException leaves result false and leads to the rc 106 branch.
                    result = BTBitmapUtils.copyPhoto(sourcePath, tempPath, Config.MAX_AVATAR_WIDTH, Config.MAX_AVATAR_HEIGHT, Config.AVATAR_JPG_QUALITY, 0,0 );
                } catch (OutOfMemoryException e) {
                    e.printStackTrace();
                }

                if (!result) {
                    if (callback != null)
                        callback.onFileUpload(106, id, null);
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                    return;
                }
                String ext = FileUtils.getFileType(sourcePath);
                LocalFileData data = new LocalFileData();
                // The type comes from the source path's extension, not the temp file's. Of this
                // object only the farm value feeds the request below.
                data.setFileType(FarmMgr.getInstance().getFileTypeByExt(ext));
                data.setUploadTempPath(tempPath);
                data.setFarm("avatar");
                HashMap<String, Object> parms = new HashMap<>();
                parms.put("type", "file");
                if (data.getFarm() != null) {
                    parms.put("farm", data.getFarm());
                }
                Request request = new Request(0, null);
                request.api = "/file/upload";
                request.isGet = false;
                request.requestParam = parms;
                // The cloud command builds the upload URL from the api path and params; this
                // Request object exists only for this call.
                String imgApiUrl = BTEngine.singleton().getCloudCommand().getFileApiUrl(request, "/file/upload", true, parms, 1000);
                // The anonymous subclass forwards each progress step to the callback. upload()
                // returns the finished response, so this worker thread waits for the whole
                // transfer.
                HttpResponse response = new FileUploadOkHttpUtil(imgApiUrl, tempFile) {
                    @Override
                    public void onFileUploadProgress(long position, long limit) {
                        super.onFileUploadProgress(position, limit);
                        if (callback != null)
                            callback.onFileUploadProgress(position, limit);
                    }
                }.upload();
                Throwable th = response.getThrowable();
                // On a transport failure the callback gets the response's result code with the
                // request id, and the temp file is left on disk.
                if (th != null) {
                    th.printStackTrace();
                    if (callback != null)
                        callback.onFileUpload(response.getResultCode(), id, null);
                } else {
                    Object rlt = response.getResponseBody();

                    String content = null;

                    // Only a String body is parsed; any other body leaves content null, and Gson's
                    // fromJson on a null string returns null.
                    if (rlt instanceof String) {
                        content = (String) rlt;
                    }
                    Gson gson = GsonUtil.createGson();
                    FileDataRes fileDataRes = null;
                    try {
                        fileDataRes = gson.fromJson(content, FileDataRes.class);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // rc stays 107 when the body is missing, not a String or fails to parse.
                    // Otherwise the server's rc is passed on, and it can be nonzero with fileData
                    // null.
                    int rc = 107;
                    FileData fileData = null;
                    if (fileDataRes != null) {
                        rc = fileDataRes.getRc();
                        fileData = fileDataRes.getFileData();
                    }
                    if (callback != null)
                        callback.onFileUpload(rc, id, fileData);

                    // The temp file is removed only on this path, after the callback has run.
                    if (tempFile.exists()) {
                        try {
                            tempFile.delete();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }).start();
        return id;
    }

    /**
     * Same flow as uploadHead, but with farm "bf", a 1280 by 1280 limit and the shared upload
     * pool. A task still queued when shutDown runs is dropped and never calls back.
     */
    public int uploadImage(final String sourcePath, final FileUploadListener callback) {
        String fileType = FileUtils.getFileType(sourcePath);
        if (fileType == null) {
            fileType = null;
        }
        File file = null;
        try {
            file = File.createTempFile("image", fileType);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (file == null) {
            if (callback != null)
                callback.onFileUpload(100, 0, null);
            return 0;
        }

        final String tempPath = file.getAbsolutePath();
        final int id = mRPCClient.generateRequestID();
        execute(new Runnable() {
            @Override
            public void run() {
                File tempFile = new File(tempPath);
                if (tempFile.exists()) {
                    tempFile.delete();
                }

                boolean result = false;
                try {
                    // Catches OutOfMemoryError as well as OutOfMemoryException; either one gives
                    // rc 106 below.
                    result = BTBitmapUtils.copyPhoto(sourcePath, tempPath, Config.MAX_IMAGE_WIDTH, Config.MAX_IMAGE_HEIGH, Config.AVATAR_JPG_QUALITY ,0,0);
                } catch (OutOfMemoryException e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }

                if (!result) {
                    if (callback != null) {
                        callback.onFileUpload(106, id, null);
                    }
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                    return;
                }


                String ext = FileUtils.getFileType(sourcePath);
                LocalFileData data = new LocalFileData();
                data.setFileType(FarmMgr.getInstance().getFileTypeByExt(ext));
                data.setUploadTempPath(tempPath);
                data.setFarm("bf");
                HashMap<String, Object> parms = new HashMap<>();
                parms.put("type", "file");
                if (data.getFarm() != null) {
                    parms.put("farm", data.getFarm());
                }
                Request request = new Request(0, null);
                request.api = "/file/upload";
                request.isGet = false;
                request.requestParam = parms;
                String imgApiUrl = BTEngine.singleton().getCloudCommand().getFileApiUrl(request, "/file/upload", true, parms, 1000);
                HttpResponse response = new FileUploadOkHttpUtil(imgApiUrl, tempFile) {
                    @Override
                    public void onFileUploadProgress(long position, long limit) {
                        super.onFileUploadProgress(position, limit);
                        if (callback != null)
                            callback.onFileUploadProgress(position, limit);
                    }
                }.upload();
                Throwable th = response.getThrowable();
                // As in uploadHead, a transport failure reports the request id and leaves the temp
                // file behind.
                if (th != null) {
                    th.printStackTrace();
                    if (callback != null)
                        callback.onFileUpload(response.getResultCode(), id, null);
                } else {
                    Object rlt = response.getResponseBody();

                    String content = null;

                    if (rlt instanceof String) {
                        content = (String) rlt;
                    }
                    Gson gson = GsonUtil.createGson();
                    FileDataRes fileDataRes = null;
                    try {
                        fileDataRes = gson.fromJson(content, FileDataRes.class);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    int rc = 107;
                    FileData fileData = null;
                    if (fileDataRes != null) {
                        rc = fileDataRes.getRc();
                        fileData = fileDataRes.getFileData();
                    }
                    if (callback != null) {
                        callback.onFileUpload(rc, id, fileData);
                    }

                    if (tempFile.exists()) {
                        try {
                            tempFile.delete();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        });
        return id;
    }

    /**
     * 统计错误日志信息
     */
    public void sendErrorLog2Server(String errorLog) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", 20010);
        CloudCommand.OnResponseListener listener = new CloudCommand.OnResponseListener() {
            @Override
            public void onResponse(int seq, int rc, Object obj) {

            }

            @Override
            public void afterResponse(int seq, int rc, Object obj, Bundle pars) {

            }
        };
        mRPCClient.runPostHttps("/edu/commons/report/client/error", params, errorLog, CommonRes.class, listener);
    }

    /**
     * Sends the app name, version code, device API level and the entry flag as 1 or 0. redirectUrl
     * is a field of this listener: onResponse sets it and afterResponse reads it, so the url
     * passed on depends on onResponse having run first for the same reply.
     */
    public int checkAppUpdate(final String channelName, final int versionCode, final boolean updateEntry) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("appName", channelName);
        paramsMap.put("appVCode", versionCode);
        paramsMap.put("deviceApiLevel", Build.VERSION.SDK_INT);
        paramsMap.put("updateEntry", updateEntry ? 1 : 0);
        CloudCommand.OnResponseListener listener = new CloudCommand.OnResponseListener() {
            private String redirectUrl;

            @Override
            public void onResponse(int seq, int rc, Object obj) {
                if (rc == 0) {
                    AppVersionRes appVersionRes = (AppVersionRes) obj;
                    if (appVersionRes != null) {
                        SpMgr spMgr = BTEngine.singleton().getSpMgr();
                        CommonSp commonSp = spMgr.getCommonSp();
                        //获取本地存储的版本更新item对象
                        UpdateVersionItem updateItem = commonSp.getUpdateVersionItem();
                        if (updateItem == null) {
                            updateItem = new UpdateVersionItem();
                        }
                        // Stamped on every rc 0 reply, even when no new version gets recorded.
                        updateItem.setUpdateTime(System.currentTimeMillis());
                        // An absent forceShowDialog counts as 0, so the dialog is not forced; an
                        // absent canCancel counts as 1, so it can be cancelled.
                        final Integer forceShowDialog = appVersionRes.getForceShowDialog() == null ? 0 : appVersionRes.getForceShowDialog();
                        Integer canCancel = appVersionRes.getCanCancel() == null ? 1 : appVersionRes.getCanCancel();
                        if (appVersionRes.isNewVersion() && appVersionRes.getVersionCode() != null) {
                            // Unless the download URL matches its signature, nothing but the
                            // update time is saved.
                            if (isDownLoadUrlVaild(appVersionRes.getDownloadUrl(), appVersionRes.getDownloadUrlSign())) {

                                // The fields are rewritten only when the server's code differs
                                // from the stored one, so repeat checks keep the shown flag. With
                                // 120 stored, a reply of 120 keeps the item as is, while a reply
                                // of 121 rewrites it and resets shown to false.
                                if (appVersionRes.getVersionCode() != updateItem.getLastVersionCode()) {
                                    updateItem.setHasNewVersion(appVersionRes.isNewVersion());
                                    updateItem.setDes(appVersionRes.getDes());
                                    redirectUrl = Utils.getRedirectUrl(appVersionRes.getDownloadUrl());
                                    // The resolved redirect is preferred; an empty result falls
                                    // back to the raw download URL.
                                    updateItem.setDownloadUrl(TextUtils.isEmpty(redirectUrl) ? appVersionRes.getDownloadUrl() : redirectUrl);
                                    updateItem.setVersion(appVersionRes.getVersion());
                                    updateItem.setLastVersionCode(appVersionRes.getVersionCode());
                                    updateItem.setEncryptionCode(appVersionRes.getEncryptionCode());
                                    updateItem.setUpgradeTitle(appVersionRes.getUpdateTitle());
                                    updateItem.setUpdateButtonText(appVersionRes.getUpdateButtonText());
                                    updateItem.setForceShowDialog(forceShowDialog == 1);
                                    updateItem.setCanCancel(canCancel == 1);
                                    updateItem.setLogTrackInfo(appVersionRes.getLogTrackInfo());
                                    updateItem.setShown(false);
                                }
                                //如果新的app版本号与本地app版本号相等，说明更新成功
                                int state = updateItem.getLastVersionCode() <= spMgr.getPersistSp().getVersionCode() ? 1 : 0;
                                //记录app更新结果事件埋点
                                HashMap<String, String> data = new HashMap<String, String>();
                                data.put("Update", state + "");
                                // The result is logged as a custom event with the state as a
                                // string.
                                AliAnalytics.logEventV3("Custom_Event", "Origin", "App_Foreground", null, data);
                            }

                        }
                        //item对象存入sp对象中
                        commonSp.setUpdateVersionItem(updateItem);
                    }
                }
            }

            @Override
            public void afterResponse(int seq, int rc, Object obj, Bundle pars) {
                // Puts "url" into pars: the redirect found in onResponse if there was one, else
                // the raw download URL, which may be null.
                if (rc == 0) {
                    AppVersionRes appVersionRes = (AppVersionRes) obj;
                    String url = appVersionRes != null ? appVersionRes.getDownloadUrl() : null;
                    pars.putString("url", !TextUtils.isEmpty(redirectUrl) ? redirectUrl : url);
                }
            }
        };
        return mRPCClient.runGetHttps("/commons/check/app/update/v2", paramsMap, AppVersionRes.class, listener, null);
    }

    /**
     * 校验隐私政策更新
     */
    public int requestCheckPrivacyPolicy() {
        CloudCommand.OnResponseListener listener = new CloudCommand.OnResponseListener() {
            @Override
            public void onResponse(int seq, int rc, Object obj) {

            }

            @Override
            public void afterResponse(int seq, int rc, Object obj, Bundle pars) {
                if (rc == 0) {
                    PeriodRes periodRes = (PeriodRes) obj;
                    if (obj != null) {
                        PrivacypolicyData policyData = periodRes.getModel(PrivacypolicyData.class);
                        setPrivacyPolicyData(policyData);
                        // 如果隐私协议内容有为空的，更新本地隐私政策版本号

                        if (policyData == null || policyData.getPid() == null || policyData.getUrls() == null ||
                                policyData.getUrls().isEmpty() || policyData.getUrls().get(0) == null ||
                                TextUtils.isEmpty(policyData.getTitle()) || TextUtils.isEmpty(policyData.getContent()) ||
                                TextUtils.isEmpty(policyData.getQuitBtnTitle()) || TextUtils.isEmpty(policyData.getConfirmBtnTitle())
                        ) {
                            CommonSp commonSp = BTEngine.singleton().getSpMgr().getCommonSp();
                            // With a server version of 3 the local version becomes 3; a version of
                            // 0 or less leaves the local value as it was.
                            int updateVersion = BeaytySwitcher.getServerPolicyVersion();
                            if (updateVersion > 0) {
                                commonSp.setLocalPolicyVersion(updateVersion);
                            }
                        }
                    }
                }
            }
        };
        return mRPCClient.runGetHttps("/beauty/privacy/policy/check",
                null,
                PeriodRes.class,
                listener, null);
    }

    /**
     * 确认隐私政策
     */
    public int requestConfirmPrivacyPolicy(long pid) {
        HashMap<String, Object> parms = new HashMap<>();
        if (pid != 0) {
            parms.put("pid", pid);
        }
        CloudCommand.OnResponseListener listener = new CloudCommand.OnResponseListener() {
            @Override
            public void onResponse(int seq, int rc, Object obj) {

            }

            @Override
            public void afterResponse(int seq, int rc, Object obj, Bundle pars) {

            }
        };
        return mRPCClient.runPostHttps("/beauty/privacy/policy/confirm", parms, null, CommonRes.class, listener);
    }

    /**
     * An empty token sends a model without a token. The model is posted as the body and the
     * caller's listener gets the H5TokenRes.
     */
    public int requestH5Token(String h5Token, @NonNull CloudCommand.OnResponseListener listener) {
        H5Token h5TokenModel = new H5Token();
        if (!TextUtils.isEmpty(h5Token)) {
            h5TokenModel.setH5Token(h5Token);
        }
        return mRPCClient.runPostHttps("/auth/h5pub/token/exchange", null, h5TokenModel, H5TokenRes.class, listener);
    }

    public PrivacypolicyData getPrivacyPolicyData() {
        return privacyPolicyData;
    }

    public void setPrivacyPolicyData(PrivacypolicyData privacyPolicyData) {
        this.privacyPolicyData = privacyPolicyData;
    }

    /**
     * True only when both strings are non-empty and signed equals the URL signed by the engine's
     * native call. An exception, or any empty input, gives false.
     */
    public static boolean isDownLoadUrlVaild(String downloadUrl, String signed) {
        if (!TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(signed)) {
            Config config = BTEngine.singleton().getConfig();
            try {
                String signedUrl = BTEngine.singleton().native_getSignedUrl(downloadUrl);
                boolean equals = signed.equals(signedUrl);
                return equals;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Counts threads for their names; it keeps rising across pool rebuilds, so names go
     * Upload-Thread-0, -1, and so on.
     */
    private AtomicInteger threadCounter = new AtomicInteger();
    private ExecutorService executor;
    private LinkedBlockingQueue<Runnable> uploadQueue;

    /**
     * The queue is made once and reused by every rebuilt pool. With core and max both 3 and an
     * unbounded queue, no more than three uploads run at once, and extra ones wait.
     * allowCoreThreadTimeOut lets all three threads exit after 10 seconds idle.
     */
    private void ensureExecutor() {
        if (uploadQueue == null) {
            uploadQueue = new LinkedBlockingQueue<>();
        }
        if (executor == null || executor.isShutdown()) {
            executor = new ThreadPoolExecutor(3, 3,
                    10L, TimeUnit.SECONDS,
                    uploadQueue, new ThreadFactory() {
                @Override
                public Thread newThread(@NonNull Runnable r) {
                    Thread thread = new Thread(r, "Upload-Thread-" + threadCounter.getAndIncrement());
                    return thread;
                }
            });
            ((ThreadPoolExecutor) executor).allowCoreThreadTimeOut(true);
        }
    }

    /**
     * Builds the pool first if it is missing or shut down, so calling this after shutDown works
     * again.
     */
    public void execute(Runnable runnable) {
        ensureExecutor();
        executor.execute(runnable);
    }

    /**
     * Drops queued tasks first, then shutdownNow interrupts the running ones. Setting executor to
     * null makes the next execute build a new pool over the same, now empty, queue.
     */
    public void shutDown() {
        if (uploadQueue != null) {
            uploadQueue.clear();
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }
}
