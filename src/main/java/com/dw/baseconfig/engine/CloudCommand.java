/*
 * Adapts the shared cloud command engine to this app. The constructor registers the instance with
 * CommandHelper as both the helper and the network-log listener, and the engine then calls these
 * overrides. They build request URLs, sign query strings, choose SSL socket factories, interpret
 * responses and report network hits. URL builders pick a host from the LauncherSp server flags and
 * the path prefix, then append the signed query from getRequestParam. handleResponse copies server
 * time from each CommonRes into static fields that getCurrentServerTime and onSSLException read.
 * The hit object returned by logAliyunNetwork comes back as the first argument of the error and
 * finally callbacks.
 */
package com.dw.baseconfig.engine;

import android.os.Build;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dw.baseconfig.BaseApplication;
import com.dw.baseconfig.core.BTSNISocketFactory;
import com.dw.baseconfig.core.BTSSLSocketFactory;
import com.dw.baseconfig.sp.LauncherSp;
import com.dw.baseconfig.utils.AliAnalytics;
import com.dw.baseconfig.utils.BTNetWorkUtils;
import com.dw.baseconfig.utils.ImageUrlUtil;
import com.dw.baseconfig.utils.LogUtils;
import com.dw.baseconfig.utils.PwdMaker;
import com.dw.beautyfit.dto.commons.CommonRes;
import com.dw.btime.module.qbb_fun.utils.BTUriUtils;
import com.dw.core.utils.RandomUtils;
import com.dw.btime.module.tracklog.QbbApiHitBuilder;
import com.dw.cloudcommand.CommandHelper;
import com.dw.cloudcommand.ICloudCommandHelper;
import com.dw.cloudcommand.OnAliNetworkLogListener;
import com.dw.cloudcommand.Request;
import com.dw.core.utils.BTMessageLooper;
import com.dw.core.utils.GsonUtil;
import com.dw.core.utils.GzipUtils;
import com.dw.core.utils.MD5Digest;
import com.dw.loghub.builder.QbbNetHitBuilder;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Dns;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * 云命令请求
 */
public class CloudCommand extends com.dw.cloudcommand.CloudCommand implements ICloudCommandHelper, OnAliNetworkLogListener {
    /**
     * Message key posted by handleResponse when rc is 1006 or 1008; arg1 is set to 1008 in both
     * cases.
     */
    public static final String CMD_INVALID_TOKEN = "cmd_invalid_token";
    /**
     * Message key posted by onSSLException when the estimated server time differs from the device
     * clock by more than one minute.
     */
    public static final String SSL_ERROR_CAUSE_LOCAL_TIME_WRONG_MSG = "ssl_error_cause_local_time_wrong_msg";
    /**
     * Latest server time from a CommonRes, in epoch milliseconds. Zero means no sync has happened
     * yet, so getCurrentServerTime falls back to the device clock.
     */
    private static long serverTimeMillis = 0L;
    /**
     * elapsedRealtime captured together with serverTimeMillis, so the time since the sync can be
     * measured without relying on the wall clock.
     */
    private static long elapsedAtSync = 0L;
    /**
     * Build flavor name. initBTSSLSocketFactory calls equals on it, so it must be set before that
     * method runs.
     */
    public static String FLAVOR;
    /**
     * Host map shared across threads through Collections.synchronizedMap; nothing in this class
     * reads or writes it.
     */
    public static Map<String, String> httpDnsHostCache = Collections.synchronizedMap(new HashMap<String, String>());

    /**
     * Hands this instance to the CommandHelper singleton as both the cloud command helper and the
     * network-log listener.
     */
    public CloudCommand(String baseUrl) {
        super(baseUrl);
        CommandHelper.getInstance().initCloudCommandHelper(this);
        CommandHelper.getInstance().initAliNetworkLogListener(this);
    }

    /**
     * Creates the per-request hit object, treating multithread as the download flag. Downloads get
     * only a QbbNetHitBuilder tagged "Download". API calls also get a QbbApiHitBuilder, so a
     * non-zero rc can be reported separately.
     */
    @Override
    public Object logAliyunNetwork(String url,String method,boolean multithread) {
        boolean isDownload = multithread;
        QbbNetHitBuilder netHitBuilder = new QbbNetHitBuilder(url, method);
        netHitBuilder.requestStart().property("Network_Request_Type", isDownload ? "Download" : "API");
        AliAnalytics.HitMultiObject netAPIHitMultiObject = new AliAnalytics.HitMultiObject(netHitBuilder);
        netAPIHitMultiObject.isDownload = isDownload;
        if (!isDownload) {
            netAPIHitMultiObject.apiHitBuilder = new QbbApiHitBuilder();
        }
        return netAPIHitMultiObject;
    }

    /**
     * Marks the net hit as failed with error code 1007 and attaches the URL, the throwable's
     * message and its stack trace. Nothing is sent here; hitAliNetWorkFinally does the logging.
     * Objects that are not a HitMultiObject are ignored.
     */
    @Override
    public void hitAliNetWorkError(Object object,Request request, String url, Throwable error) {
        AliAnalytics.HitMultiObject multiObject = null;
        String rsp = "";
        if (object instanceof AliAnalytics.HitMultiObject) {
            multiObject = (AliAnalytics.HitMultiObject)object;
        }
        // With a null error, rsp stays empty, so other_info is recorded as an empty string.
        if (error!=null)
            rsp = error.getMessage() + "\n" + LogUtils.getErrorMsg(error.getStackTrace());
        if (multiObject != null) {
            if (multiObject.qbbNetHitBuilder != null) {
                multiObject.qbbNetHitBuilder.ok(false).errorCode(1007).property("error_url", url).property("other_info", rsp);
            }
        }
    }

    /**
     * The String-error variant has an empty body and changes no hit fields.
     */
    @Override
    public void hitAliNetWorkError(Object object, Request request, String url, String error) {
    }

    /**
     * ok is set for any 2xx status, and size, status, URL and rc are recorded. Example: status 200
     * with rc 1006 gives ok true, and because rc is non-zero the response body is attached too.
     * The net hit is then logged as a success only when rc is 0.
     */
    @Override
    public void hitAliNetWorkFinally(Object object,Request request, long size, String url, int rc, int responseCode) {
        AliAnalytics.HitMultiObject multiObject = null;
        if (object instanceof AliAnalytics.HitMultiObject) {
            multiObject = (AliAnalytics.HitMultiObject)object;
        }

        // Defaults to download when the object is not a HitMultiObject, but in that case nothing
        // is logged at all.
        boolean isDownload = true;
        if (multiObject != null) {
            isDownload = multiObject.isDownload;
            if (multiObject.qbbNetHitBuilder != null) {
                multiObject.qbbNetHitBuilder.ok(responseCode >= 200 && responseCode < 300)
                        .loadBytes(size).statusCode(responseCode)
                        .property("Url", url).property("Rc", String.valueOf(rc));
                if (rc!=0 && request!=null && responseCode >= 200 && responseCode < 300) {
                    multiObject.qbbNetHitBuilder.property("response", request.responseStr);
                }
            }
            // Download objects carry no apiHitBuilder, so this branch runs only for API requests.
            if (multiObject.apiHitBuilder != null) {
                // 仅在rc非0时上报接口日志
                if (rc != 0) {
                    multiObject.apiHitBuilder.url(url).rcCode(rc);
                    if (request!=null && responseCode >= 200 && responseCode < 300) {
                        multiObject.apiHitBuilder.errorInfo(request.responseStr);
                    }
                    AliAnalytics.logNetworkEvent(multiObject.apiHitBuilder);
                }
            }
            // The success flag passed here is rc == 0, independent of the HTTP status that ok was
            // given above.
            AliAnalytics.logNetworkEvent(multiObject.qbbNetHitBuilder, isDownload ? "Download" : "API", rc == 0);
        }

    }


    /**
     * Joins the LauncherSp file host with the signed query; no bodySign is included for file URLs.
     * A missing token on any path other than /auth raises TokenException, which is printed and
     * turned into a null return.
     */
    @Override
    public String getFileApiUrl(Request request, String path, boolean https, HashMap<String, Object> params, int eventId) {
        boolean isPro = (eventId == 10001);
        try {
            return buildFileApiHostUrl(request,path,https,isPro)+ CloudCommand.getRequestParam(path,params,https,null);
        } catch (TokenException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Same as above, except that when isBackup is true and customHost is non-empty, the scheme
     * plus customHost replaces the configured file host.
     */
    @Override
    public String getFileApiUrl(Request request, String customHost, String path, boolean https, HashMap<String, Object> params, int eventId,boolean isBackup) {
        boolean isPro = (eventId == 10001);
        try {
            return buildFileUrlPrefix(request,customHost,path,https,isPro,isBackup)+ CloudCommand.getRequestParam(path,params,https,null);
        } catch (TokenException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 获得api url
     *
     * @param eventId 事件
     * @return URL
     */
    @Override
    public String getApiUrl(Request request, String path, boolean https, HashMap<String, Object> params, int eventId) {
        boolean isPro = (eventId == 10001);
        try {
            // For a non-GET request with a body, its MD5 becomes bodySign and is covered by the
            // signature. For GET requests, or when hashing fails, null is passed and no bodySign
            // is added.
            String body = computeBodyMd5(request);
            return buildApiHostUrl(request,path, https, isPro)+ CloudCommand.getRequestParam(path,params,https,body);
        } catch (TokenException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Chooses the host first by server mode, then by path group, and returns host + path + "?"
     * ready for the query. Any of the test, custom IP, pre-release or dev flags selects the
     * non-production branch. Example: dev mode, https, path "/user/info" yields HOST_NAME_UC_DEV +
     * "/user/info?".
     */
    private static String buildApiHostUrl(Request request,String path, boolean https, boolean test) {
        LauncherSp launcherSp = BTEngine.singleton().getSpMgr().getLauncherSp();
        String url;
        if (launcherSp.isTestServer() || launcherSp.isTestCustomIpType() || launcherSp.isPrerServer() || launcherSp.isDevServer()) {
            // Pre-release is checked first, so if it is set together with another flag the
            // pre-release hosts win.
            if (launcherSp.isPrerServer()) {
                if (isFileApiPath(path)) {
                    url = https ? launcherSp.getFileHttpsHost() : launcherSp.getFileHost();
                } else if (CloudCommand.isUserApiPath(path)) {
                    //UC预发服
                    url = https ? HostConfig.HOST_NAME_UC_PRER : HostConfig.HOST_NAME_UC_PRER1;
                } else if (CloudCommand.isBabyApiPath(path)) {
                    //百贝预发服
                    url = https ? HostConfig.HOST_NAME_BABY_PRER : HostConfig.HOST_NAME_BABY_PRER1;
                } else {
                    url = https ? launcherSp.getHttpsHost() : launcherSp.getHost(false);
                }
            } else {
                // User paths get the UC dev or test host only in dev or test mode. With only the
                // custom IP flag they fall through to the default LauncherSp host.
                if (CloudCommand.isUserApiPath(path) && (launcherSp.isDevServer() || launcherSp.isTestServer())) {
                    //UC测试服
                    url = https ? (launcherSp.isDevServer() ? HostConfig.HOST_NAME_UC_DEV : HostConfig.HOST_NAME_UC_TEST) : (launcherSp.isDevServer() ? HostConfig.HOST_NAME_UC_DEV1 : HostConfig.HOST_NAME_UC_TEST1);
                } else {
                    if (isFileApiPath(path)) {
                        url = https ? launcherSp.getFileHttpsHost() : launcherSp.getFileHost();
                    } else if (CloudCommand.isBabyApiPath(path)) {
                        //百贝测试服
                        url = https ? HostConfig.HOST_NAME_BABY_TEST : HostConfig.HOST_NAME_BABY_TEST1;
                    } else {
                        url = https ? launcherSp.getHttpsHost() : launcherSp.getHost(false);
                    }
                }

            }
        } else {
            // In production, user and baby paths go to fixed HostConfig hosts, while file and
            // other paths use LauncherSp hosts. The constants ending in 1 are chosen when https is
            // false.
            if (https) {
                if (CloudCommand.isUserApiPath(path)) {
                    //线上服
                    url = HostConfig.HOST_NAME_UC;
                } else if (isFileApiPath(path)) {
                    url = launcherSp.getFileHttpsHost();
                } else if (CloudCommand.isBabyApiPath(path)) {
                    //百贝正式服
                    url = HostConfig.HOST_NAME_BABY;
                } else {
                    url = launcherSp.getHttpsHost();
                }
            } else {
                if (CloudCommand.isUserApiPath(path)) {
                    //线上服
                    url = HostConfig.HOST_NAME_UC1;
                } else if (isFileApiPath(path)) {
                    url = launcherSp.getFileHost();
                } else if (CloudCommand.isBabyApiPath(path)) {
                    //百贝正式服
                    url = HostConfig.HOST_NAME_BABY1;
                } else {
                    url = launcherSp.getHost(false);
                }
            }
        }
        // The path is appended as given; the prefix checks assume it starts with "/".
        return url + path + "?";
    }

    /**
     * Every branch picks the file host from LauncherSp (https or plain), so the server mode flags
     * do not change the result.
     */
    private static String buildFileApiHostUrl(Request request, String path, boolean https, boolean test) {
        LauncherSp launcherSp = BTEngine.singleton().getSpMgr().getLauncherSp();
        String url;
        if (launcherSp.isTestServer() || launcherSp.isTestCustomIpType() || launcherSp.isPrerServer() || launcherSp.isDevServer()) {
            if (launcherSp.isTestServer()) {
                url = https ? launcherSp.getFileHttpsHost() : launcherSp.getFileHost();
            } else {
                url = https ? launcherSp.getFileHttpsHost() : launcherSp.getFileHost();
            }
        } else {
            url = https ? launcherSp.getFileHttpsHost() : launcherSp.getFileHost();
        }
        return url + path + "?";
    }

    private static String buildFileUrlPrefix(Request request, String customHost, String path, boolean https, boolean test,boolean hostOverride) {
        LauncherSp launcherSp = BTEngine.singleton().getSpMgr().getLauncherSp();
        String url;
        if (launcherSp.isTestServer() || launcherSp.isTestCustomIpType() || launcherSp.isPrerServer() || launcherSp.isDevServer()) {
            if (launcherSp.isTestServer()) {
                url = https ? (hostOverride&&!TextUtils.isEmpty(customHost)?("https://"+customHost):launcherSp.getFileHttpsHost()) : (hostOverride&&!TextUtils.isEmpty(customHost)?("http://"+customHost):launcherSp.getFileHost());
            } else {
                url = https ? (hostOverride&&!TextUtils.isEmpty(customHost)?("https://"+customHost):launcherSp.getFileHttpsHost()) : (hostOverride&&!TextUtils.isEmpty(customHost)?("http://"+customHost):launcherSp.getFileHost());
            }
        } else {
            url = https ? (hostOverride&&!TextUtils.isEmpty(customHost)?("https://"+customHost):launcherSp.getFileHttpsHost()) : (hostOverride&&!TextUtils.isEmpty(customHost)?("http://"+customHost):launcherSp.getFileHost());
        }
        return url + path + "?";
    }

    /**
     * Case-sensitive prefix test; a null path throws a NullPointerException from startsWith.
     */
    private static boolean isFileApiPath(String path) {
        return path.startsWith("/file/");
    }

    private static boolean isBabyApiPath(String path) {
        return path.startsWith("/baby/") || path.startsWith("/commons/") || path.startsWith("/push/") || path.startsWith("/mall/");
    }

    /**
     * "/auth" and the token exchange path must match exactly while the others are prefixes, so
     * "/auth/other" is not treated as a user path.
     */
    private static boolean isUserApiPath(String path) {
        return path.startsWith("/user/") ||
                path.equals("/auth") ||
                path.equals("/auth/h5pub/token/exchange") ||
                path.startsWith("/identification/") ||
                path.startsWith("/device/");
    }


    @Override
    public boolean isTestCustomIp() {
        return BTEngine.singleton().getSpMgr().getLauncherSp().isTestCustomIpType();
    }


    /**
     * Treats an SSL failure as a clock problem only when the estimated server time is more than 60
     * seconds away from the device time. getCurrentServerTime returns device time when unsynced or
     * within a minute, so this fires only after a sync revealed a large skew. The message is
     * posted on BaseApplication.mHandler.
     */
    @Override
    public void onSSLException(Exception e) {
        if (Math.abs(getCurrentServerTime() - System.currentTimeMillis()) > 60 * 1000) {
            BaseApplication.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Message message = Message.obtain();
                    CloudCommand.this.sendCloudCommandMessage(SSL_ERROR_CAUSE_LOCAL_TIME_WRONG_MSG, message);
                }
            });
        }
    }

    @Override
    public Map<String, String> customDefaultHttpHeaders() {
        return super.customDefaultHttpHeaders();
    }

    @Override
    public String decodeRequestStr(String decodeStr) {
        // When PwdMaker.decode returns null, the input string is returned unchanged.
        String pwd = PwdMaker.decode(decodeStr);
        if (pwd != null) {
            return pwd;
        }
        return decodeStr;
    }

    @Override
    public boolean isNewHttp() {
        return true;
    }

    @Override
    public Dns initOkHttpDns() {
        return null;
    }

    @Override
    public boolean allowHttpsFailedTrust() {
        return false;
    }

    /**
     * Returns the CommonRes rc with no side effects; any other object maps to 100, the same
     * default handleResponse uses.
     */
    @Override
    public int handleSycResponse(Object obj) {
        if (obj instanceof CommonRes) {
            CommonRes res = (CommonRes) obj;
            int rc = res.getRc();
            return rc;
        }
        return 100;
    }


    /**
     * For each CommonRes, records server time, stores serAppInfo, refreshes config when ccdVersion
     * grows and posts token-invalid messages. It returns rc, or 100 when the object is not a
     * CommonRes.
     */
    @Override
    public int handleResponse(Object obj) {
        if (obj instanceof CommonRes) {
            CommonRes res = (CommonRes) obj;
            int rc = res.getRc();
            // A missing ccdVersion is treated as 0.
            int ccdVersion = 0;
            if(res.getCcdVersion() != null){
                ccdVersion =  res.getCcdVersion();
            }
            Config config = BTEngine.singleton().getConfig();
            if (res.getServerTime() != null) {//校验时间差
                long newServerTimeMillis = res.getServerTime().getTime();
                // A gap of one hour or more marks local time as wrong and requests the adjust-time
                // prompt, but only on the true-to-false change. A gap under one hour restores the
                // flag. Example: a device 90 minutes ahead flips the flag from true to false.
                if (Math.abs(System.currentTimeMillis() - newServerTimeMillis) >= 60 * 60 * 1000) {
                    if (config.isLocalTimeCorrect()) {
                        // true->false
                        config.setLocalTimeCorrect(false);
                        config.setNeedShowAdjustTime(true);
                    }
                } else {
                    if (!config.isLocalTimeCorrect()) {
                        // false->true
                        config.setLocalTimeCorrect(true);
                    }
                }
                // Stored whatever the skew, so getCurrentServerTime always extrapolates from the
                // latest response that carried a server time.
                CloudCommand.serverTimeMillis = newServerTimeMillis;
                //开机时间
                CloudCommand.elapsedAtSync = SystemClock.elapsedRealtime();
            }
            if (!TextUtils.isEmpty(res.getSerAppInfo())) {
                BTEngine.singleton().getSpMgr().getSettingSp().setSerAppInfo(res.getSerAppInfo());
            }

            // Only a strictly larger version is saved and triggers the client config and file
            // config refresh; equal or smaller versions are ignored.
            if (ccdVersion > BTEngine.singleton().getSpMgr().getSettingSp().getCcdVersion()) {
                BTEngine.singleton().getSpMgr().getSettingSp().setCcdVersion(ccdVersion);
                //刷新
                BTEngine.singleton().getCommonMgr().refreshGetClientConfig();
                //文件配置刷新
                ImageUrlUtil.getFileConfig();
            }

            // rc 1006 and 1008 both send CMD_INVALID_TOKEN with arg1 1008, so receivers cannot
            // tell them apart by arg1.
            if (rc == 1006) {
                //token失效
                HashMap<String, Object> params = new HashMap<>();
                Message msg = Message.obtain();
                msg.arg1 = 1008;
                sendCloudCommandMessage(CMD_INVALID_TOKEN, msg);
            } else if (rc == 1008) {
                //token失效
                Message msg = Message.obtain();
                msg.arg1 = 1008;
                sendCloudCommandMessage(CMD_INVALID_TOKEN, msg);
            }
            return rc;
        }
        return 100;
    }

    @Override
    public int onTokenException(){
        // rc value reported to the engine for a token exception.
        return 1009;
    }

    @Override
    public void customRequestHeaders(Request request) {
    }

    @Override
    public BTMessageLooper getMessageLooper() {
        return BTEngine.singleton().getMessageLooper();
    }

    /**
     * Flavor "network" uses BTSSLSocketFactory below API 23 and the stock Apache factory from API
     * 23 on. Any other flavor uses BTSNISocketFactory with the inited flag. load(null, null)
     * initialises an empty keystore, and a null FLAVOR throws here.
     */
    @Override
    public SSLSocketFactory initBTSSLSocketFactory(boolean inited) throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException, KeyManagementException, UnrecoverableKeyException {
        if (FLAVOR.equals("network")) {
            if (Build.VERSION.SDK_INT < 23) {
                KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
                trusted.load(null, null);
                BTSSLSocketFactory sf = new BTSSLSocketFactory(trusted);
                return sf;
            } else {
                SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
                return sf;
            }
        } else {
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            BTSNISocketFactory sf = new BTSNISocketFactory(trusted, inited);
            return sf;
        }
    }


    @Override
    public void onResponse(Request request, int responseCode, Object obj, boolean checkSignature) {
        // 判断有网络且请求允许使用HttpDNS域名转换IP
        if (BTNetWorkUtils.networkIsAvailable(BTEngine.singleton().getContext()) &&
                request != null && request.isUseHttpDNS) {
            // 仅检查原始域名，不做重新请求
            TextUtils.isEmpty(request.oriHost);
        }
        // The base class onResponse is always called with the original arguments.
        super.onResponse(request, responseCode, obj, checkSignature);
    }

    /**
     * Builds the signed query string and fills the caller's map in place, so that map gains the
     * added keys. Key=value pairs follow HashMap iteration order, and sign is always appended
     * last. A missing token throws TokenException except on /auth.
     */
    public static String getRequestParam(String path, HashMap<String, Object> params, boolean https, String body) throws TokenException {
        String token = BTEngine.singleton().getSpMgr().getLauncherSp().getToken();
        if (params == null) {
            params = new HashMap<String, Object>();
        }
        params.put("appKey", BTEngine.singleton().getConfig().getAppKey());
        if (token != null) {
            params.put("token", token);
        } else {
            if (!"/auth".equals(path)) {
                throw new TokenException("url: " + path + "  but token is null");
            }
        }
        // The random 32-character nonce and millisecond timestamp make each query unique even when
        // the other parameters are identical.
        params.put("nonce_str", RandomUtils.getRandomString(32));
        params.put("versionCode", BTEngine.singleton().getSpMgr().getPersistSp().getVersionCode());
        params.put("channel", BTEngine.singleton().getChannel());
        params.put("protocol", https ? 1 : 0);
        params.put("timestamp", String.valueOf(new Date().getTime()));
        if (!TextUtils.isEmpty(body)) {
            params.put("bodySign", body);
        }
        List<String> sign = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        // Entries with a null value, an empty key or an empty string value are left out of both
        // the query and the signature. Values are appended without URL-encoding.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry == null || entry.getValue() == null)
                continue;
            String key = entry.getKey();
            String value = entry.getValue().toString();
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                sign.add(value);
                if (sb.length() == 0) {
                    sb.append(key).append("=").append(value);
                } else {
                    sb.append("&").append(key).append("=").append(value);
                }
            }
        }

        //排序以及加密
        Collections.sort(sign, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return compareStrings(o1, o2);
            }

            public int compareStrings(String str1, String str2) {
                return str1.compareTo(str2);
            }
        });
        String url = "";
        for (String temp : sign) {
            // Each value is URI-decoded before concatenation, so the signed text is decoded while
            // the query keeps the values as given.
            url += BTUriUtils.paramURIDecode(temp);
        }

        // The sorted, decoded values are signed by BTEngine's native_getSign, and the result
        // becomes the sign parameter.
        String sigh = BTEngine.singleton().native_getSign(url);
        sb.append("&").append("sign").append("=").append(sigh);
        return sb.toString();
    }


    /**
     * Adds nothing to the base listener; it lets callers use this class's name for it.
     */
    public interface OnResponseListener extends com.dw.cloudcommand.CloudCommand.OnResponseListener {
    }

    /**
     * MD5 of the request body's Gson JSON. It is null for GET requests, a missing body or any
     * exception. When customHeaders has Content-Encoding exactly "gzip", the hash covers the
     * gzipped bytes instead of the UTF-8 text.
     */
    private static String computeBodyMd5(Request request) {
        if (request != null && !request.isGet) {
            if (request.requestBody != null) {
                try {
                    String bodyStr = GsonUtil.createGson().toJson(request.requestBody);
                    Map<String, String> headers = request.customHeaders;
                    if (headers != null) {
                        String value = headers.get("Content-Encoding");
                        if(!TextUtils.isEmpty(value)&&value.equals("gzip")){
                            return MD5Digest.MD5Encode(GzipUtils.compressGzipToBytes(bodyStr));
                        }
                    }
                    return MD5Digest.MD5Encode(bodyStr, "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        return null;
    }

    /**
     * 获取当前服务器时间
     * 1、未同步过服务器时间时，返回本地时间
     * 2、推算的服务器时间与本地时间相差不足一分钟时返回本地时间，否则返回推算的服务器时间
     *
     * @return 当前服务器时间
     */
    public static long getCurrentServerTime() {
        // Zero or negative means no server time has been recorded yet.
        if (serverTimeMillis <= 0) {
            return System.currentTimeMillis();
        }
        // Uses the monotonic clock since the sync, so changing the device clock does not move the
        // estimate; 30 s after syncing time T the estimate is T + 30000.
        long syncElapsedTime = SystemClock.elapsedRealtime() - CloudCommand.elapsedAtSync;
        final long currentServerTime = serverTimeMillis + syncElapsedTime;
        long realCurrentTime = System.currentTimeMillis();
        // Example: an estimate 45 s away from device time returns device time, while one 2 minutes
        // away returns the estimate.
        if (Math.abs(currentServerTime - realCurrentTime) < (1000 * 60)) {
            return realCurrentTime;
        }
        return currentServerTime;
    }


    /**
     * rc -2 becomes arg1 0, and requestId is stored in the message's Bundle under "requestId". The
     * Message comes from the Android pool via Message.obtain.
     */
    public static Message makeMessage(int rc, int requestId, Object obj) {
        Message msg = Message.obtain();
        if (rc == -2) {
            msg.arg1 = 0;
        } else {
            msg.arg1 = rc;
        }
        msg.getData().putInt("requestId", requestId);
        msg.obj = obj;
        return msg;
    }
}
